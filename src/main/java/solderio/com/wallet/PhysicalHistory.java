/*
 * Shows a paged list of wallet transactions inside a fragment. onCreateView inflates the layout
 * and calls initialize, which loads page 1 and adds a scroll listener that asks for the next page
 * once the list is scrolled to its end. Each page is requested with the stored user name, password
 * and user id. The response's transactions are parsed into TransactionsPojo objects and appended
 * to a list that the fragment shares with the inner adapter, which binds each row with a formatted
 * date, an amount, a type, a description and a credit or debit icon. The loading and isOver flags
 * keep requests from overlapping and stop paging once the server ends the list.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

/**
 * Use the {@link PhysicalHistory#newInstance} factory method to
 * create an instance of this fragment.
 */

public class PhysicalHistory extends Fragment {
    String TAG = this.getClass().getName();

    /**
     * The adapter holds this same list object, so rows appended after each response appear without
     * the adapter being given a new list.
     */
    private List<TransactionsPojo> transactionsList = new ArrayList<>();

    String page = "1";
    /**
     * The next page to request: starts at 1 and goes up by one after each successful response, so
     * the first scroll to the end asks for page 2.
     */
    int pageNumber = 1;
    /**
     * loading is true while a request is in flight; isOver turns true once a reply has no true
     * status but carries a message, which stops the scroll listener from requesting again.
     */
    boolean loading, isOver;
    /**
     * Assigned in onCreateView and used as the Context for preferences, the request, the adapter
     * and dialogs, so initialize must not run before it is set.
     */
    Activity thisActivity;

    LinearLayout noTransactionLinear;
    RecyclerView transactionRView;

    View     mView;

    TransactionAdapter transactionAdapter;

    public static PhysicalHistory newInstance()
    {
        PhysicalHistory pHistory = new PhysicalHistory();
        return pHistory;
    }

