/*
 * Fragment that shows the user's wallet transaction history as a list loaded one page at a time.
 * initialize sets up the RecyclerView and requests page 1. A scroll listener asks for the next
 * page, held in the counter i, once the user stops scrolling at the end of the list. The loading
 * flag keeps a second request from starting while one is pending. Each successful response is
 * parsed into TransactionsPojo objects and appended to transactionsList. The inner
 * TransactionAdapter holds that same list and, for each row, formats its timestamp and picks a
 * credit or debit icon.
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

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

// this class is used for handle transaction history data for load money to wallet
public class WalletTransaction extends Fragment {

    /**
     * Root view inflated in onCreateView; initialize finds every child view through it, so it must
     * be set before initialize runs.
     */
    View mView;
    /**
     * Host activity captured in onCreateView and used as the Context for the layout manager,
     * SharedPreference reads, the request and the error dialog.
     */
    Activity thisActivity;
    RecyclerView transactionRView;
    TransactionAdapter transactionAdapter;
    LinearLayout noTransactionLinear;
    String TAG = getClass().getName();
    String page = "1";
    /**
     * Next page number to request at the end of the list. It starts at 1 and only grows after a
     * response whose status is true. After the first page succeeds it is 2, so the next
     * end-of-list scroll asks for page "2". A failed or false-status page is asked for again.
     */
    int i = 1;
    /**
     * True while a history request is pending. The response and error listeners both clear it, so
     * scroll events in between cannot post the same page twice.
     */
    boolean loading;

    /**
     * The adapter is given this same list object, so items appended in the response handler are
     * what the adapter counts and binds once it is notified.
     */
    private List<TransactionsPojo> transactionsList = new ArrayList<>();

    public static WalletTransaction newInstance() {
        return new WalletTransaction();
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
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_transactionrview, container, false);
        thisActivity = getActivity();
        initialize();
        return mView;
    }

    private void initialize() {
        noTransactionLinear = (LinearLayout) mView.findViewById(R.id.no_transaction_linear);
        transactionRView = (RecyclerView) mView.findViewById(R.id.transaction_rview);
        // The list starts visible and the empty-state layout hidden.
        noTransactionLinear.setVisibility(View.GONE);
        transactionRView.setVisibility(View.VISIBLE);
        final LinearLayoutManager llm = new LinearLayoutManager(thisActivity, LinearLayoutManager.VERTICAL, false);
        transactionRView.setLayoutManager(llm);
        // Tells RecyclerView that changes in its items do not change its own size, so inserts do
        // not force a full relayout of the parent.
        transactionRView.setHasFixedSize(true);
        transactionRView.setItemAnimator(new DefaultItemAnimator());
        // Page 1 is requested directly here; every later page comes from the scroll listener using
        // the counter i.
        callWHistoryAPI("1");

        transactionRView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // End of list means visible children plus the first visible index reach the item
                // count. With 10 items, first visible 6 and 4 on screen, 6 + 4 >= 10 fires.
                // Checking only in the idle state fires once per scroll gesture, not on every
                // frame.
                int visibleItemCount = llm.getChildCount();
                int totalItemCount = llm.getItemCount();
                int pastVisiblesItems = llm.findFirstVisibleItemPosition();

                if (newState == RecyclerView.SCROLL_STATE_IDLE && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    //End of list
                    callWHistoryAPI(String.valueOf(i));
                }
            }
        });

        // The adapter receives the fragment's own list reference, not a copy.
        transactionAdapter = new TransactionAdapter(thisActivity, transactionsList);
        transactionRView.setAdapter(transactionAdapter);

    }

    //this api is get transaction history data
    private void callWHistoryAPI(final String pageno) {
        // A scroll that ends while a page is still loading is ignored rather than queued.
        if (loading) {
            return;
        }
        loading = true;

        String url;
        // Form parameters: a fixed type "4", the stored user name, password and user id, and the
        // requested page number.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "4");
        params.put("user_name", SharedPreference.getUserName(thisActivity));
        params.put("password", SharedPreference.getPassword(thisActivity));
        params.put("user_id", SharedPreference.getUserId(thisActivity));
        params.put("page", pageno);

        CustomRequest customRequest = new CustomRequest();
        url = CommonUtitlites.jniGetString("", 30);

        customRequest.newStringRequest(thisActivity, false, url, params, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);
                try {
                    // Cleared first, before any parsing that could throw, so a malformed response
                    // still lets the next scroll retry.
                    loading = false;
                    JSONObject root = new JSONObject(response);
                    // Only a present and true status counts as success; a missing status goes to
                    // the message branch.
                    if (root.has("status") && root.getBoolean("status")) {
                        // The page counter advances as soon as status is true, before the array is
                        // read. The next request therefore asks for the following page even if
                        // parsing below throws.
                        i = i + 1;
                        JSONObject getData = root.getJSONObject("data");
                        JSONArray getArray = getData.getJSONArray("transactions");
                        Gson gson = new Gson();
                        TransactionsPojo wModel = new TransactionsPojo();
                        // The loop variable i shadows the page counter field; inside this loop the
                        // field is not touched.
                        for (int i = 0; i < getArray.length(); i++) {
                            JSONObject getJobject = (JSONObject) getArray.get(i);
                            Log.i(TAG, "get_id==>> " + getJobject.getString("id"));
                            // Gson maps the whole transaction object onto TransactionsPojo, giving
                            // a new instance each iteration.
                            wModel = gson.fromJson(getJobject.toString(), TransactionsPojo.class);

                            // Each transaction must have a details object, or JSONException stops
                            // the loop; items already added to the list stay there.
                            JSONObject getDetailObj = getJobject.getJSONObject("details");
                            String parmstr = "";
                            // When present, the parameters object is kept as its raw JSON text on
                            // the details. Otherwise an empty string is stored, which
                            // onBindViewHolder tests with isEmpty.
                            if (getDetailObj.has("parameters")) {
                                JSONObject getparamObj = getDetailObj.getJSONObject("parameters");
                                parmstr = getparamObj.toString();
                            }
                            wModel.getDetails().setParamerter(parmstr);

                            transactionsList.add(wModel);
                        }
                        Log.i(TAG, "size==>>" + transactionsList.size());
                        int positionStart = transactionsList.size();
                        int itemCount = transactionsList.size() - positionStart;
                        transactionAdapter.notifyItemRangeInserted(positionStart, itemCount);
                        // Rebinds every row so that the newly appended items appear.
                        transactionAdapter.notifyDataSetChanged();
                    } else {
                        // A dialog appears only when the message ends with a period, and it shows
                        // a generic string resource rather than the server's message.
                        if (root.has("message")) {
                            String mesage = root.getString("message");
                            if (mesage.endsWith(".")) {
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
                // A network error only clears the flag; i is unchanged, so the next end-of-list
                // scroll retries the same page.
                loading = false;
            }
        });
    }

    /**
     * Splits the text on '-' and returns the input unchanged; input with fewer than three parts
     * throws ArrayIndexOutOfBoundsException at the split[2] access.
     */
    public String dateForm(String formDate) {
        String[] split = formDate.split("-");
        String year = split[0];
        String month = split[1];
        String day = split[2];
        return formDate;
    }

    /**
     * Binds each TransactionsPojo in the fragment's shared list to one history row.
     */
    public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {
        private List<TransactionsPojo> transactionsList = new ArrayList<>();
        private Context context;

        public TransactionAdapter(Context context, List<TransactionsPojo> transactionsList1) {
            this.context = context;
            this.transactionsList = transactionsList1;
        }

        @Override
        public TransactionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.content_wallet_transaction_history, parent, false);
            return new TransactionAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final TransactionAdapter.ViewHolder holder, int position) {
            TransactionsPojo transactionModel = transactionsList.get(position);

            String dateTtime = transactionModel.getDate();

            // Expects a timestamp with a literal T separator and a numeric zone offset such as
            // +0530.
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            Date date1 = null;
            try {
                date1 = inputFormat.parse(dateTtime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Dividing by 1000 and multiplying back drops the milliseconds: 1500 ms becomes 1 s
            // and then 1000 ms.
            long mDate = date1.getTime() / 1000;
            System.out.println(mDate);
            Date date = new Date(mDate * 1000);

            // Shows day, full month name and year, then a 12-hour time with an AM/PM marker,
            // always in India Standard Time whatever the device zone.
            DateFormat sdf = new SimpleDateFormat("dd-MMMM-yyyy, hh:mm a");
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            String convert = sdf.format(date);
            System.out.println("convert==>> " + convert);

            holder.transferAmtTxt.setText(transactionModel.getAmount());
            holder.contentTxt1.setText(transactionModel.getType());
            holder.dateTxt.setText(convert);

            String indicatorstr = transactionModel.getIndicator();
            // Only the exact string "credit" gets the incoming icon; every other indicator value
            // gets the outgoing icon.
            if (indicatorstr.equals("credit")) {
                holder.transcationImg.setImageDrawable(getResources().getDrawable(R.drawable.transaction_in_img));
            } else {
                holder.transcationImg.setImageDrawable(getResources().getDrawable(R.drawable.transaction_out_img));
            }

            TransactionsPojo.Details getdetails = transactionModel.getDetails();
            // Rows with no stored parameters have their second text line cleared, in both the
            // credit and the debit case.
            if (!getdetails.getParamerter().isEmpty()) {
                try {
                    new JSONObject(getdetails.getParamerter());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (indicatorstr.equals("credit")) {
                    holder.contentTxt2.setText("");
                } else {
                    holder.contentTxt2.setText("");
                }
            }

        }

        @Override
        public int getItemCount() {
            // The count follows the shared list, so it grows as pages are appended.
            return transactionsList.size();
        }

        /**
         * Looks up the row's child views once per inflated row so binding can reuse them.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView contentTxt1, contentTxt2, dateTxt, transferAmtTxt;
            ImageView transcationImg;

            public ViewHolder(View itemView) {
                super(itemView);
                contentTxt1 = (TextView) itemView.findViewById(R.id.content_txt1);
                contentTxt2 = (TextView) itemView.findViewById(R.id.content_txt2);
                dateTxt = (TextView) itemView.findViewById(R.id.date_time_txt);
                transferAmtTxt = (TextView) itemView.findViewById(R.id.transfer_amt_txt);
                transcationImg = (ImageView) itemView.findViewById(R.id.transcation_img);
            }
        }
    }
}
