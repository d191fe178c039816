/*
 * Fills the profile header from values kept in SharedPreference, so the name, email and mobile
 * need no network call; only the picture is fetched, through ImageLoader.
 */
package solderio.com.profile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import solderio.com.R;
import solderio.com.common.CommonUtitlites;
import solderio.com.library.SharedPreference;

/**
 * The user's picture, name, email and mobile, as stored at sign-in.
 */
public class ProfileImgFragment extends Fragment {

    private View mView;
    Activity thisActivity;

    public ProfileImgFragment() {
        // Required empty public constructor
    }

    public static ProfileImgFragment newInstance() {
        return new ProfileImgFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_profile_img, container, false);
        thisActivity = getActivity();
        ImageView profileImg = (ImageView) mView.findViewById(R.id.profile_img);
        ((TextView) mView.findViewById(R.id.name_txt)).setText(SharedPreference.getName(thisActivity));
        ((TextView) mView.findViewById(R.id.email_txt)).setText(SharedPreference.getEmailId(thisActivity));
        ((TextView) mView.findViewById(R.id.mobile_txt)).setText(SharedPreference.getUsermobile(thisActivity));
        String imgUrl = SharedPreference.getProfileURL(thisActivity);
        // An empty stored path means there is no picture, so the image view keeps whatever the
        // layout gives it.
        if (!imgUrl.isEmpty()) {
            // The stored path is relative, so it is joined to the string that
            // CommonUtitlites.jniGetString returns for entry 2. ImageLoader then loads the result
            // into the view asynchronously.
            ImageLoader.getInstance().displayImage(CommonUtitlites.jniGetString("", 2) + imgUrl, profileImg);
        }
        return mView;
    }
}