    public PhysicalHistory()
    {
        // Required empty public constructor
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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_transactionrview, container, false);
        thisActivity = getActivity();
        // initialize reads mView and thisActivity, so both must be assigned before this call.
        initialize();
        return mView;
    }

    private void initialize() {

        noTransactionLinear = (LinearLayout) mView.findViewById(R.id.no_transaction_linear);
        transactionRView = (RecyclerView)    mView.findViewById(R.id.transaction_rview);


        //set layout and adapter
        noTransactionLinear.setVisibility(View.GONE);
        transactionRView.setVisibility(View.VISIBLE);


        final LinearLayoutManager llm;
        llm = new LinearLayoutManager(thisActivity, LinearLayoutManager.VERTICAL, false);
        transactionRView.setLayoutManager(llm);
        // Tells the RecyclerView that adding rows does not change its own size, so appending a
        // page does not trigger a full layout pass.
        transactionRView.setHasFixedSize(true);

        transactionRView.setItemAnimator(new DefaultItemAnimator());

        // Page 1 is requested directly; pageNumber is still 1 and only advances when a successful
        // response is handled.
        callWHistoryAPI("1");

        transactionRView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 10 rows loaded, 4 rows on screen and the first visible at position
                // 6, 4 + 6 >= 10 holds and the next page is requested.
                int visibleItemCount = llm.getChildCount();
                int totalItemCount = llm.getItemCount();
                int pastVisiblesItems = llm.findFirstVisibleItemPosition();

                // Checking only in SCROLL_STATE_IDLE means one check per settled scroll rather
                // than one per frame, and the loading flag inside callWHistoryAPI drops any call
                // made while a page is still loading.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (visibleItemCount + pastVisiblesItems) >= totalItemCount && !isOver)
                {
                    callWHistoryAPI(String.valueOf(pageNumber));
                }
            }
        });


        transactionAdapter = new TransactionAdapter(thisActivity, transactionsList);
        transactionRView.setAdapter(transactionAdapter);
    }

    private void callWHistoryAPI(String page)
    {
        // Returns early while a request is pending, so repeated stops at the bottom do not fetch
        // the same page twice.
        if (loading) return;
        loading = true;
        Map<String, String> params = new HashMap<>();

        params.put("type", "1");
        params.put("user_name", SharedPreference.getUserName(thisActivity));
        params.put("password", SharedPreference.getPassword(thisActivity));
        params.put("user_id", SharedPreference.getUserId(thisActivity));
        params.put("page", page);
        new CustomRequest().newStringRequest(thisActivity, false, CommonUtitlites.jniGetString("",61), params, new Response.Listener<String>()
        {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response)
            {
                Log.i(TAG, "response==>>" + response);
                try
                {
                    // loading is cleared before parsing, so a JSONException later in this block
                    // still lets the next scroll issue a request.
                    loading = false;
                    JSONObject object = new JSONObject(response);
                    if (object.has("status") && object.getBoolean("status"))
                    {
                        // The counter rises before the rows are parsed, so a page that fails to
                        // parse partway is not requested again.
                        pageNumber++;
                        JSONObject dataobj = object.getJSONObject("data");
                        JSONArray transArray = dataobj.getJSONArray("transactions");
                        Gson gson =new Gson();
                        TransactionsPojo transactionsModel =new TransactionsPojo();
                        for(int i=0; i<transArray.length(); i++)
                        {
                            JSONObject transObj = (JSONObject) transArray.get(i);
                            Log.i(TAG, "get_id==>> " + transObj.getString("id"));
                            // Gson builds a new object on each pass, so every list entry is a
                            // separate instance even though transactionsModel is reused as the
                            // variable.
                            transactionsModel = gson.fromJson(transObj.toString(), TransactionsPojo.class);



                            /**   Write Parameter inside object      **/
                            JSONObject detailsObj = transObj.getJSONObject("details");
                            // details becomes the raw JSON text of details.parameters, or an empty
                            // string when that key is absent; the adapter checks this string for
                            // emptiness.
                            String details = "";
                            if (detailsObj.has("parameters"))
                            {
                                details = detailsObj.getJSONObject("parameters").toString();
                            }
                            transactionsModel.getDetails().setParamerter(details);

                            transactionsList.add(transactionsModel);
                        }

                        Log.i(TAG, "size==>>"+ transactionsList.size());
                        int pastPos = transactionsList.size();

                        // notifyDataSetChanged on the next line then rebinds every row, so the
                        // appended page is shown.
                        transactionAdapter.notifyItemRangeInserted(pastPos, (transactionsList.size() - pastPos));
                        transactionAdapter.notifyDataSetChanged();

                    }

                    else if (object.has("message"))
                    {
                        String message = object.getString("message");
                        // Any reply without a true status but with a message ends paging. A reply
                        // that has neither leaves isOver false, so the same page is asked for on
                        // the next scroll.
                        isOver = true;

                        // The generic error text from resources is shown, and only when the server
                        // message ends with a period; the message itself is not displayed.
                        if (message.endsWith("."))
                        {
                            new CommonAlertDialog().showDialog(thisActivity, thisActivity.getResources().getString(R.string.common_error_msg));
                        }

                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only clears the flag; pageNumber is unchanged, so the next
                // scroll to the end retries the same page.
                loading = false;
            }
        });
    }

    /**
     * Splits on "-" and returns the input unchanged; an input with fewer than three parts throws
     * ArrayIndexOutOfBoundsException.
     */
    public String dateForm(String dateS)
    {
        String[] yyyymmdd = dateS.split("-");

        String year = yyyymmdd[0];
        String month = yyyymmdd[1];
        String day = yyyymmdd[2];
        return dateS;
    }

    /**             TRANSACTION ADAPTER             **/
    public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {

        private Context context;
        /**
         * The constructor replaces this with the fragment's list, so both names refer to one list.
         */
        private List<TransactionsPojo> transactionsList = new ArrayList<>();

        public TransactionAdapter(Context context, List<TransactionsPojo> transactionsList)
        {
            this.context = context;
            this.transactionsList = transactionsList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_wallet_transaction_history, parent, false);
            ViewHolder veh = new ViewHolder(v);
            return veh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            final TransactionsPojo transactionsModel = transactionsList.get(position);
            String dateInString =   transactionsModel.getDate();

            // The Z pattern letter expects a numeric offset such as +0530; a string that does not
            // match leaves date null, and the raw string is then shown as it is.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            Date date = null;
            try
            {
                date = sdf.parse(dateInString);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            // Dividing by 1000 and multiplying back drops milliseconds only, and the display
            // pattern shows no seconds, so the shown time is unaffected.
            long unixTime = date == null ? 0 : date.getTime() / 1000;
            System.out.println(unixTime);

            Date date11 = new java.util.Date(unixTime*1000L);
            // the format of our SimpleDateFormat
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MMMM-yyyy, hh:mm a");

            //  IST time GMT +5:30
            formatter.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
            // The formatter's zone is fixed, so the same instant displays identically whatever the
            // device time zone is.
            String formatted = date == null ? dateInString : formatter.format(date11);
            System.out.println("convert==>> " + formatted);

            holder.transferAmtTxt.setText(transactionsModel.getAmount());
            holder.contentTxt1.setText(transactionsModel.getType());
            holder.dateTxt.setText(formatted);

            String indicator = transactionsModel.getIndicator();

            // Only the exact string "credit" gets the incoming icon; any other value gets the
            // outgoing one, and a null indicator throws NullPointerException here.
            if (indicator.equals("credit")){

                holder.transcationImg.setImageDrawable(getResources().getDrawable(R.drawable.transaction_in_img));
            }
            else
            {
                holder.transcationImg.setImageDrawable(getResources().getDrawable(R.drawable.transaction_out_img));
            }

            TransactionsPojo.Details detailsModel = transactionsModel.getDetails();
            // When parameters are present they are parsed, and a JSONException is only printed; in
            // both branches contentTxt2 shows the description.
            if (!detailsModel.getParamerter().isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(detailsModel.getParamerter());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                holder.contentTxt2.setText(transactionsModel.getDescription());

            } else {

                if (indicator.equals("credit")) {
                    holder.contentTxt2.setText(transactionsModel.getDescription());
                } else {
                    holder.contentTxt2.setText(transactionsModel.getDescription());
                }


            }
        }

        @Override
        public int getItemCount() {
            return transactionsList.size();
        }
        /*************  INNER VIEW HOLDER CLASS  *************/
        public class ViewHolder extends  RecyclerView.ViewHolder
        {
            TextView    contentTxt1, contentTxt2, dateTxt, transferAmtTxt;
            ImageView   transcationImg;

            /**
             * Looks up the row's views once per holder, so onBindViewHolder sets text and images
             * without searching the layout again.
             */
            public ViewHolder(View v)
            {
                super(v);
                contentTxt1 = (TextView)    v.findViewById(R.id.content_txt1);
                contentTxt2 = (TextView)    v.findViewById(R.id.content_txt2);
                dateTxt     = (TextView)    v.findViewById(R.id.date_time_txt);
                transferAmtTxt = (TextView) v.findViewById(R.id.transfer_amt_txt);

                transcationImg = (ImageView) v.findViewById(R.id.transcation_img);

            }
        }
    }

}
