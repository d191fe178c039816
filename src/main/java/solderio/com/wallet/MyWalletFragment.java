/*
 * Drives the wallet home screen. onCreateView inflates the layout, caches the hosting activity,
 * binds the tiles and immediately requests wallet data; the response fills the balance label and
 * stores the balance and card details through SharedPreference. onResume retitles MainActivity's
 * toolbar and labels the physical-card tile from the stored card status. A tile click either
 * pushes another fragment into container_main with a back-stack entry or opens a dialog fragment.
 * The physical-card tile branches on the stored status: "0" shows a local choice dialog, and any
 * other value first asks the server for the current status and then routes on the new value.
 */
package solderio.com.wallet;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.library.CommonAlertDialog;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletFragment extends Fragment implements View.OnClickListener {
    View mView;
    Activity thisActivity;
    LinearLayout addFundsLinear,sendMoneyLinear,withdrawBankLinear
            ,transferCardLinear,virtualCardLinear,physicalCardLinear;
    TextView walletBalanceTxt,physicalCardTxt;
    FrameLayout viewHistoryFrame;
    /**
     * Hold the most recently chosen target screen and its back-stack name; onClick overwrites them
     * on each navigation, and so does the status response.
     */
    private Fragment fragment = null;
    String sFragmentName="";
    /**
     * Bundle keys under which the two-argument factory stores its strings.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    String TAG=getClass().getName();
    /**
     * Holds the alert created by ThankViewDialog, so that its proceed button's listener can
     * dismiss it after it has been built.
     */
    AlertDialog dialog;

    public static MyWalletFragment newInstance() {
        return new MyWalletFragment();
    }

    /**
     * Stores both strings in the arguments Bundle rather than in fields, because the system
     * recreates fragments through the empty constructor and restores only the Bundle.
     */
    public static MyWalletFragment newInstance(String param1,
                                             String param2) {
        MyWalletFragment fragment = new MyWalletFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MyWalletFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Reapplied on every resume because the screens pushed from here change the same shared
        // toolbar and chrome views.
        super.onResume();
        ((MainActivity)thisActivity).homeImg.setVisibility(View.GONE);
        ((MainActivity)thisActivity).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity)thisActivity).headLinear.setGravity(Gravity.LEFT);
        ((MainActivity)thisActivity).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity)thisActivity).toolbarTxt.setText("My Wallet");
        ((MainActivity)thisActivity).bottomNavigationView.setVisibility(View.GONE);
        String tooltxt=((MainActivity)thisActivity).toolbarTxt.getText().toString();
        Log.i(TAG,"get create tooltxt==>> "+tooltxt);
        ((MainActivity) getActivity()).humbericon.setVisibility(View.GONE);
        ((MainActivity) getActivity()).backicon.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).notificationFrame.setVisibility(View.GONE);
        ((MainActivity)thisActivity).walletBalanceLinear.setVisibility(View.GONE);
        ((MainActivity)thisActivity).aadharLinear.setVisibility(View.GONE);

        // Read on each resume, so the label reflects a status that getStatus saved while another
        // screen was showing. For example, a stored "2" sets the label to "Activate Physical
        // Card". Any value other than "0" to "3" leaves the label as the layout or an earlier
        // resume set it.
        String pCardStatus= SharedPreference.getPCardStatus(thisActivity);

        if(pCardStatus.equals("0")){
            physicalCardTxt.setText("Apply Physical Card");
        }else if(pCardStatus.equals("1")){
            physicalCardTxt.setText("Applied Physical Card");
        }else if(pCardStatus.equals("2")){
            physicalCardTxt.setText("Activate Physical Card");
       }else if(pCardStatus.equals("3")){
            physicalCardTxt.setText("View Physical Card");
       }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_mywallet, container, false);
        thisActivity=getActivity();
        initialize();
        return mView;
    }

    private void initialize() {

        addFundsLinear=(LinearLayout) mView.findViewById(R.id.add_funds_linear);
        sendMoneyLinear=(LinearLayout) mView.findViewById(R.id.send_money_linear);
        withdrawBankLinear=(LinearLayout) mView.findViewById(R.id.withdraw_bank_linear);
        transferCardLinear=(LinearLayout) mView.findViewById(R.id.transfer_to_card_linear);
        viewHistoryFrame=(FrameLayout) mView.findViewById(R.id.view_history_frame);
        walletBalanceTxt=(TextView) mView.findViewById(R.id.walletbalance_txt);
        virtualCardLinear=(LinearLayout) mView.findViewById(R.id.virtualcard_linear);
        physicalCardLinear=(LinearLayout) mView.findViewById(R.id.physicalcard_linear);
        physicalCardTxt=(TextView) mView.findViewById(R.id.physical_card_txt);

        // Hides the withdraw tile when the view is built; its click listener is still registered
        // below.
        withdrawBankLinear.setVisibility(View.GONE);

        addFundsLinear.setOnClickListener(this);
        sendMoneyLinear.setOnClickListener(this);
        withdrawBankLinear.setOnClickListener(this);
        transferCardLinear.setOnClickListener(this);
        viewHistoryFrame.setOnClickListener(this);
        virtualCardLinear.setOnClickListener(this);
        physicalCardLinear.setOnClickListener(this);


        // The fetch runs on every view creation. Returning with Back recreates the view, so the
        // balance is requested again.
        callWalletAPI();
    }

    /**
     * Posts type "2" together with the stored user name, password and user id to the endpoint
     * string returned by jniGetString for index 32. The reply is acted on only when its status is
     * true; otherwise only the message branch runs.
     */
    private void callWalletAPI() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "2");
        params.put("user_name", SharedPreference.getUserName(thisActivity));
        params.put("password", SharedPreference.getPassword(thisActivity));
        params.put("user_id", SharedPreference.getUserId(thisActivity));

        CustomRequest jsObjRequest = new CustomRequest();
        jsObjRequest.newStringRequest(thisActivity,true ,
                CommonUtitlites.jniGetString("", 32), params, new Response.Listener<String>() {

                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        String GETCURRENCY,GETAMT;
                        Log.i(TAG,"response==>>"+response);
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            // has() covers a missing status key. A status that getBoolean cannot
                            // read as a boolean throws JSONException and ends in the catch.
                            if (responseObj.has("status") && responseObj.getBoolean("status") ) {

                                // The balance comes from data.funds.available, while the card
                                // number, holder name and dates are read directly from data. A
                                // missing key at any level throws before anything is stored or
                                // shown.
                                JSONObject dataJson=responseObj.getJSONObject("data");
                                JSONObject fundsJson=dataJson.getJSONObject("funds");


                                JSONObject availableJson=fundsJson.getJSONObject("available");
                                 GETAMT=availableJson.getString("amount");
                                 GETCURRENCY=availableJson.getString("currency");

                                Log.i(TAG,"GET CURRENCY==>> "+GETCURRENCY);
                                Log.i(TAG,"GET AMT==>> "+GETAMT);

                                JSONObject cardJson=responseObj.getJSONObject("data");
                                String GETCARDNUMBER=cardJson.getString("number");
                                String GETCARDHOLDER=responseObj.getJSONObject("data").getJSONObject("holder").getString("name");
                                JSONObject getarddetailJson=responseObj.getJSONObject("data").getJSONObject("date");
                                String GETCARDEXPIRY=getarddetailJson.getString("expiry");
                                String GETCARDISSUED=getarddetailJson.getString("issued");

                                // Persisted before the label is updated, so other screens can read
                                // the balance and card details from SharedPreference.
                                SharedPreference.setCardDetails(thisActivity,GETAMT,GETCARDNUMBER,GETCARDEXPIRY
                                ,GETCARDISSUED,GETCARDHOLDER);
                                walletBalanceTxt.setText(GETAMT);
                            } else {
                                // A failure message is surfaced only when it ends with a period,
                                // and then as the generic common_error_msg rather than the server
                                // text. Other messages, or no message, show nothing.
                                if (responseObj.has("message")){
                                    String str=responseObj.getString("message");
                                    if(str.endsWith(".")) {
                                        new CommonAlertDialog().showDialog(thisActivity, thisActivity.getResources().getString(R.string.common_error_msg));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing nested key is only printed, so the
                            // balance label keeps its previous text.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.add_funds_linear:
                fragment=AddFundsFragment.newInstance();
                sFragmentName="AddFundsFragment";

                replaceFragment(fragment,sFragmentName);


                break;
            // Reads the stored status at click time. "0" offers the apply-or-activate choice
            // locally, while any other value queries the server first, so routing uses the latest
            // status.
            case R.id.physicalcard_linear:

                String pCardStatus= SharedPreference.getPCardStatus(thisActivity);
                Log.i(TAG,"get pstatus==>> "+pCardStatus);

                if(pCardStatus.equals("0")){
                    showTermsDialog();
                }else{
                    getStatus();
                }
                break;
            case R.id.send_money_linear:

                fragment=SendMoneyFragment.newInstance();
                sFragmentName="SendMoneyFragment";
                replaceFragment(fragment,sFragmentName);


                break;

            case R.id.transfer_to_card_linear:

                // Shown as a dialog over this screen with argument "1". The container is not
                // replaced, and no back-stack entry is added through replaceFragment.
                ActivateWalletDFragment popupdetail= ActivateWalletDFragment.newInstance("1");
                popupdetail.show(((MainActivity) thisActivity).getSupportFragmentManager(), "dialog");
                break;
            case R.id.view_history_frame:

                fragment=WalletHistoryFragment.newInstance();
                sFragmentName="WalletHistoryFragment";
                replaceFragment(fragment,sFragmentName);

                break;
            case R.id.virtualcard_linear:

                fragment=ActivateCardFragment.newInstance(false,"2");
                sFragmentName="ActivateCardFragment";
                replaceFragment(fragment,sFragmentName);

                break;

            case R.id.withdraw_bank_linear:

                fragment=WithdrawFundsFragment.newInstance();
                sFragmentName="WithdrawFundsFragment";
                replaceFragment(fragment,sFragmentName);

                break;
        }

    }

    /**
     * Builds a plain Dialog from the dfragment_barcode_check layout, hides its close frame and
     * label, and relabels its two buttons. Proceed pushes DeliveryAddressFragment, and cancel
     * opens PhysicalCardActivateDFragment as a dialog. Each button dismisses this dialog after
     * starting its navigation.
     */
    private void showTermsDialog() {
        final Dialog dialog = new Dialog(thisActivity, R.style.Theme_CustomDialog);
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(R.layout.dfragment_barcode_check);
        // The width is set again after the content is attached, so the dialog is shown at full
        // width with wrapped height.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);

        TextView labelTxt =(TextView) dialog.findViewById(R.id.label_txt);
        TextView proceedTxt=(TextView) dialog.findViewById(R.id.proceed_txt);
        TextView cancelTxt=(TextView) dialog.findViewById(R.id.cancel_txt);
        FrameLayout closeFrame=(FrameLayout) dialog.findViewById(R.id.close_frame);
        FrameLayout adjustFrame=(FrameLayout) dialog.findViewById(R.id.adjust_frame);

        closeFrame.setVisibility(View.GONE);
        labelTxt.setVisibility(View.GONE);

        proceedTxt.setText("Apply New Card");
        cancelTxt.setText("Already have Card");
        proceedTxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DeliveryAddressFragment fragment = DeliveryAddressFragment.newInstance();
                replaceFragment(fragment,"DeliveryAddressFragment");
                dialog.dismiss();
            }
        });
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PhysicalCardActivateDFragment popupdetail= PhysicalCardActivateDFragment.newInstance();
                popupdetail.show(((MainActivity) thisActivity).getSupportFragmentManager(), "PhysicalCardActivateDFragment");
                dialog.dismiss();
            }
        });



        dialog.show();
    }

    /**
     * Posts the stored credentials, with no type field, to the endpoint string returned by
     * jniGetString for index 41, then reads physical_card from a successful reply. The value is
     * saved before the fragment-state check, so a reply that arrives after this screen has gone
     * still updates the status that onResume reads.
     */
    private void getStatus() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_name", SharedPreference.getUserName(thisActivity));
        params.put("password", SharedPreference.getPassword(thisActivity));
        params.put("user_id", SharedPreference.getUserId(thisActivity));

        CustomRequest jsObjRequest = new CustomRequest();
        jsObjRequest.newStringRequest(thisActivity,true ,
                CommonUtitlites.jniGetString("", 41), params, new Response.Listener<String>() {

                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject responseObj = new JSONObject(response);
                            Log.i(TAG,"CARDSTATUSRESPONSE==>>");

                            // If status is absent, getBoolean throws, control drops to the catch,
                            // and the stored status is left unchanged.
                            if (responseObj.getBoolean("status") == true) {

                                String getPStatus=responseObj.getString("physical_card");

                                SharedPreference.setPCardStatus(thisActivity,getPStatus);
                                // Showing a dialog or committing a transaction after the fragment
                                // is detached or its state is saved would fail, so the reply stops
                                // here once the value is persisted.
                                if (!isAdded() || isStateSaved()) {
                                    return;
                                }
                                // "1" shows the thank-you alert, "2" opens the activation dialog,
                                // and "3" or "4" push PhysicalCardFragment. Any other value is
                                // only stored.
                                if(getPStatus.equals("1")){
                                    ThankViewDialog dialog =new ThankViewDialog();
                                    dialog.showDialog(thisActivity, thisActivity.getResources().getString(R.string.addressthanks));

                                }else if(getPStatus.equals("2")){
                                    PhysicalCardActivateDFragment popupdetail= PhysicalCardActivateDFragment.newInstance();
                                    popupdetail.show(((MainActivity) thisActivity).getSupportFragmentManager(), "PhysicalCardActivateDFragment");

                                }else if(getPStatus.equals("3") || getPStatus.equals("4") ){

                                    fragment=PhysicalCardFragment.newInstance(true,"5");
                                    sFragmentName="PhysicalCardFragment";
                                    replaceFragment(fragment,sFragmentName);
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
     * An inner class, so it can use the fragment's thisActivity and dialog fields. showDialog
     * inflates the activate-wallet layout, puts msg into its content text and shows it as an
     * AlertDialog.
     */
    public class ThankViewDialog {
        public void showDialog(Activity activity, String msg){

            // get layout inflater
            LayoutInflater inflater = (LayoutInflater) thisActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Create a view with custom dialog design
            final View view = inflater.inflate(R.layout.dfragment_activate_wallet, null);
            TextView contentTxt=(TextView) view.findViewById(R.id.content_txt);
            TextView proceedTxt=(TextView) view.findViewById(R.id.proceed_txt);
            contentTxt.setText(msg);

            // The listener reads the dialog field only when tapped, and by then the field holds
            // the alert created below, so registering it before create works.
            proceedTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
            builder.setView(view);
            dialog = builder.create();
            dialog.show();

        }
    }
    /**
     * Replaces container_main's content with the given fragment under back-stack name sName, so
     * Back returns to the wallet screen.
     */
    public void replaceFragment(Fragment fragment, String sName) {
        ((MainActivity)thisActivity).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_main, fragment).addToBackStack(sName).commit();
    }
}
