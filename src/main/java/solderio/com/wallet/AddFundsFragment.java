/*
 * Screen for loading money into the wallet: the user types an amount or taps a preset, and the
 * screen checks it before handing it to CardOptionDFragment to choose a source. onCreateView must
 * run first, because it sets thisActivity and reads the day and month limits from
 * SharedPreference. Each onResume reconfigures MainActivity's toolbar and refreshes the cached
 * virtual card funds, and the physical card funds when the card status is "3" or "4". Proceed
 * compares the amount with those limits, then posts a balance request. Its asynchronous response
 * opens the source dialog only if the amount fits the returned balance.
 */
package solderio.com.wallet;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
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

public class AddFundsFragment extends Fragment implements View.OnClickListener {
    View mView;
    TextView availableAmtTxt, oneHundredTxt, twoHundredTxt, fiveHundredTxt, proceedTxt,
            dayLimitTxt, monthLimitTxt;
    EditText addAmtEdTxt;
    Activity thisActivity;
    /**
     * Tag for Log calls; it is the runtime class name, so a subclass would log under its own name.
     */
    String TAG = this.getClass().getName();
    private Fragment fragment = null;
    String sFragmentName = "";
    LinearLayout addFundLinear;
    AlertDialog dialog;
    /**
     * Text read from the amount field on the last proceed tap; the balance callback passes this
     * raw text, not the parsed Double, to CardOptionDFragment.
     */
    String getAmt = "";
    /**
     * Limits parsed in initialize; they stay 0 when the stored preference is empty, and then every
     * positive amount counts as over the limit.
     */
    int dayAmt = 0, monthAmt = 0;
    /**
     * Set while a physical card request is in flight so a repeated onResume does not start a
     * second one; cleared by either the response or the error callback.
     */
    boolean loading;

