/*
 * Shows a list of Plans rows, each with amount, remark, an optional talktime line and validity,
 * and hands the clicked plan to a CallBack. The plans travel in the arguments bundle as a
 * Parcelable list and are read back in onCreate, while the callback is a plain field set through
 * setCallBack. onCreateView stores the inflater for the adapter, and a row click calls callBack,
 * so setCallBack must be called before any row is clicked.
 */
package solderio.com.recharge;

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
import solderio.com.recharge.entity.Plans;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PlanFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PlanFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";

    private String mParam1;
    private String mParam2;

    /**
     * Filled from arguments in onCreate; the adapter and click listener both assume it is
     * non-null.
     */
    ArrayList<Plans> plans;
    CallBack callBack;
    /**
     * Kept so the adapter's getView can inflate rows without a context of its own.
     */
    LayoutInflater inflater;

    public PlanFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PlanFragment.
     */
    public static PlanFragment newInstance(ArrayList<Plans> plans) {
        PlanFragment fragment = new PlanFragment();
        Bundle args = new Bundle();
        // Putting the list in arguments lets it survive fragment recreation, unlike the callback.
        args.putParcelableArrayList(ARG_PARAM1, plans);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments plans stays null.
        if (getArguments() != null) {
            plans = getArguments().getParcelableArrayList(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_plan, container, false);
        ListView listView = (ListView) view.findViewById(R.id.listPlans);
        // Must be stored before setAdapter, because getView reads this field when the list first
        // lays out rows.
        this.inflater = inflater;
        listView.setAdapter(new PlanAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to a list index, since the list has no headers and
                // getItem uses the same index.
                callBack.close(plans.get(position));
            }
        });
        return view;
    }


    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    class PlanAdapter extends BaseAdapter{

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
            // Every row reports id 0, so rows are told apart only by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Holder pattern: a freshly inflated row caches its four TextViews in its tag, and a
            // recycled row reads them back instead of calling findViewById again.
            if (convertView == null){
                convertView = inflater.inflate(R.layout.item_plan, null);
                viewHolder = new ViewHolder();
                viewHolder.amt = (TextView) convertView.findViewById(R.id.amt);
                viewHolder.remark = (TextView) convertView.findViewById(R.id.remark);
                viewHolder.validity = (TextView) convertView.findViewById(R.id.validity);
                viewHolder.talktime = (TextView) convertView.findViewById(R.id.talkTime);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Plans p = getItem(position);

            // Shows the rs string resource, a space, then the amount, e.g. amount 199 gives that
            // symbol followed by " 199".
            viewHolder.amt.setText(getString(R.string.rs)+" "+p.getAmt());
            viewHolder.remark.setText(p.getRemark());
            // Only a positive talktime is shown, e.g. 50 gives "Talktime : 50" and 0 hides the
            // line; the GONE branch matters because a recycled row may still show an earlier
            // plan's talktime.
            if (p.getTt() > 0) {
                viewHolder.talktime.setVisibility(View.VISIBLE);
                viewHolder.talktime.setText("Talktime : " + p.getTt());
            }else {
                viewHolder.talktime.setVisibility(View.GONE);
            }
            viewHolder.validity.setText("Validity : "+p.getValidity());

            return convertView;
        }

        class ViewHolder{
            TextView amt, remark, talktime, validity;
        }
    }


    /**
     * PlanDialogFragment's adapter implements this to pass the chosen plan on and close the
     * dialog.
     */
    public interface CallBack{
        void close(Plans p);
    }

}
