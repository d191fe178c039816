/*
 * Shows a scrolling, paged list of transactions fetched from the server with request type "2". The
 * first page is requested during setup. A scroll listener asks for page nextPage each time
 * scrolling stops at the end of the list, until a failed response with a message sets isOver. The
 * loading flag allows only one request at a time and is cleared on both success and error. Each
 * successful page is appended to transactionsList, which the inner adapter shares, and the adapter
 * shows each entry's amount, type, local date, direction icon and description.
 */
package solderio.com.wallet;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.library.CommonAlertDialog;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;
import solderio.com.model.TransactionsPojo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VirtualHistory extends Fragment {
    Activity thisActivity;
    View mView;
    String TAG = getClass().getName();
    String page = "1";
    /**
     * Page number the scroll listener asks for next. It starts at 1 and goes up by one on each
     * successful response, so after page 1 loads it is 2, and the next scroll to the end requests
     * "2".
     */
    int nextPage = 1;
    /**
     * loading is true while a request is in flight and blocks new ones. isOver becomes true once
     * the server answers without a true status but with a message, and it stops any further
     * scroll-triggered requests.
     */
    boolean loading, isOver;
    LinearLayout noTransactionLinear;
    RecyclerView transactionRView;
    TransactionAdapter transactionAdapter;
    /**
     * The adapter holds this same list object, so rows appended here become visible to it without
     * copying.
     */
    private List<TransactionsPojo> transactionsList = new ArrayList<>();

    public static VirtualHistory newInstance() {
        return new VirtualHistory();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_transactionrview, container, false);
        thisActivity = getActivity();
        initialize();
        return mView;
    }

    private void initialize() {
        noTransactionLinear = (LinearLayout) mView.findViewById(R.id.no_transaction_linear);
        transactionRView = (RecyclerView) mView.findViewById(R.id.transaction_rview);
        // The empty-state layout starts hidden and the list visible; nothing in this class shows
        // the empty state again.
        noTransactionLinear.setVisibility(View.GONE);
        transactionRView.setVisibility(View.VISIBLE);

        final LinearLayoutManager llm = new LinearLayoutManager(thisActivity, LinearLayoutManager.VERTICAL, false);
        transactionRView.setLayoutManager(llm);
        transactionRView.setHasFixedSize(true);
        transactionRView.setItemAnimator(new DefaultItemAnimator());

        // The literal "1" matches the starting value of nextPage, so the first success moves
        // nextPage to 2.
        callWHistoryAPI("1");
        transactionRView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int visibleItemCount = llm.getChildCount();
                int totalItemCount = llm.getItemCount();
                int firstVisibleItemCount = llm.findFirstVisibleItemPosition();

                // The listener loads only when scrolling has stopped and the last item is on
                // screen. For example, with 10 items, first visible position 4 and 6 visible
                // children, 4 + 6 = 10 >= 10, so the next page is requested. A request already in
                // flight is dropped by the loading check in callWHistoryAPI.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (visibleItemCount + firstVisibleItemCount) >= totalItemCount && !isOver) {
                    callWHistoryAPI(String.valueOf(nextPage));
                }
            }
        });

        // The adapter receives the fragment's own list rather than a copy, which is what lets the
        // response handler add rows by appending to transactionsList.
        transactionAdapter = new TransactionAdapter(thisActivity, transactionsList);
        transactionRView.setAdapter(transactionAdapter);

    }

    /**
     * This method is used to call the transaction History API
     */
    private void callWHistoryAPI(String page) {
        // A call made while another request is pending returns at once, so overlapping scroll
        // events cannot fetch the same page twice.
        if (loading) return;
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("user_name", SharedPreference.getUserName(thisActivity));
        params.put("password", SharedPreference.getPassword(thisActivity));
        params.put("user_id", SharedPreference.getUserId(thisActivity));
        params.put("page", page);
        new CustomRequest().newStringRequest(thisActivity, false, CommonUtitlites.jniGetString("", 61), params, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);
                try {
                    // loading is cleared before parsing, so a body that is not valid JSON still
                    // lets later scrolls retry.
                    loading = false;
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                        // nextPage is advanced only on a true status, so a failed page is
                        // requested again on the next scroll.
                        nextPage = nextPage + 1;

                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONArray transactionsArray = dataObject.getJSONArray("transactions");

                        Gson gson = new Gson();
                        // This instance is replaced by Gson on every loop pass, and a fresh object
                        // is added to the list for each transaction.
                        TransactionsPojo transactionsPojo = new TransactionsPojo();
                        String paramerter = "";
                        for (int j = 0; j < transactionsArray.length(); j++) {
                            JSONObject responseObject = (JSONObject) transactionsArray.get(j);
                            Log.i(TAG, "get_id==>> " + responseObject.getString("id"));
                            transactionsPojo = gson.fromJson(responseObject.toString(), TransactionsPojo.class);

                            // Each transaction must carry a "details" object. If it is missing, a
                            // JSONException ends the rest of this page in the catch below, and
                            // rows already appended stay in the list.
                            JSONObject detailsObject = responseObject.getJSONObject("details");
                            paramerter = "";
                            if (detailsObject.has("parameters")) {
                                JSONObject paramsObj = detailsObject.getJSONObject("parameters");
                                paramerter = paramsObj.toString();
                            }
                            // The optional "parameters" object is kept as its JSON text, or ""
                            // when absent. The adapter tests this string for emptiness.
                            transactionsPojo.getDetails().setParamerter(paramerter);
                            transactionsList.add(transactionsPojo);
                        }
                        Log.i(TAG, "size==>>" + transactionsList.size());
                        int curSize = transactionAdapter.getItemCount();
                        // Because the adapter wraps the same list, getItemCount already counts the
                        // rows just added, so the inserted range has length zero. The
                        // notifyDataSetChanged on the next line is what rebinds the rows.
                        transactionAdapter.notifyItemRangeInserted(curSize, transactionsList.size() - curSize);
                        transactionAdapter.notifyDataSetChanged();

                    } else {
                        if (jsonObject.has("message")) {
                            String msg = jsonObject.getString("message");
                            // isOver is set only when a message is present. A false status without
                            // a message leaves paging enabled.
                            isOver = true;
                            // The dialog appears only for messages ending in "." and shows the
                            // app's generic error string, not the server's text.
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
                // Clearing the flag on network or server errors lets the next scroll-to-end try
                // the same page again.
                loading = false;
            }
        });
    }

    /**
     * Binds each TransactionsPojo to a row of content_wallet_transaction_history. Rows are read by
     * position from the list shared with the fragment.
     */
    public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {
        /**
         * This initial empty list is discarded by the constructor, which stores the caller's list.
         */
        private List<TransactionsPojo> transactionsList = new ArrayList<>();
        private Context context;

        public TransactionAdapter(Context context, List<TransactionsPojo> transactionsList) {
            this.context = context;
            this.transactionsList = transactionsList;
        }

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

            String dateString = transactionsPojo.getDate();
            // The pattern expects an RFC 822 offset such as "+0530" after the seconds. A string in
            // another shape throws ParseException and leaves d null.
            java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            java.util.Date d = null;
            try {
                d = dateFormat.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A parse failure gives 0 here, and the displayed date falls back to the raw string
            // below.
            long output = d == null ? 0 : (d.getTime() / 1000L);
            // Dividing by 1000 and multiplying back drops the milliseconds. For example, 1234567
            // ms becomes 1234 s and then 1234000 ms.
            long timestamp = output * 1000;
            System.out.println(output);
            java.util.Date date = new java.util.Date(timestamp);
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd-MMMM-yyyy, hh:mm a");
            // The output is always rendered in the Asia/Kolkata zone, whatever the device zone is,
            // in the form day-full month name-year, 12-hour time with AM/PM.
            sdf.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
            String formattedDate = d == null ? dateString : sdf.format(date);
            System.out.println("convert==>> " + formattedDate);

            holder.transferAmtTxt.setText(transactionsPojo.getAmount());
            holder.contentTxt1.setText(transactionsPojo.getType());
            holder.dateTxt.setText(formattedDate);

            String indicator = transactionsPojo.getIndicator();

            // Only the exact lowercase string "credit" gets the incoming icon; any other value
            // gets the outgoing one. The indicator must not be null.
            if (indicator.equals("credit")) {
                holder.transcationImg.setImageDrawable(getResources().getDrawable(R.drawable.transaction_in_img));
            } else {
                holder.transcationImg.setImageDrawable(getResources().getDrawable(R.drawable.transaction_out_img));
            }

            TransactionsPojo.Details details = transactionsPojo.getDetails();
            // getParamerter is never null for rows added by the response handler, which sets it to
            // "" or to a JSON object's text.
            if (!details.getParamerter().isEmpty()) {
                try {
                    // The parsed object is not read. A malformed string only prints a stack trace,
                    // and the description is shown either way.
                    JSONObject jsonObject = new JSONObject(details.getParamerter());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                holder.contentTxt2.setText(transactionsPojo.getDescription());
            } else {
                // Every path through this block shows the transaction description in the second
                // line.
                if (indicator.equals("credit")) {
                    holder.contentTxt2.setText(transactionsPojo.getDescription());
                } else {
                    holder.contentTxt2.setText(transactionsPojo.getDescription());
                }
            }
        }

        @Override
        public int getItemCount() {
            return transactionsList.size();
        }


    }

    /**
     * Returns its argument unchanged. A string with fewer than three "-"-separated parts throws
     * ArrayIndexOutOfBoundsException when parts[1] or parts[2] is read.
     */
    public String dateForm(String date) {
        String[] parts = date.split("-");
        String myDay = parts[0];
        String myMonth = parts[1];

        String myYear = parts[2];
        return date;
    }
}
