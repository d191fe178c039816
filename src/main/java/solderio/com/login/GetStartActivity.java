package solderio.com.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;

/**
 * The start screen. Its pager holds the sign-in page (0), the welcome page with the guest way in
 * (1) and the sign-up page (2); SigInFragment's register link opens page 2. The container over
 * the pager is where SigInFragment shows CreateWalletPinFragment.
 */
public class GetStartActivity extends AppCompatActivity {

    private String TAG = getClass().getSimpleName();
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_start);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new StartPagerAdapter(getSupportFragmentManager()));

        // The splash screen sends "DPPPP" and the app opens on the welcome page. The sign-in
        // prompts inside the app send "DUMMY", and the PIN screens send nothing: both open on
        // the sign-in page.
        String dummy = getIntent().getStringExtra("DUMMY");
        Log.i(TAG, "GET DUMMY==>> " + dummy);
        viewPager.setCurrentItem("DPPPP".equals(dummy) ? 1 : 0);
    }

    class StartPagerAdapter extends FragmentPagerAdapter {

        public StartPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new SigInFragment();
                case 1:
                    return new WelcomeFragment();
                default:
                    return SignUpFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * The welcome page: links to the sign-in and sign-up pages, and the way into MainActivity as
     * a guest (no session: MainActivity then asks a guest to sign in where it needs one).
     */
    public static class WelcomeFragment extends Fragment implements View.OnClickListener {

        public WelcomeFragment() {
            // Required empty public constructor
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View mView = inflater.inflate(R.layout.fragment_get_start_welcome, container, false);
            mView.findViewById(R.id.welcome_signin_txt).setOnClickListener(this);
            mView.findViewById(R.id.welcome_signup_txt).setOnClickListener(this);
            mView.findViewById(R.id.guest_txt).setOnClickListener(this);
            return mView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.welcome_signin_txt:
                    ((ViewPager) getActivity().findViewById(R.id.viewPager)).setCurrentItem(0);
                    break;
                case R.id.welcome_signup_txt:
                    ((ViewPager) getActivity().findViewById(R.id.viewPager)).setCurrentItem(2);
                    break;
                case R.id.guest_txt:
                    SharedPreference.setLoggedIn(getActivity(), false, "NO");
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    getActivity().finish();
                    break;
            }
        }
    }
}
