/*
 * Builds the transaction-history screen: a tab strip over a ViewPager whose pages are the wallet
 * and virtual-card histories, plus a physical-card history when the stored card status is "3" or
 * "4". onResume reshapes the host MainActivity's toolbar and hides its navigation, balance and
 * notification views for this screen. The stored wallet balance is shown in the header, and the
 * add-funds image swaps the whole screen for AddFundsFragment on the activity's back stack. The
 * file also holds a paged history request with type "4", a row adapter that formats dates in the
 * Asia/Kolkata zone, the tab pager, and a layout manager that logs layout index errors instead of
 * throwing.
 */
package solderio.com.wallet;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.library.CommonAlertDialog;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;
import solderio.com.model.TransactionsPojo;
import solderio.com.profile.PagerSlidingTabStrip;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletHistoryFragment extends Fragment {

    Activity thisActivity;
    View mView;
    String TAG = getClass().getName();
    String page = "1";
    /**
     * Page counter for callWHistoryAPI. It starts at 1 and is increased by one after each
     * successful response.
     */
    int i = 1;
    ViewPager transactionViewPager;
    PagerSlidingTabStrip pagerSlidingTabStrip;
    TransactionAdapter transactionAdapter;

    /**
     * Shared by reference with a TransactionAdapter built from it, so appended transactions are
     * what that adapter displays.
     */
    private List<TransactionsPojo> transactionsList = new ArrayList<>();
    TextView amtTxt;
    ImageView addFundsImg;

    public static WalletHistoryFragment newInstance() {
        WalletHistoryFragment walletHistoryFragment = new WalletHistoryFragment();
        return walletHistoryFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Every call below casts the host to MainActivity, so this fragment only works inside that
        // activity. thisActivity is set in onCreateView, which runs before onResume.
        super.onResume();
        ((MainActivity) thisActivity).homeImg.setVisibility(View.GONE);
        ((MainActivity) thisActivity).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).headLinear.setGravity(Gravity.LEFT);
        ((MainActivity) thisActivity).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).toolbarTxt.setText("Transaction History");
        ((MainActivity) thisActivity).bottomNavigationView.setVisibility(View.GONE);
        // The title is read back from the toolbar view only so that it can be logged.
        String res = ((MainActivity) thisActivity).toolbarTxt.getText().toString();
        Log.i(TAG, "get create tooltxt==>> " + res);

        ((MainActivity) getActivity()).humbericon.setVisibility(View.GONE);
        ((MainActivity) getActivity()).backicon.setVisibility(View.VISIBLE);

        ((MainActivity) thisActivity).notificationFrame.setVisibility(View.GONE);
        ((MainActivity) thisActivity).walletBalanceLinear.setVisibility(View.GONE);
        ((MainActivity) thisActivity).aadharLinear.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the view to its container.
        mView = inflater.inflate(R.layout.fragment_wallethistory, container, false);
        thisActivity = getActivity();
        initialize();
        return mView;
    }

    private void initialize() {
        pagerSlidingTabStrip = (PagerSlidingTabStrip) mView.findViewById(R.id.tabs);
        // Height 3 is passed as-is to PagerSlidingTabStrip, whose unit is defined there.
        pagerSlidingTabStrip.setIndicatorHeight(3);

        transactionViewPager = (ViewPager) mView.findViewById(R.id.profile_viewPager);
        // The stored physical-card status chooses between two and three tabs. It must not be null,
        // since equals is called on it.
        String status = SharedPreference.getPCardStatus(thisActivity);

        if (status.equals("3") || status.equals("4")) {
            String[] pagerName = new String[]{"Wallet Transaction", "VirtualCard Transaction","PhysicalCard Transaction"};
            // The pager uses the child fragment manager, so the tab fragments belong to this
            // fragment and not to the activity.
            Pager adapter = new Pager(getChildFragmentManager(), pagerName);
            transactionViewPager.setAdapter(adapter);
        }else {
            String[] pagerName = new String[]{"Wallet Transaction", "VirtualCard Transaction"};
            Pager adapter = new Pager(getChildFragmentManager(), pagerName);
            transactionViewPager.setAdapter(adapter);
        }
        // The strip is attached after the adapter is set, so it can read the page count and titles
        // from the pager.
        pagerSlidingTabStrip.setViewPager(transactionViewPager);

        amtTxt = (TextView) mView.findViewById(R.id.amt_txt);
        addFundsImg = (ImageView) mView.findViewById(R.id.add_funds_img);


        String walletBal = SharedPreference.getWalletAmt(thisActivity);
        Log.i(TAG, "WALLETAMOUT==>> " + walletBal);
        // An empty stored balance leaves the layout's default text in place. Otherwise the value
        // is shown after a "Rs." prefix.
        if (!walletBal.isEmpty()) {
            amtTxt.setText("Rs." + walletBal);
        }


        addFundsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddFundsFragment addFundsFragment = AddFundsFragment.newInstance();
                // The back-stack tag "AddFundsFragment" lets Back return to this history screen.
                replaceFragment(addFundsFragment, "AddFundsFragment");

            }
        });

    }

    /**
     * This method is used to replace framgents
     *
     * @param fragment is the nested fragment
     * @param tag      is the back stack entry name
     */
    public void replaceFragment(Fragment fragment, String tag) {
        // The activity's fragment manager is used, not the child one, so the whole container_main
        // content is replaced, not just a tab.
        FragmentTransaction transaction = ((MainActivity) thisActivity).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_main, fragment);
        transaction.addToBackStack(tag);
        transaction.commit();

    }

    /**
     * This method is used to call the transaction History API
     */
    private void callWHistoryAPI(String page) {
        // Unlike VirtualHistory, this request has no in-flight guard, so repeated calls can
        // overlap.
        Map<String, String> params = new HashMap<>();
        // Request type "4" plus the stored user name, password and user id form the POST
        // parameters.
        params.put("type", "4");
        params.put("user_name", SharedPreference.getUserName(thisActivity));
        params.put("password", SharedPreference.getPassword(thisActivity));
        params.put("user_id", SharedPreference.getUserId(thisActivity));
        params.put("page", page);

        // The endpoint comes from CommonUtitlites.jniGetString with index 30. Results arrive
        // through the two listeners below.
        new CustomRequest().newStringRequest(thisActivity, false, CommonUtitlites.jniGetString("", 30), params, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                        // The counter advances only on a true status, so a failed page keeps the
                        // same number.
                        i = i + 1;

                        JSONObject datObject = jsonObject.getJSONObject("data");
                        JSONArray transactionsArray = datObject.getJSONArray("transactions");

                        Gson gson = new Gson();
                        TransactionsPojo transactionsPojo = new TransactionsPojo();
                        String paramerter = "";
                        for (int j = 0; j < transactionsArray.length(); j++) {
                            JSONObject responseObject = (JSONObject) transactionsArray.get(j);
                            Log.i(TAG, "get_id==>> " + responseObject.getString("id"));
                            transactionsPojo = gson.fromJson(responseObject.toString(), TransactionsPojo.class);

                            // Every transaction must have a "details" object. A missing one throws
                            // JSONException, which ends processing of this page in the catch
                            // below.
                            JSONObject jsonObject1 = responseObject.getJSONObject("details");
                            paramerter = "";
                            if (jsonObject1.has("parameters")) {
                                JSONObject paramsObj = jsonObject1.getJSONObject("parameters");
                                paramerter = paramsObj.toString();
                            }
                            // Stores the "parameters" object as JSON text, or "" when it is
                            // absent, for the adapter's emptiness test.
                            transactionsPojo.getDetails().setParamerter(paramerter);
                            transactionsList.add(transactionsPojo);
                        }
                        Log.i(TAG, "size==>>" + transactionsList.size());
                        // An adapter that wraps this same list already counts the new rows, so the
                        // inserted range is empty. notifyDataSetChanged then rebinds every row.
                        int curSize = transactionAdapter.getItemCount();
                        transactionAdapter.notifyItemRangeInserted(curSize, transactionsList.size() - curSize);
                        transactionAdapter.notifyDataSetChanged();

                    } else {
                        if (jsonObject.has("message")) {
                            String msg = jsonObject.getString("message");
                            // Only messages ending in "." raise a dialog, and the dialog shows the
                            // generic error string resource.
                            if (msg.endsWith(".")) {
                                CommonAlertDialog commonAlertDialog = new CommonAlertDialog();
                                commonAlertDialog.showDialog(thisActivity, thisActivity.getResources().getString(R.string.common_error_msg));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Same row binding as VirtualHistory's adapter, except for how the second text line is filled.
     */
    public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {
        private List<TransactionsPojo> transactionsList = new ArrayList<>();
        private Context context;

        public TransactionAdapter(Context context, List<TransactionsPojo> transactionsList) {
            this.context = context;
            this.transactionsList = transactionsList;
        }

        /**
         * Caches the row's four text views and the direction icon so binding avoids repeated
         * findViewById calls.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView contentTxt1, contentTxt2, dateTxt, transferAmtTxt;
            ImageView transcationImg;

            public ViewHolder(View view) {
                super(view);
                contentTxt1 = (TextView) view.findViewById(R.id.content_txt1);
                contentTxt2 = (TextView) view.findViewById(R.id.content_txt2);
                dateTxt = (TextView) view.findViewById(R.id.date_time_txt);
                transferAmtTxt = (TextView) view.findViewById(R.id.transfer_amt_txt);
                transcationImg = (ImageView) view.findViewById(R.id.transcation_img);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.content_wallet_transaction_history, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final TransactionsPojo transactionsPojo = transactionsList.get(position);

            String getDate = transactionsPojo.getDate();
            // The pattern needs an RFC 822 zone offset such as "+0530" after the seconds.
            java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            java.util.Date d = null;
            try {
                d = dateFormat.parse(getDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Integer division by 1000 and the multiply below drop the milliseconds. For example,
            // 1234567 ms becomes 1234000 ms.
            long output = (d.getTime() / 1000L);
            long timestamp = output * 1000;
            System.out.println(output);
            java.util.Date date = new java.util.Date(timestamp);
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd-MMMM-yyyy, hh:mm a");
            // The date is always shown in Asia/Kolkata time, in the form day-full month name-year,
            // hh:mm with AM/PM.
            sdf.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
            String formattedDate = sdf.format(date);
            System.out.println("convert==>> " + formattedDate);

            holder.transferAmtTxt.setText(transactionsPojo.getAmount());
            holder.contentTxt1.setText(transactionsPojo.getType());
            holder.dateTxt.setText(formattedDate);

            String result = transactionsPojo.getIndicator();

            // Only the exact string "credit" selects the incoming icon; every other indicator gets
            // the outgoing one.
            if (result.equals("credit")) {
                holder.transcationImg.setImageDrawable(getResources().getDrawable(R.drawable.transaction_in_img));
            } else {
                holder.transcationImg.setImageDrawable(getResources().getDrawable(R.drawable.transaction_out_img));
            }

            TransactionsPojo.Details details = transactionsPojo.getDetails();
            // When parameters are present, contentTxt2 is not set here. When they are absent, both
            // branches set it to an empty string.
            if (!details.getParamerter().isEmpty()) {
                try {
                    // The parsed object is discarded. A malformed parameter string only prints a
                    // stack trace.
                    JSONObject jsonObject = new JSONObject(details.getParamerter());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (result.equals("credit")) {
                    holder.contentTxt2.setText("");
                } else {
                    holder.contentTxt2.setText("");
                }
            }
        }

        @Override
        public int getItemCount() {
            return transactionsList.size();
        }


    }

    /**
     * Returns its argument unchanged. It throws ArrayIndexOutOfBoundsException when the string has
     * fewer than three "-"-separated parts.
     */
    public String dateForm(String date) {
        String[] parts = date.split("-");
        String myDay = parts[0];
        String myMonth = parts[1];

        String myYear = parts[2];
        return date;
    }

    /**
     * Pager adapter for the transaction history tabs
     */
    public class Pager extends FragmentStatePagerAdapter {
        /**
         * tabCount is not assigned by either constructor; the page count comes from title.length.
         */
        int tabCount;
        String[] title = new String[0];
        /**
         * The status is read once when the Pager is built, separately from the read in initialize.
         * Tab titles and fragments match as long as the stored status does not change between the
         * two reads.
         */
        String pStatus = SharedPreference.getPCardStatus(thisActivity);

        /**
         * This constructor leaves title empty, so getCount returns 0 and the pager shows no pages.
         */
        public Pager(FragmentManager fm) {
            super(fm);
        }

        public Pager(FragmentManager fm, String[] title) {
            super(fm);
            this.title = title;
        }

        @Override
        public Fragment getItem(int position) {

            // Status "3" or "4" adds PhysicalHistory at position 2. The default null is only
            // reached for positions at or beyond getCount, which the pager does not request.
            if (pStatus.equals("3") || pStatus.equals("4")) {
                switch (position) {
                    case 0:
                        return new WalletTransaction();

                    case 1:
                        return new VirtualHistory();

                    case 2:
                        return new PhysicalHistory();


                    default:
                        return null;
                }
            } else {
                switch (position) {
                    case 0:
                        return new WalletTransaction();

                    case 1:
                        return new VirtualHistory();

                    default:
                        return null;
                }
            }

        }

        @Override
        public int getCount() {
            Log.i(TAG, " GET IDS==>>" + title.length);
            // Returns 3 or 2, matching the title array chosen in initialize.
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position must be below title.length, which the pager ensures by asking only for
            // positions under getCount.
            return title[position];
        }
    }

    /**
     * A vertical or horizontal LinearLayoutManager that logs an index error during layout instead
     * of letting it propagate.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Swallows the IndexOutOfBoundsException RecyclerView can throw during layout
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                // The failed layout pass simply ends after logging under the tag "probe", so
                // children may stay laid out as they were before the pass.
                Log.e("probe", "meet a IOOBE in RecyclerView");
            }
        }
    }
}
