/*
 * Shows the signed-in user's earnings. When the view is created it posts the stored user id to a
 * server endpoint, parses the JSON reply into earning details, groups them by earning type and
 * sums each type's amounts. It then fills three summary totals and a history list through the
 * inner adapter. The cashback and referral strings saved from that reply are read later by the
 * redeem button, which either posts a redeem request or shows a minimum-points message. A click
 * before the earnings reply arrives sees empty strings and counts them as zero.
 */
package solderio.com.profile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.library.CommonAlertDialog;
import solderio.com.library.Log;
import solderio.com.library.Sansation;
import solderio.com.library.SharedPreference;
import solderio.com.library.UImageLoader;
import solderio.com.model.EarningListItem;
import solderio.com.model.MyEarnings;
import solderio.com.wallet.SuccessDFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the earnings screen; its fields carry state between the async earnings
 * response, the redeem click and the list adapter.
 */
public class MyEarningsFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; initialize looks up every child view through it.
     */
    private View mView;
    /**
     * Host activity, used as the context for requests, dialogs and shared-preference reads.
     */
    Activity thisActivity;

    private TextView cashbackEarningTxt,rewardEarningTxt,referralEarningTxt,historyTxt,redeemTxt;
    private ListView earningList;
    private LinearLayout myEarningLinear;
    /**
     * Backing list for the adapter, cleared and refilled on every successful earnings response.
     */
    ArrayList<MyEarnings.EariningDetail> earningListDetails = new ArrayList<>();

    int earningAmt = 0;
    /**
     * Raw cashback_amount from the last successful response; empty until one arrives, then parsed
     * with Integer.parseInt on redeem, so non-integer text throws NumberFormatException.
     */
    String cashback = "";
    /**
     * Raw referal_amount from the last successful response, read the same way as cashback by the
     * redeem click.
     */
    String referral = "";

    private final String TAG = this.getClass().getName();
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

    public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "[a-zA-Z0-9+._%-+]{1,256}" +
                    "@" +
                    "[a-zA-Z0-9][a-zA-Z0-9-]{0,64}" +
                    "(" +
                    "." +
                    "[a-zA-Z0-9][a-zA-Z0-9-]{0,25}" +
                    ")+"
    );

    /**
     * Groups details by earning type; whether a type is already a key decides if its sum in
     * datacheck is started or added to.
     */
    HashMap<String,ArrayList<MyEarnings.EariningDetail>> collectMap = new HashMap<>();
    /**
     * Type code of the most recently parsed detail, overwritten on each loop pass.
     */
    String earningType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_myearnings, container, false);

        // Set before initialize, because the view lookups' request and click handlers all use
        // thisActivity.
        thisActivity = getActivity();
        initialize();
        // pan the window instead of resizing when the soft keyboard opens.
        thisActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return mView;
    }

    /**
     * Binds the views, starts the earnings request and wires the redeem button; the views must be
     * bound first because the async response writes into them.
     */
    private void initialize() {
        cashbackEarningTxt = (TextView) mView.findViewById(R.id.cashback_earning_txt);
        rewardEarningTxt = (TextView) mView.findViewById(R.id.rewardearning_txt);
        referralEarningTxt = (TextView) mView.findViewById(R.id.referral_earning_txt);

        myEarningLinear = (LinearLayout) mView.findViewById(R.id.myearning_linear);
        historyTxt = (TextView) mView.findViewById(R.id.historytxt);
        earningList = (ListView) mView.findViewById(R.id.earning_list);
        redeemTxt = (TextView) mView.findViewById(R.id.redeem_txt);

        callEarningAPI();

        redeemTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                    // Each value defaults to zero when the server has not yet supplied it.
                    int cb = 0, rf = 0;
                    if (!cashback.isEmpty()) {
                        cb = Integer.parseInt(cashback);
                    }
                    if (!referral.isEmpty()) {
                        rf = Integer.parseInt(referral);
                    }
                    int total = cb + rf;
                    // Strictly greater than 300: cashback "200" plus referral "100" is exactly 300
                    // and shows the message, while "250" plus "60" redeems with amount "310".
                    if (total > 300) {
                        callRedeemAPI(String.valueOf(total));
                    } else {
                        ThankViewDialog thankViewDialog = new ThankViewDialog();
                        thankViewDialog.showDialog(thisActivity,"You need minimum 300 points to redeem");
                    }

            }
        });

    }

    /**
     * Kept as a field so the button listener created inside showDialog can dismiss it; each
     * showDialog call replaces it.
     */
    AlertDialog dialog;
    /**
     * Builds a one-button message dialog; the inflater and builder both come from the fragment's
     * thisActivity.
     */
    public class ThankViewDialog {

        public void showDialog(Activity activity, String msg) {

            LayoutInflater layoutInflater = (LayoutInflater) thisActivity.getSystemService(thisActivity.LAYOUT_INFLATER_SERVICE);
            View promptView = layoutInflater.inflate(R.layout.dfragment_activate_wallet, null);

            TextView msg_txt = (TextView) promptView.findViewById(R.id.content_txt);
            msg_txt.setText(msg);
            TextView proceed_txt = (TextView) promptView.findViewById(R.id.proceed_txt);

            proceed_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses whichever dialog showDialog created most recently.
                    dialog.dismiss();
                }
            });

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisActivity);
            alertDialogBuilder.setView(promptView);
            dialog = alertDialogBuilder.create();
            dialog.show();

        }
    }

    /**
     * Posts a redeem request of type "11" carrying the stored credentials, the amount and payment
     * "success", then shows a success or failure dialog based on the reply's status.
     */
    private void callRedeemAPI(final String amt){
        String time = String.valueOf(System.currentTimeMillis());
        String userId = SharedPreference.getUserId(thisActivity);
        // Transaction id is the user id followed by the current milliseconds, e.g. user "42" at
        // 123456 ms gives "42123456".
        final String transactionId = userId + time;

        Map<String,String> request = new HashMap<String,String>();
        request.put("type", "11");
        request.put("user_name", SharedPreference.getEmailId(thisActivity));
        request.put("password", SharedPreference.getPassword(thisActivity));
        request.put("user_id", SharedPreference.getUserId(thisActivity));
        request.put("amount", amt);
        request.put("payment","success");
        request.put("transaction_id",transactionId);
        new CustomRequest().newStringRequest(thisActivity, true, CommonUtitlites.jniGetString("", 35), request, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                Log.i(TAG,"response==>>" + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Only a present and true status counts as success; getBoolean throws
                    // JSONException if status is not a boolean.
                    if (jObj.has("status") && jObj.has("status") && jObj.getBoolean("status")) {
                        String message = jObj.getString("message");
                        SuccessDFragment newFragment = SuccessDFragment.newInstance(true,message,amt,false,"");
                        // The cast requires the fragment to be hosted by MainActivity, or it
                        // throws ClassCastException.
                        newFragment.show(((MainActivity)thisActivity).getSupportFragmentManager(), "dialog");
                    }
                    else {
                        // Failure dialog is shown first; the generic alert below may then appear
                        // on top of it.
                        SuccessDFragment newFragment = SuccessDFragment.newInstance(false,"",amt,false,"");
                        newFragment.show(((MainActivity)thisActivity).getSupportFragmentManager(), "dialog");

                        if (jObj.has("message")) {
                            String msg = jObj.getString("message");
                            // An empty message maps to "." so it is treated like a sentence ending
                            // in a period and substring is never called on an empty string;
                            // "Failed." raises the alert, "Failed" does not.
                            String lastChr = msg.isEmpty() ? "." : msg.substring(msg.length()-1);
                            if (lastChr.equals(".")) {
                                new CommonAlertDialog().showDialog(thisActivity, thisActivity.getResources().getString(R.string.common_error_msg));
                            }
                        }
                    }
                }catch (JSONException e){
                    // Malformed JSON only prints the stack trace; no dialog is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, such as no network or a timeout, shows the generic error
                // alert.
                new CommonAlertDialog().showDialog(thisActivity, thisActivity.getResources().getString(R.string.common_error_msg));
            }
        });

    }
    /**
     * Posts the user id, then on success rebuilds the history list and the cashback, reward and
     * referral totals.
     */
    private void callEarningAPI() {
        String userId = SharedPreference.getUserId(thisActivity);
        Log.i(TAG, "GET userid==>>>" + userId);

        Map<String,String> request = new HashMap<String,String>();
        request.put("user_id", userId);
        new CustomRequest().CustomStringRequest(thisActivity, Request.Method.POST ,CommonUtitlites.jniGetString("", 21), request, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG,"response==>>" + response);
                // The reply can arrive after the fragment is detached, and getResources below
                // would then throw IllegalStateException, so the reply is dropped.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jObj = new JSONObject(response);
                    // A missing status makes getBoolean throw JSONException, which is caught below
                    // and leaves every view unchanged.
                    if (jObj.getBoolean("status")) {

                        // Saved for the redeem click, which sums them.
                        cashback = jObj.getString("cashback_amount");
                        referral = jObj.getString("referal_amount");

                        Gson gson = new Gson();
                        JSONArray jsonEarnings = jObj.getJSONArray("earining_details");

                        // Cleared before refilling so a repeated call does not duplicate rows or
                        // groups.
                        if (!earningListDetails.isEmpty()) {
                            earningListDetails.clear();
                        }
                        collectMap.clear();

                        int cashbackAmt = 0;

                        // Per-type sum of amounts keyed by type string, e.g. type "0" amounts "10"
                        // and "5.5" plus type "1" amount "20" give {"0": 15.5, "1": 20.0}.
                        HashMap<String,Double> datacheck = new HashMap<>();

                        for (int i = 0; i < jsonEarnings.length(); i++) {

                            JSONObject JObject = jsonEarnings.getJSONObject(i);
                            MyEarnings.EariningDetail earning = gson.fromJson(JObject.toString(), MyEarnings.EariningDetail.class);

                            earningListDetails.add(earning);
                            earningType = earning.getEarningType().toString();

                            // The first detail of a type starts its sum with put; later details of
                            // that type add to it.
                            if (collectMap.containsKey(earningType)) {

                                ArrayList<MyEarnings.EariningDetail> listType = collectMap.get(earningType);
                                listType.add(earning);
                                // A non-numeric amount throws NumberFormatException, which the
                                // JSONException handler does not catch.
                                Double costHistoryOrderV2 = Double.parseDouble(earning.getEarningAmount().toString());
                                Double.valueOf(0);
                                Double cost = costHistoryOrderV2.doubleValue() + 0;
                                // intValue truncates toward zero; the result is only logged.
                                long costHistoryOrder = costHistoryOrderV2.intValue();
                                Log.i(TAG,"GET LONG EARNINGAMT aaa==>>" + costHistoryOrder);

                                Double valueDet = datacheck.get(earningType);
                                valueDet = valueDet + cost;
                                datacheck.put(earningType, valueDet);

                                Log.i(TAG, "A EARNINGAMTS==>>" + String.valueOf(cashbackAmt));

                            } else {
                                ArrayList<MyEarnings.EariningDetail> listType = new ArrayList<MyEarnings.EariningDetail>();
                                listType.add(earning);
                                collectMap.put(earningType, listType);

                                Double costHistoryOrderV2 = Double.parseDouble(earning.getEarningAmount().toString());
                                Double.valueOf(0);
                                Double cost = costHistoryOrderV2.doubleValue() + 0;
                                long costHistoryOrder = costHistoryOrderV2.intValue();
                                Log.i(TAG, "GET LONG EARNINGAMT bbb==>>" + costHistoryOrder);

                                datacheck.put(earningType, cost);

                                Log.i(TAG, "B EARNINGAMTS==>>" + String.valueOf(cashbackAmt));
                            }
                            Log.i(TAG, "get earningAmt==>> " + earningAmt);
                        }

                        System.out.println(TAG+datacheck.get("0") + "  " + datacheck.get("1") + "   " + datacheck.get("2"));
                        // A new adapter is built for each reply and given both the rows and the
                        // per-type sums.
                        EarningListAdapter rwA = new EarningListAdapter(thisActivity, earningListDetails,datacheck);
                        earningList.setAdapter(rwA);

                        // Reward total adds only types "0" and "1", the ones the adapter labels
                        // Cashback and Referral; other types are left out.
                        Double rewardEarning = 0.0;
                        if (datacheck.get("0") != null) {
                            rewardEarning = rewardEarning + datacheck.get("0");
                        }
                        if (datacheck.get("1") != null) {
                            rewardEarning = rewardEarning + datacheck.get("1");
                        }
                        // intValue truncates before ".00" is appended, so 15.5 plus 20.0 shows as
                        // the rs string followed by "35.00".
                        rewardEarningTxt.setText(getResources().getString(R.string.rs) + rewardEarning.intValue() + ".00");

                        historyTxt.setVisibility(View.VISIBLE);
                        earningList.setVisibility(View.VISIBLE);

                        if (jsonEarnings.equals(null)) {
                            Log.i(TAG, "<<==GET NULL==>>");
                        }
                        // An empty server value shows as zero rather than as a bare currency sign.
                        if (cashback.isEmpty()) {
                            cashbackEarningTxt.setText(getResources().getString(R.string.rs) + " 0.00");
                        } else {
                            cashbackEarningTxt.setText(getResources().getString(R.string.rs) + cashback + " .00");
                        }
                        if (referral.isEmpty()) {
                            referralEarningTxt.setText(getResources().getString(R.string.rs) + " 0.00");
                        } else {
                            referralEarningTxt.setText(getResources().getString(R.string.rs) + referral + ".00");
                        }
                    } else {
                        // A false status zeroes all three totals and hides the history, but the
                        // cashback and referral fields keep any earlier values for the redeem
                        // click.
                        referralEarningTxt.setText(getResources().getString(R.string.rs) + " 0.00");
                        rewardEarningTxt.setText(getResources().getString(R.string.rs) + " 0.00");
                        cashbackEarningTxt.setText(getResources().getString(R.string.rs) + " 0.00");
                        historyTxt.setVisibility(View.GONE);
                        earningList.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, so the views keep whatever they showed before.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

    }


    /**
     * Renders one history row per earning detail: date, product, type label, amount and retailer
     * image.
     */
    public class EarningListAdapter extends ArrayAdapter<MyEarnings.EariningDetail> {
        ImageLoader imageLoader;
        DisplayImageOptions options;
        UImageLoader uImageLoader;

        private ArrayList<EarningListItem> dataSet;
        Context mContext;

        private ArrayList<MyEarnings.EariningDetail> eariningDetails = new ArrayList<MyEarnings.EariningDetail>();
        /**
         * Defaults to an empty map so the two-argument constructor leaves get calls returning null
         * instead of failing.
         */
        private HashMap<String,Double> datacheck = new HashMap<>();

        // View lookup cache
        private class ViewHolder {
            TextView dateTxt, productNameTxt, earningTypeTxt, earningAmtTxt;
            ImageView retailerImg;
        }

        public EarningListAdapter(Context context, ArrayList<MyEarnings.EariningDetail> eariningList) {
            super(context, R.layout.list_tablelayout, eariningList);
            this.eariningDetails = eariningList;
            this.mContext = context;

        }
        public EarningListAdapter(Context context, ArrayList<MyEarnings.EariningDetail> eariningList, HashMap<String,Double> datacheckval) {
            super(context, R.layout.list_tablelayout, eariningList);
            this.eariningDetails = eariningList;
            this.datacheck = datacheckval;
            this.mContext = context;

        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            final MyEarnings.EariningDetail dataModel = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            final ViewHolder viewHolder; // view lookup cache stored in tag


            // Only a freshly inflated row builds a holder; recycled rows reuse the one stored in
            // their tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());

                convertView = inflater.inflate(R.layout.list_tablelayout, parent, false);
                viewHolder.dateTxt = (TextView) convertView.findViewById(R.id.orderdate_txt);
                viewHolder.productNameTxt = (TextView) convertView.findViewById(R.id.productname_txt);
                viewHolder.earningTypeTxt = (TextView) convertView.findViewById(R.id.earningtype_txt);
                viewHolder.earningAmtTxt = (TextView) convertView.findViewById(R.id.earningamt_txt);
                viewHolder.retailerImg = (ImageView) convertView.findViewById(R.id.retailer_img);

                // Custom fonts are applied once, when the row is inflated.
                new Sansation().overrideFonts(getActivity(), convertView);

                uImageLoader = new UImageLoader();
                // The loader and options become adapter fields here; the first row the list
                // requests has no recycled view, so they are set before any recycled row reaches
                // displayImage.
                imageLoader = ImageLoader.getInstance(); // Get singleton instance
                // Create global configuration and initialize ImageLoader with this config
                imageLoader.init(ImageLoaderConfiguration.createDefault(thisActivity));
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.dummy_post)
                        .showImageForEmptyUri(R.drawable.dummy_post)
                        .showImageOnFail(R.drawable.dummy_post)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Delivery date is a string of seconds, multiplied by 1000 for the millisecond Date
            // constructor, e.g. "60" becomes 60000; Long.valueOf throws NumberFormatException on
            // non-numeric text.
            long timestamp = Long.valueOf(dataModel.getDeliveryDate()) * 1000L;
            Date date = new Date(timestamp);
            // Formatted in the device's default time zone as day-month-year.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            String sDate = dateFormat.format(date);
            Log.i(TAG, "get date==>>" + sDate);
            viewHolder.dateTxt.setText(sDate);

            Log.i(TAG, "GET TEXT==>>" + dataModel.getEarningType());
            // Type "0" is labelled Cashback, "1" Referral and every other code Redeem.
            if (dataModel.getEarningType().toString().equals("0")) {
                Log.i(TAG,"INSIDE ADAPTER==>>" + String.valueOf(datacheck.get("0")));
                viewHolder.earningTypeTxt.setText("Cashback");
            } else if (dataModel.getEarningType().toString().equals("1")) {
                viewHolder.earningTypeTxt.setText("Referral");
            } else {
                viewHolder.earningTypeTxt.setText("Redeem");

            }
            String image = dataModel.getRetailerImage();
            String IMG_URL = CommonUtitlites.jniGetString("", 2);
            String getImgUrl = IMG_URL + image;
            Log.i(TAG, "getImgUrl==>> " + getImgUrl);
            // A non-empty image name is appended to the base URL and loaded with the placeholder
            // options; an empty name shows the bundled logo instead.
            if (!image.isEmpty()) {
                imageLoader.displayImage(getImgUrl, viewHolder.retailerImg, options);
            } else {
                viewHolder.retailerImg.setImageDrawable(getResources().getDrawable(R.drawable.mobile_logo_trim));
            }

            viewHolder.retailerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dataModel.getRetailerName().toString().equals("1")) {
                        Log.i(TAG,"<<==DATACHECK==>>");
                    }


                }
            });

            // Amount is shown as the raw server string, with no currency sign or rounding.
            viewHolder.earningAmtTxt.setText(dataModel.getEarningAmount());
            viewHolder.productNameTxt.setText(dataModel.getProductName());

            return convertView;
        }
    }
}