    public static AddFundsFragment newInstance() {
        AddFundsFragment fragment = new AddFundsFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)thisActivity).homeImg.setVisibility(View.GONE);
        ((MainActivity)thisActivity).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity)thisActivity).headLinear.setGravity(Gravity.LEFT);
        ((MainActivity)thisActivity).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity)thisActivity).toolbarTxt.setText("Add Funds");
        ((MainActivity)thisActivity).bottomNavigationView.setVisibility(View.GONE);
        // Reads the toolbar text back only to log it.
        String getOut = ((MainActivity)thisActivity).toolbarTxt.getText().toString();
        Log.i(TAG,"get create tooltxt==>> "+getOut);
        ((MainActivity)getActivity()).humbericon.setVisibility(View.GONE);
        ((MainActivity)getActivity()).backicon.setVisibility(View.VISIBLE);
        ((MainActivity)thisActivity).notificationFrame.setVisibility(View.GONE);
        ((MainActivity)thisActivity).walletBalanceLinear.setVisibility(View.GONE);
        ((MainActivity)thisActivity).aadharLinear.setVisibility(View.GONE);
        // Both card requests store the available amount in SharedPreference, where
        // CardOptionDFragment later reads it; nothing on this screen displays it.
        callVirtualCardAPI();
        String pCardStatus = SharedPreference.getPCardStatus(thisActivity);
        // Status "3" or "4" is the same test CardOptionDFragment uses to show the physical card
        // option, so both balances are cached whenever that option can appear.
        if(pCardStatus.equals("3") || pCardStatus.equals("4")) callPhysicalRCardAPI();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_add_funds, container, false);
        // Captured here because initialize and the later callbacks all use thisActivity rather
        // than calling getActivity again.
        thisActivity = getActivity();
        initialize();
        return mView;
    }

    private void initialize() {
        availableAmtTxt = mView.findViewById(R.id.available_amt_txt);
        addAmtEdTxt = mView.findViewById(R.id.add_amount_edtxt);
        oneHundredTxt = mView.findViewById(R.id.hundred_txt);
        twoHundredTxt = mView.findViewById(R.id.two_hundred_txt);
        fiveHundredTxt = mView.findViewById(R.id.five_hundred_txt);
        proceedTxt = mView.findViewById(R.id.proceed_to_payment_txt);
        addFundLinear = mView.findViewById(R.id.addfund_linear);
        dayLimitTxt = mView.findViewById(R.id.daylimit__txt);
        monthLimitTxt = mView.findViewById(R.id.monthlimit_txt);

        InputMethodManager imm = (InputMethodManager) thisActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT only asks for the keyboard; the system may ignore it if the field has no
        // focus yet.
        imm.showSoftInput(addAmtEdTxt, InputMethodManager.SHOW_IMPLICIT);
        String getAmt = SharedPreference.getWalletAmt(thisActivity);
        String getDayAmt = SharedPreference.getDayLimitAmt(thisActivity);
        String getMonthAmt = SharedPreference.getMonthLimitAmt(thisActivity);
        // The limit preferences must hold whole-number strings; a decimal string such as "5000.50"
        // makes Integer.parseInt throw out of initialize.
        if(!getDayAmt.isEmpty()) dayAmt = Integer.parseInt(getDayAmt);
        if(!getMonthAmt.isEmpty()) monthAmt = Integer.parseInt(getMonthAmt);

        // The wallet amount is shown as stored, with no parsing, so any text format in the
        // preference appears unchanged.
        availableAmtTxt.setText(getResources().getString(R.string.rs)+" "+getAmt);
        dayLimitTxt.setText(getResources().getString(R.string.rs)+" "+getDayAmt);
        monthLimitTxt.setText(getResources().getString(R.string.rs)+" "+getMonthAmt);

        oneHundredTxt.setOnClickListener(this);
        twoHundredTxt.setOnClickListener(this);
        fiveHundredTxt.setOnClickListener(this);
        proceedTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View targetView) {
        int id = targetView.getId();
        switch (id) {
            // Preset buttons only fill the field; the value is validated only when proceed is
            // tapped, so the user can still edit it.
            case R.id.hundred_txt:
                addAmtEdTxt.setText("100");
                break;
            case R.id.two_hundred_txt:
                addAmtEdTxt.setText("200");
                break;
            case R.id.five_hundred_txt:
                addAmtEdTxt.setText("500");
                break;
            case R.id.proceed_to_payment_txt:
                getAmt = addAmtEdTxt.getText().toString();
                double finalAmt = 0;
                try {
                    if(!getAmt.isEmpty()) finalAmt = Double.parseDouble(getAmt);
                } catch (NumberFormatException e) {
                    // not a number (a lone "."): finalAmt stays 0 and the amount is refused below
                }
                Log.i(TAG, "DAYLIMIT==>> "+dayAmt);
                Log.i(TAG, "MONTHLIMIT==>> "+monthAmt);
                // A zero, negative, empty or unparseable amount all leave finalAmt at 0 or below
                // and fall to the snackbar.
                if(finalAmt > 0) {
                    Log.i(TAG, "GETAMT==>> "+getAmt);
                    // This parse cannot throw here, because finalAmt is positive only when the
                    // same string already parsed.
                    Double dAmt = Double.parseDouble(getAmt);
                    // Both limits must hold. Example: day 5000, month 20000 and amount 600 pass;
                    // amount 6000 fails the day limit and shows the limit dialog without any
                    // network call.
                    if(finalAmt > dayAmt || finalAmt > monthAmt) {
                        new ThankViewDialog().showDialog(thisActivity,"You exceed the limit to load amount in wallet");
                    } else {
                        callBalancecAPI(dAmt);
                    }
                } else {
                    snackbarfun("Please enter correct value");
                }
                break;
        }
    }

    /**
     * Posts to the balance endpoint and compares the returned balance with amt before offering
     * funding sources.
     */
    private void callBalancecAPI(Double amt) {
        CustomRequest req = new CustomRequest();
        req.CustomStringRequest(thisActivity, Request.Method.POST, CommonUtitlites.jniGetString("", 59),
                new Response.Listener<String>() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response==>>" + response);
                        // The response arrives asynchronously; if the fragment is detached or its
                        // state is saved, showing a dialog fragment would commit a transaction
                        // that FragmentManager rejects, so the response is dropped.
                        if (!isAdded() || isStateSaved()) {
                            return;
                        }
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.has("status") && jsonObj.getBoolean("status")) {
                                JSONObject jsOb = jsonObj.getJSONObject("data");
                                Double getBal = jsOb.getDouble("balance");
                                Log.i(TAG, "get balance==>>"+getBal);
                                // Example: amt 500 with balance 300 shows the traffic_msg dialog;
                                // with balance 800 the source dialog opens with the text "500".
                                if (amt > getBal) {
                                    new ThankViewDialog().showDialog(thisActivity, getResources().getString(R.string.traffic_msg));
                                } else{
                                    CardOptionDFragment dialogFragment = CardOptionDFragment.newInstance(getAmt);
                                    dialogFragment.show(((MainActivity)thisActivity).getSupportFragmentManager(), "dialog");
                                }

                            } else {
                                // A false or missing status always shows the generic error; a
                                // message ending in "." also stacks a CommonAlertDialog with the
                                // same text on top.
                                new ThankViewDialog().showDialog(thisActivity, getResources().getString(R.string.common_error_msg));
                                if (jsonObj.has("message")) {
                                    String getMsg = jsonObj.getString("message");
                                    if (getMsg.endsWith(".")) {
                                        new CommonAlertDialog().showDialog(thisActivity, thisActivity.getResources().getString(R.string.common_error_msg));
                                    }
                                }
                            }
                        } catch (JSONException jsonEx) {
                            jsonEx.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    /**
     * Requests the virtual card funds with type "7" and the stored credentials, then caches
     * data.funds.available.amount as the VCard amount.
     */
    private void callVirtualCardAPI() {
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("type", "7");
        postParam.put("user_name", SharedPreference.getUserName(thisActivity));
        postParam.put("password", SharedPreference.getPassword(thisActivity));
        postParam.put("user_id", SharedPreference.getUserId(thisActivity));
        CustomRequest req = new CustomRequest();
        req.newStringRequest(thisActivity, true, CommonUtitlites.jniGetString("", 45),
                postParam, new Response.Listener<String>() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response==>>" + response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if(jsonObj.has("status") && jsonObj.getBoolean("status")) {
                                JSONObject dataObj = jsonObj.getJSONObject("data");
                                JSONObject getFund = dataObj.getJSONObject("funds");
                                JSONObject getAvailable = getFund.getJSONObject("available");
                                String getAmount = getAvailable.getString("amount");
                                Log.i(TAG, "vGETMAOUNT==>>"+getAmount);
                                // The amount is stored as the server's string; CardOptionDFragment
                                // parses it with Float.parseFloat, so it must be numeric or empty.
                                SharedPreference.setVCardAMT(thisActivity, getAmount);
                            } else {
                                if(jsonObj.has("message") ) {
                                    String getMsg = jsonObj.getString("message");
                                    if(getMsg.endsWith(".")) {
                                        new CommonAlertDialog().showDialog(thisActivity, thisActivity.getResources().getString(R.string.common_error_msg));
                                    }
                                    // On failure the server's message is shown in a snackbar,
                                    // after the alert when the message ends with ".".
                                    snackbarfun(getMsg);
                                }
                            }
                        } catch (JSONException jsonEx) {
                            jsonEx.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Same shape as callVirtualCardAPI but with type "13", and the result is cached as the PCard
     * amount; guarded by loading against overlap.
     */
    private void callPhysicalRCardAPI() {
        if (loading) {
            return;
        }
        loading = true;
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("type", "13");
        postParam.put("user_name", SharedPreference.getUserName(thisActivity));
        postParam.put("password", SharedPreference.getPassword(thisActivity));
        postParam.put("user_id", SharedPreference.getUserId(thisActivity));
        CustomRequest req = new CustomRequest();
        req.newStringRequest(thisActivity, true, CommonUtitlites.jniGetString("", 46),
                postParam, new Response.Listener<String>() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response==>>" + response);
                        try {
                            // Cleared before parsing so that a malformed response still releases
                            // the guard.
                            loading = false;
                            JSONObject jsonObj = new JSONObject(response);
                            if(jsonObj.has("status") && jsonObj.getBoolean("status")) {
                                JSONObject dataObj = jsonObj.getJSONObject("data");
                                JSONObject getFund = dataObj.getJSONObject("funds");
                                JSONObject getAvailable = getFund.getJSONObject("available");
                                String getAmount = getAvailable.getString("amount");
                                Log.i(TAG, "PGETMAOUNT==>>"+getAmount);
                                SharedPreference.setPCardAMT(thisActivity,getAmount);
                            } else {
                                if(jsonObj.has("message") ) {
                                    String getMsg = jsonObj.getString("message");
                                    if(getMsg.endsWith(".")) new CommonAlertDialog().showDialog(thisActivity, thisActivity.getResources().getString(R.string.common_error_msg));
                                    snackbarfun(getMsg);
                                }
                            }
                        } catch (JSONException jsonEx) {
                            jsonEx.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
            }
        });
    }

    /**
     * Adds the transaction to the back stack under fragname, so Back returns to this screen.
     */
    public void replaceFragment(Fragment fragment, String fragname) {
        ((MainActivity) thisActivity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_main, fragment)
                .addToBackStack(fragname)
                .commit();
    }

    private void snackbarfun(final String getMsg) {
        // Anchored on addFundLinear, so the snackbar needs the view from onCreateView to exist.
        Snackbar.make(addFundLinear, getMsg, Snackbar.LENGTH_LONG)
                .setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();
    }

    /**
     * Inner class so it can reach the fragment's thisActivity and dialog fields.
     */
    public class ThankViewDialog {
        public void showDialog(Activity activity, String msg) {
            LayoutInflater inflater = (LayoutInflater) thisActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view1 = inflater.inflate(R.layout.dfragment_activate_wallet, null);
            TextView containTxt = view1.findViewById(R.id.content_txt);
            containTxt.setText(msg);
            TextView btnfunktxt =  view1.findViewById(R.id.proceed_txt);
            btnfunktxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses whatever the shared dialog field holds when tapped, which is the
                    // most recently created dialog.
                    dialog.dismiss();
                }
            });
            AlertDialog.Builder alert = new AlertDialog.Builder(thisActivity);
            alert.setView(view1);
            // Stored in the fragment field so the button listener above can reach it.
            dialog = alert.create();
            dialog.show();
        }
    }
}
