/*
 * Shows a full-screen, untitled dialog with one tab per map key, each tab a PlanFragment listing
 * that key's plans. newInstance stores the map in a static field, and setCallBack must be called
 * before the view is created; if either is missing, onCreateView dismisses the dialog. When a plan
 * is clicked in any tab, that tab's callback passes it to the dialog's callback and then dismisses
 * the dialog.
 */
package solderio.com.recharge;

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
import java.util.HashMap;
import java.util.Map;

import solderio.com.R;
import solderio.com.profile.PagerSlidingTabStrip;
import solderio.com.recharge.entity.Plans;

public class PlanDialogFragment extends DialogFragment {

    /**
     * Static, so every instance shares one map and each newInstance call overwrites it; it lives
     * only as long as the process.
     */
    private static HashMap<String, ArrayList<Plans>> plans;

    /**
     * Set only through setCallBack and never saved in arguments, so a recreated fragment has it
     * null.
     */
    PlanFragment.CallBack callBack;

    public PlanDialogFragment() {
        // Required empty public constructor
    }

    public static PlanDialogFragment newInstance(HashMap<String, ArrayList<Plans>> plan) {
        PlanDialogFragment fragment = new PlanDialogFragment();
        plans = plan;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar and applies the full_screen_dialog theme before the dialog is
        // built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.full_screen_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_plans, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        PagerSlidingTabStrip slidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        // A dialog the system restores has no callback, nor plans once the process was recreated:
        // it is closed.
        if (plans == null || callBack == null) {
            dismiss();
            return view;
        }

        // The child fragment manager ties the tab fragments to this dialog's lifecycle rather than
        // the activity's.
        viewPager.setAdapter(new PagerAdapter(getChildFragmentManager()));
        slidingTabStrip.setViewPager(viewPager);
        return view;
    }


    public void setCallBack(PlanFragment.CallBack callBack){
        this.callBack = callBack;
    }

    /**
     * Builds every tab fragment up front in the constructor; titles and fragments are filled in
     * the same loop, so index i of each refers to the same map entry, in the HashMap's iteration
     * order.
     */
    class PagerAdapter extends FragmentStatePagerAdapter{
        ArrayList<PlanFragment> fragments = new ArrayList<>();

        ArrayList<String> title = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);

            for (Map.Entry<String, ArrayList<Plans>> entry : plans.entrySet())
            {
                title.add(entry.getKey());
                // plans.get(entry.getKey()) yields the same list as entry.getValue().
                PlanFragment fragment = PlanFragment.newInstance(plans.get(entry.getKey()));
                fragment.setCallBack(new PlanFragment.CallBack() {
                    @Override
                    public void close(Plans p) {
                        // The dialog's callBack is read at click time, so it must still be set
                        // then; dismissing afterwards closes every tab.
                        callBack.close(p);
                        dismiss();
                    }
                });
                fragments.add(fragment);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Equals fragments.size(), because the constructor adds exactly one fragment per map
            // entry.
            return plans.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged
            // and rebuild it.
            return POSITION_NONE;
        }
    }
}
