/*
 * Shows two account-setting screens under a fixed, full-width tab strip, with a swipeable pager
 * below it. onCreateView inflates the layout and calls initialize, which adds the two tabs and
 * then builds a Pager from the tab count, so tab indices and page indices match. The two are kept
 * in step both ways: a swipe selects the matching tab through TabLayoutOnPageChangeListener, and a
 * tap on a tab moves the pager in onTabSelected. onCreate reads optional string arguments from the
 * Bundle that newInstance stores.
 */
package solderio.com.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import solderio.com.R;

public class AccountSettingFragment extends Fragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private TabLayout accountSettingTabLayout;
    private Activity thisActivity;
    private View mView;
    private ViewPager accountSettingViewPager;

    public AccountSettingFragment() {
        // Required empty public constructor
    }

    /**
     * The strings go into the arguments Bundle rather than into fields, so they are restored when
     * the system re-creates the fragment.
     */
    public static AccountSettingFragment newInstance(String param1, String param2) {
        AccountSettingFragment fragment = new AccountSettingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor instead of
        // newInstance, and then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_myaccountseting, container, false);
        thisActivity = getActivity();
        // ADJUST_PAN pans the window so the focused field stays above the soft keyboard rather
        // than resizing the layout.
        thisActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initialize();
        return mView;
    }

    private void initialize() {
        accountSettingTabLayout = (TabLayout) mView.findViewById(R.id.accountsetting_tablayout);
        accountSettingTabLayout.addTab(accountSettingTabLayout.newTab().setText("Change Account Password"));
        accountSettingTabLayout.addTab(accountSettingTabLayout.newTab().setText("Change AccessPin"));
        accountSettingTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        accountSettingTabLayout.setTabMode(TabLayout.MODE_FIXED);

        accountSettingViewPager = (ViewPager) mView.findViewById(R.id.accountsetting_viewPager);

        // The child fragment manager nests the page fragments inside this fragment. The tab count
        // (2) must match the positions Pager.getItem handles.
        Pager pagerAdapter = new Pager(getChildFragmentManager(), accountSettingTabLayout.getTabCount());
        accountSettingViewPager.setAdapter(pagerAdapter);
        accountSettingViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(accountSettingTabLayout));
        accountSettingTabLayout.setOnTabSelectedListener(this);
    }

    /**
     * Sets horizontal margins. On API 17 and later it uses start/end, which mirror in
     * right-to-left layouts; older versions fall back to the left/right fields.
     */
    private void settingMargin(ViewGroup.MarginLayoutParams root, int start, int end) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            root.setMarginStart(start);
            root.setMarginEnd(end);
        } else {
            root.leftMargin = start;
            root.rightMargin=end;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab position maps directly to page index because the tabs and the pages are created in
        // the same order.
        accountSettingViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /**
     * FragmentStatePagerAdapter builds page fragments on demand and may destroy off-screen pages,
     * keeping only their saved state.
     */
    public class Pager extends FragmentStatePagerAdapter {

        int tabCount;

        //Constructor to the class
        public Pager(FragmentManager fm, int tabCount) {
            super(fm);
            //Initializing tab count
            this.tabCount = tabCount;
        }

        //Overriding method getItem
        @Override
        public Fragment getItem(int position) {
            //Returning the current tabs
            switch (position) {
                // Position 0 is the account password page and position 1 is the access pin page.
                // Any other position returns null, so getCount must not exceed 2.
                case 0:
                    return new ChangePasswordFragment();
                case 1:
                    return new ChangePPasswordFragment();

                default:
                    return null;
            }
        }

        //Overriden method getCount to get the number of tabs
        @Override
        public int getCount() {
            // Returns the count given to the constructor, which is the number of tabs added in
            // initialize.
            return tabCount;
        }
    }

}
