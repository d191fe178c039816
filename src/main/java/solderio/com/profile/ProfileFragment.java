/*
 * Shows the account screens as five swipeable pages under a tab strip and sets the host activity's
 * toolbar for them. onCreateView inflates the layout and reads an optional title from the
 * arguments. It then gives the ViewPager a PagerAdapter backed by the child fragment manager and
 * hands the pager to the strip, which takes its tab labels from getPageTitle. onResume later shows
 * the title and sets the header, icons and bottom bar of MainActivity.
 */
package solderio.com.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import solderio.com.R;
import solderio.com.activities.MainActivity;

/**
 * "My Account": the profile screens as tabs of a PagerSlidingTabStrip over a ViewPager.
 */
public class ProfileFragment extends Fragment {

    private View mView;
    Activity thisActivity;
    String title = "My Account";
    String[] tabTitles = {"Personal Details", "Account Settings", "My Earnings", "My Referral", "Payment Settings"};

    public ProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the title under "TITLE" in the arguments, which survive recreation of the fragment;
     * onCreateView reads it back from there.
     */
    public ProfileFragment(Context context, String title) {
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        setArguments(args);
    }

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    public static ProfileFragment newInstance(String param1, String param2) {
        return new ProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_profile, container, false);
        thisActivity = getActivity();
        if (getArguments() != null) {
            title = getArguments().getString("TITLE");
        }
        ViewPager viewPager = (ViewPager) mView.findViewById(R.id.profile_viewpager);
        PagerSlidingTabStrip slidingTabStrip = (PagerSlidingTabStrip) mView.findViewById(R.id.profile_tabs);
        // The child fragment manager ties the page fragments to this fragment's lifecycle. The
        // adapter is set before setViewPager because the strip reads it to build the tabs.
        viewPager.setAdapter(new PagerAdapter(getChildFragmentManager()));
        slidingTabStrip.setViewPager(viewPager);
        return mView;
    }

    @Override
    public void onResume() {
        // Each resume puts the shared toolbar views into this screen's state, because other
        // screens change the same views. The casts need the host activity to be MainActivity.
        super.onResume();
        ((MainActivity) thisActivity).homeImg.setVisibility(View.GONE);
        ((MainActivity) thisActivity).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).toolbarTxt.setText(title);
        ((MainActivity) thisActivity).humbericon.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).backicon.setVisibility(View.GONE);
        ((MainActivity) thisActivity).bottomNavigationView.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).notificationFrame.setVisibility(View.GONE);
        ((MainActivity) thisActivity).walletBalanceLinear.setVisibility(View.GONE);
        ((MainActivity) thisActivity).aadharLinear.setVisibility(View.GONE);
    }

    /**
     * getItem creates the page fragments on demand. As pages leave the pager's window, they may be
     * destroyed with their state saved.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 map to their own screens; any other position, here only 4, gets the
            // payment settings page.
            switch (position) {
                case 0:
                    return new PersonalDetailsFragment();
                case 1:
                    return AccountSettingFragment.newInstance("", "");
                case 2:
                    return new MyEarningsFragment();
                case 3:
                    return new MyReferalFragment();
                default:
                    return new PaymentSettingFragment();
            }
        }

        @Override
        public int getCount() {
            // The page count and the tab labels both come from tabTitles, so adding a page needs
            // both a new title and a new case in getItem.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
