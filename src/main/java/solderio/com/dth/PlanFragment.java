/*
 * Lists one set-top box's plans and reports a tapped plan through CallBack. The plans travel as a
 * parcelable list in the arguments, so they survive recreation, but the callback is only a field
 * set by setCallBack. PlanDialogFragment creates one of these per tab and sets that callback.
 */
package solderio.com.dth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import solderio.com.R;
import solderio.com.dth.entity.Plans;

public class PlanFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";

    /**
     * Read from the arguments in onCreate; PlanAdapter and the click listener both index it by
     * position.
     */
    ArrayList<Plans> plans;

    LayoutInflater inflater;

    private String mParam1;
    private String mParam2;
    CallBack callBack;

    public PlanFragment() {
    }

    public static PlanFragment newInstance(ArrayList<Plans> plans) {
        PlanFragment fragment = new PlanFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM1, plans);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            plans = getArguments().getParcelableArrayList(ARG_PARAM1);


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_plan, container, false);
        ListView listPlans = (ListView) v.findViewById(R.id.listPlans);
        // Stored so that PlanAdapter.getView can inflate rows with it.
        this.inflater = inflater;
        listPlans.setAdapter(new PlanAdapter());
        listPlans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into plans, since the adapter's count is
                // plans.size(); setCallBack must have been called before the first tap.
                callBack.close(plans.get(position));


            }
        });
        return v;
    }


    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * close receives the chosen plan; PlanDialogFragment's version passes it on and dismisses the
     * dialog.
     */
    interface CallBack {
        void close(Plans curPlan);
    }


    class PlanAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return plans.size();
        }

        @Override
        public Plans getItem(int position) {
            return plans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_plan, null);
                holder = new ViewHolder();
                holder.amt = (TextView) convertView.findViewById(R.id.amt);
                holder.remark = (TextView) convertView.findViewById(R.id.remark);
                holder.validity = (TextView) convertView.findViewById(R.id.validity);
                holder.talktime = (TextView) convertView.findViewById(R.id.talkTime);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Plans curPlan = getItem(position);


            // The amount gets the rs string as a prefix, so package_amount 299 shows as that
            // symbol, a space and 299. The talk-time view is hidden on every row, and the validity
            // view shows the package name.
            holder.amt.setText(getString(R.string.rs) + " " + curPlan.getPackage_amount());
            holder.remark.setText(curPlan.getPackage_desc());
            holder.talktime.setVisibility(View.GONE);
            holder.validity.setText((curPlan.getPackage_name()));
            return convertView;
        }

        class ViewHolder {
            TextView amt;
            TextView remark;
            TextView talktime;
            TextView validity;
        }
    }
}
