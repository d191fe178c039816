/*
 * Shows DTH plan packages in a full-screen dialog with no title and one tab per set-top box, each
 * tab a PlanFragment listing that box's plans. The packages arrive through a static field set by
 * newInstance, and setCallBack must be called before the dialog is shown. Picking a plan in any
 * tab passes it to that callback and dismisses the dialog.
 */
package solderio.com.dth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import solderio.com.R;
import solderio.com.dth.entity.Packages;
import solderio.com.dth.entity.Plans;
import solderio.com.profile.PagerSlidingTabStrip;

public class PlanDialogFragment extends DialogFragment {


    /**
     * Static, so every instance shares it, the last newInstance call wins, and it lasts only as
     * long as the process.
     */
    private static ArrayList<Packages> plans;
    PlanFragment.CallBack callBack;

    public static PlanDialogFragment newInstance(ArrayList<Packages> packages) {
        PlanDialogFragment fragment = new PlanDialogFragment();
        plans = packages;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.full_screen_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_plans, container, false);
        ViewPager pager = (ViewPager) v.findViewById(R.id.viewPager);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);
        // A dialog the system restores has no callback, nor plans once the process was recreated:
        // it is closed.
        if (plans == null || callBack == null) {
            dismiss();
            return v;
        }

        // The child fragment manager makes the tab fragments belong to this dialog.
        pager.setAdapter(new PagerAdapter(getChildFragmentManager()));
        tabStrip.setViewPager(pager);
        return v;
    }


    public void setCallBack(PlanFragment.CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The constructor builds every PlanFragment up front, one per package in list order, with the
     * set-top box name at the same index as the page title.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<PlanFragment> fragments = new ArrayList<>();

        ArrayList<String> title = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            for (Packages plans : plans) {
                title.add(plans.getSet_top_box_name());
                PlanFragment planFragment = PlanFragment.newInstance(plans.getPackages());
                // Each tab passes the chosen plan outward first and then closes the dialog.
                planFragment.setCallBack(new PlanFragment.CallBack() {
                    @Override
                    public void close(Plans curPlan) {
                        callBack.close(curPlan);
                        dismiss();
                    }
                });
                fragments.add(planFragment);
            }

        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the same list that built fragments and title, so the three stay
            // the same length.
            return plans.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild its pages on notifyDataSetChanged instead of
            // keeping the old ones.
            return POSITION_NONE;
        }
    }
}
