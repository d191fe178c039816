/*
 * Shows the signed-in user's virtual card: its number, expiry and CVV on a two-sided card that
 * flips when tapped, and its available balance. onCreateView inflates the layout, keeps the host
 * activity and binds the views. Each onResume then sets up the host toolbar, reads the factory
 * arguments, starts the card and CVV requests when the arguments call for them, and registers the
 * click handlers. The amount field, when shown, checks the entry against the stored wallet balance
 * and then hands off to AccessPinActivity. Top-up requests go through a shared loading flag, so
 * only one can be in flight at a time.
 */
package solderio.com.wallet;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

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
import solderio.com.library.Rotate3dAnimation;
import solderio.com.library.SharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateCardFragment extends Fragment implements View.OnClickListener{
    View mView;
    Activity thisActivity;
    String TAG = getClass().getName();
    LinearLayout headLinear;
    ViewFlipper cardViewFlip;
    /**
     * Set by both flip methods just before each flip.
     */
    int oneOrTwo;
    CardView cardFrontCView,cardBackCView;
    FrameLayout cardBackFrame,cardFrontFrame;
    TextView activateCardTxt,expireDateTxt,cardNumberTxt,cvvTxt,availableAmtTxt,cardTypeTxt,activateLblTxt;
    Boolean getApplyStatus =false;
    /**
     * Filled from the "CARDTYPE" argument on every resume and stays false when no arguments were
     * given, so the plain factory leads to the card-loading branch in onResume.
     */
    Boolean cardType = false;
    EditText amountEdtxt;
    /**
     * Filled from "CARDAMTTYPE"; only the value "2" is tested, and it switches the screen into
     * add-fund mode.
     */
    String type = "";
    TextView fourdigitTxt,fundTxt;
    /**
     * Shared with the inner dialog class, which assigns it on show and dismisses it from its own
     * button.
     */
    AlertDialog dialog;
    String cardNumber = "";
    String expireDate = "";
    String cvv = "";
    /**
     * A field rather than a local, so it must be cleared before each rebuild or a second card
     * response would append to the old text.
     */
    String cardSplit = "";
    /**
     * Guards the two top-up requests. It is set before sending and cleared in both the response
     * and error listeners, so a second tap while a request is in flight returns at once.
     */
    boolean loading ;
    public ActivateCardFragment() {
        // Required empty public constructor
    }


    /**
     * With no arguments, onResume keeps cardType false and type empty and takes the virtual-card
     * branch.
     */
    public static ActivateCardFragment newInstance() {
        ActivateCardFragment fragment = new ActivateCardFragment();
        return fragment;
    }
    public static ActivateCardFragment newInstance(Boolean cardType) {
        ActivateCardFragment fragment = new ActivateCardFragment();
        Bundle args = new Bundle();
        args.putBoolean("CARDTYPE", cardType);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * cardAmt is stored under "CARDAMTTYPE"; passing "2" makes onResume show the card with the
     * add-fund link instead of the amount field.
     */
    public static ActivateCardFragment newInstance(Boolean cardType, String cardAmt) {
        ActivateCardFragment fragment = new ActivateCardFragment();
        Bundle args = new Bundle();
        args.putBoolean("CARDTYPE", cardType);
        args.putString("CARDAMTTYPE", cardAmt);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        // The toolbar and navigation changes run on every resume, so returning from
        // AccessPinActivity restores this screen's header. They assume the host is MainActivity
        // and cast to it without a check.
        super.onResume();

        ((MainActivity) thisActivity).homeImg.setVisibility(View.GONE);
        ((MainActivity) thisActivity).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity). headLinear.setGravity(Gravity.LEFT);
        ((MainActivity) thisActivity).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).toolbarTxt.setText("Card Details");
        ((MainActivity) thisActivity).bottomNavigationView.setVisibility(View.GONE);
        String getToolTxt = ((MainActivity) thisActivity).toolbarTxt.getText().toString();
        Log.i(TAG, "get create tooltxt==>> " + getToolTxt);
        ((MainActivity) getActivity()).humbericon.setVisibility(View.GONE);
        ((MainActivity) getActivity()).backicon.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).notificationFrame.setVisibility(View.GONE);
        ((MainActivity) thisActivity).walletBalanceLinear.setVisibility(View.GONE);
        // Arguments are read here rather than in onCreate, so they are read again on each resume.
        // A missing "CARDAMTTYPE" key yields the empty default rather than null, which keeps the
        // equals calls below safe.
        if (getArguments() != null) {
            cardType = getArguments().getBoolean("CARDTYPE");
            type = getArguments().getString("CARDAMTTYPE", "");
        }

        Log.i(TAG, "cardType==>> " + cardType + " type==>> " + type);

        // Runs when cardType is false or type is "2". The card and CVV requests are sent together
        // and may answer in either order; each fills different views.
        if(cardType==false || type.equals("2")) {
            cardTypeTxt.setText("SoldeRio Virtual Card");
            activateCardTxt.setVisibility(View.VISIBLE);
            amountEdtxt.setVisibility(View.VISIBLE);
            fundTxt.setVisibility(View.GONE);
            callVirtualCardAPI();
            callVirtualCVVAPI();

            // Add-fund mode overrides the defaults just set: the amount field and button stay
            // hidden until the fund link is tapped, and the button label is set ahead of time.
            if(type.equals("2")){
                cardTypeTxt.setText("SoldeRio Virtual Card");
                activateCardTxt.setVisibility(View.GONE);
                amountEdtxt.setVisibility(View.GONE);
                activateCardTxt.setText("Add Fund");
                fundTxt.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are attached on every resume; that works because setOnClickListener replaces
        // rather than adds, and because the views already exist from onCreateView.
        activateLblTxt.setVisibility(View.GONE);
        cardFrontCView.setOnClickListener(this);
        cardBackCView.setOnClickListener(this);
        activateCardTxt.setOnClickListener(this);
        fundTxt.setOnClickListener(this);
    }

    /**
     * Top-up request with type "10", the signed-in credentials from shared preferences and the
     * given amount. On success it shows the new balance, clears the field and opens a
     * SuccessDFragment with the returned id and amount.
     */
    private void callWVirtualCardAPI(final String amount) {
        if (loading)return;

        // The flag is raised before the request is built, so even a request that fails on the
        // network clears it only through onErrorResponse.
        loading=true;
        Map<String, String> stringMap = new HashMap<String, String>();
        stringMap.put("type", "10");
        stringMap.put("user_name", SharedPreference.getUserName(thisActivity));
        stringMap.put("password", SharedPreference.getPassword(thisActivity));
        stringMap.put("user_id", SharedPreference.getUserId(thisActivity));
        stringMap.put("amount", amount);
        CustomRequest customRequest = new CustomRequest();
        customRequest.newStringRequest(thisActivity, true, CommonUtitlites.jniGetString("", 51), stringMap, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);
                try {

                    // Cleared before parsing, so malformed JSON that jumps to the catch block
                    // still leaves the flag down for the next attempt.
                    loading=false;

                    JSONObject jObj = new JSONObject(response);
                    // A missing "status" key counts as failure and falls to the else branch.
                    if (jObj.has("status") && jObj.getBoolean("status")) {
                        String walletId = jObj.getJSONObject("data").getString("id");
                        String amount = jObj.getJSONObject("data").getString("amount");
                        availableAmtTxt.setText("Rs."+ amount);
                        amountEdtxt.setText("");
                        SuccessDFragment success = SuccessDFragment.newInstance(true,walletId,amount,false,"");
                        success.show(((MainActivity)thisActivity).getSupportFragmentManager(),"dialog");

                    }
                    else {

                        // A failure with a "data" object shows its description in a failure
                        // SuccessDFragment. The "message" check below runs as well, so both can
                        // appear.
                        if (jObj.has("data")) {
                            String errorDesc = jObj.getJSONObject("data").getString("description");
                            SuccessDFragment success = SuccessDFragment.newInstance(false,"",amount,errorDesc,false);
                            success.show(((MainActivity)thisActivity).getSupportFragmentManager(),"dialog");
                        }

                        if (jObj.has("message")) {
                            String message = jObj.getString("message");
                            // A message ending in a period also brings up the common error dialog;
                            // the snackbar with the raw message is shown in either case.
                            if(message.endsWith("."))
                                new CommonAlertDialog().showDialog(thisActivity,thisActivity.getResources().getString(R.string.common_error_msg));
                            snackbarfun(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading=false;
            }
        });

    }

    /**
     * Works like the virtual top-up but sends type "11" to its own endpoint, and on failure
     * reports only the "message" field, with no dialog for a "data" description.
     */
    private void callWPhysicalCardAPI(final String amount) {
        if(loading)return;
        loading=true;
        Map<String, String> stringMap = new HashMap<String, String>();
        stringMap.put("type", "11");
        stringMap.put("user_name", SharedPreference.getUserName(thisActivity));
        stringMap.put("password", SharedPreference.getPassword(thisActivity));
        stringMap.put("user_id", SharedPreference.getUserId(thisActivity));
        stringMap.put("amount", amount);
        CustomRequest customRequest = new CustomRequest();
        customRequest.newStringRequest(thisActivity, true, CommonUtitlites.jniGetString("", 52), stringMap, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);
                try {

                    loading=false;
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.has("status") && jObj.getBoolean("status")) {
                        String walletId = jObj.getJSONObject("data").getString("id");
                        String amount = jObj.getJSONObject("data").getString("amount");
                        availableAmtTxt.setText("Rs."+ amount);
                        amountEdtxt.setText("");
                        SuccessDFragment success = SuccessDFragment.newInstance(true,walletId,amount,false,"");
                        success.show(((MainActivity)thisActivity).getSupportFragmentManager(),"dialog");

                    }

                    else {
                        if (jObj.has("message")) {
                            String message = jObj.getString("message");
                            if(message.endsWith("."))
                                new CommonAlertDialog().showDialog(thisActivity,thisActivity.getResources().getString(R.string.common_error_msg));
                            snackbarfun(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading=false;
            }
        });

    }

    /**
     * Fetches the card record with request type "7". The available amount is saved to preferences
     * on any successful response, but the card details are shown only when the returned id matches
     * the card id stored in preferences.
     */
    private void callVirtualCardAPI() {
        Map<String, String> stringMap = new HashMap<String, String>();
        stringMap.put("type", "7");
        stringMap.put("user_name", SharedPreference.getUserName(thisActivity));
        stringMap.put("password", SharedPreference.getPassword(thisActivity));
        stringMap.put("user_id", SharedPreference.getUserId(thisActivity));
        CustomRequest customRequest = new CustomRequest();
        customRequest.newStringRequest(thisActivity, true, CommonUtitlites.jniGetString("", 45), stringMap, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                // The response carries the full card number, so only its arrival is logged
                Log.i(TAG, "response==>> received");
                try {

                    JSONObject jObj = new JSONObject(response);
                    // Path read here: data.funds.available holds amount and currency, and data
                    // itself holds id, number, holder.name and date.expiry/issued. A missing key
                    // throws JSONException, which is caught and only printed.
                    if (jObj.has("status") && jObj.getBoolean("status")) {
                        JSONObject jsondata = jObj.getJSONObject("data").getJSONObject("funds");
                        String amount = jsondata.getJSONObject("available").getString("amount");
                        // Saved before the id check, so the stored amount updates even when the
                        // card is not shown.
                        SharedPreference.setVCardAMT(thisActivity,amount);
                        String currency = jsondata.getJSONObject("available").getString("currency");
                        Log.i(TAG, "GET CURRENCY==>> " + currency);
                        Log.i(TAG, "GET AMT==>> " + amount);
                        String cardId = jObj.getJSONObject("data").getString("id");
                        // On a mismatch the fixed not-assigned dialog appears, and its button
                        // leaves the screen.
                        if(cardId.equals(SharedPreference.getVCardId(thisActivity))){
                            String cardNumber = jObj.getJSONObject("data").getString("number");
                            String holderName = jObj.getJSONObject("data").getJSONObject("holder").getString("name");
                            JSONObject jsonObj = jObj.getJSONObject("data").getJSONObject("date");
                            String expireDate= jsonObj.getString("expiry");
                            String issuedDate = jsonObj.getString("issued");

                            availableAmtTxt.setText("Rs."+ amount);

                            Log.i(TAG, "CARDNUMBER LENGTH==>> " + cardNumber.length());
                            Log.i(TAG, "EXPIREDATE LENGTH==>> " + expireDate.length());

                            // Group the card number in blocks of four digits
                            cardSplit = "";
                            // A space goes after the 4th, 8th and 12th characters:
                            // "1234567812345678" becomes "1234 5678 1234 5678". Longer numbers
                            // keep all digits after the 12th as one block.
                            for(int i=0;i<cardNumber.length();i++){
                                    cardSplit+=cardNumber.charAt(i);
                                if(i==3||i==7||i==11){
                                    cardSplit+=" ";
                                }
                            }

                            // Expiry comes as yyyy-MM..., shown as MM/yy
                            String[] separated = expireDate.split("-");
                            Log.i(TAG, "SHOW FIRST==> " + separated[0]);
                            Log.i(TAG, "SHOW SECOND==>> " + (separated.length > 1 ? separated[1] : ""));
                            // Math.min keeps substring in range for numbers shorter than four
                            // characters; an empty number gives an empty label.
                            fourdigitTxt.setText(cardNumber.substring(0,Math.min(4,cardNumber.length())));
                            // With a dash, the result is the second part, a slash, then the third
                            // and fourth characters of the first part, so yyyy-MM becomes MM/yy.
                            // With no dash, the raw expiry string is shown.
                            String collectExpDate = separated.length > 1 ? separated[1]+"/"+separated[0].charAt(2)+separated[0].charAt(3) : expireDate;
                            // An empty number or expiry leaves whatever the layout already shows
                            // in those views.
                            if(!cardNumber.isEmpty())
                                cardNumberTxt.setText(cardSplit);
                            Log.i(TAG, "expireDate==>> " + expireDate);
                            if(!expireDate.isEmpty())
                                expireDateTxt.setText(collectExpDate);
                        }else{
                            // The msg argument is not used; the dialog sets its own fixed text.
                            new ThankViewDialog().showDialog(thisActivity, "hi");
                        }

                    }  else {
                        if (jObj.has("message")) {
                            String message = jObj.getString("message");
                            if(message.endsWith("."))
                                new CommonAlertDialog().showDialog(thisActivity,thisActivity.getResources().getString(R.string.common_error_msg));
                            snackbarfun(message);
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
     * Fetches the CVV with request type "14" and writes data.value into the back face. Failures
     * are reported the same way as in the card request, through the dialog and the snackbar.
     */
    private void callVirtualCVVAPI() {
        Map<String, String> stringMap = new HashMap<String, String>();
        stringMap.put("type", "14");
        stringMap.put("user_name", SharedPreference.getUserName(thisActivity));
        stringMap.put("password", SharedPreference.getPassword(thisActivity));
        stringMap.put("user_id", SharedPreference.getUserId(thisActivity));
        CustomRequest customRequest = new CustomRequest();
        // Sent with false as the second argument, where the other three requests pass true.
        customRequest.newStringRequest(thisActivity, false, CommonUtitlites.jniGetString("", 56), stringMap, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                // The response carries the CVV, so only its arrival is logged
                Log.i(TAG, "response==>> received");
                try {

                    JSONObject jObj = new JSONObject(response);
                    if (jObj.has("status") && jObj.getBoolean("status")) {
                        String cvvNumber = jObj.getJSONObject("data").getString("value");
                        cvvTxt.setText(cvvNumber);

                    }  else {
                        if (jObj.has("message")) {
                            String message = jObj.getString("message");
                            if(message.endsWith("."))
                                new CommonAlertDialog().showDialog(thisActivity,thisActivity.getResources().getString(R.string.common_error_msg));
                            snackbarfun(message);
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

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_activate_card, container, false);
        // The activity is kept here, before any request is made, because the request callbacks and
        // onResume reach it through this field.
        thisActivity = getActivity();
        initialize();
        return mView;
    }

    /**
     * Views are looked up once per inflated layout; onResume and the callbacks rely on these
     * fields being set and do not check them for null.
     */
    private void initialize(){
        headLinear = (LinearLayout)mView.findViewById(R.id.activate_head_linear);
        cardViewFlip = (ViewFlipper)mView.findViewById(R.id.card_viewflipper);
        activateCardTxt = (TextView)mView.findViewById(R.id.activate_card_txt);
        cardFrontCView = (CardView)mView.findViewById(R.id.card_front_cview);
        cardBackCView = (CardView)mView.findViewById(R.id.card_back_cview);
        expireDateTxt = (TextView)mView.findViewById(R.id.expire_date_txt);
        cardNumberTxt = (TextView)mView.findViewById(R.id.card_number_txt);
        cvvTxt = (TextView)mView.findViewById(R.id.cvv_txt);
        availableAmtTxt = (TextView)mView.findViewById(R.id.available_amt_txt);
        cardTypeTxt = (TextView)mView.findViewById(R.id.card_type_txt);
        activateLblTxt = (TextView)mView.findViewById(R.id.activate_lbl_txt);
        amountEdtxt = (EditText) mView.findViewById(R.id.amount_edtxt);
        fourdigitTxt = (TextView) mView.findViewById(R.id.fourdigit_txt);
        fundTxt = (TextView) mView.findViewById(R.id.fund_txt);

        // Backgrounds are set in code, replacing whatever the layout gives the two card faces.
        cardFrontCView.setBackgroundResource(R.drawable.card_background);
        cardBackCView.setBackgroundResource(R.drawable.card_back_bg);
    }

    /**
     * Triggered by tapping the back face. The flipper's size is read at tap time, so the pivot is
     * the centre of the laid-out view.
     */
    private void flipToFront() {
        final float centerX = cardViewFlip.getWidth() / 2.0f;
        final float centerY = cardViewFlip.getHeight() / 2.0f;
        // The counter is set to 1 on each call, so each tap runs the branch below.
        oneOrTwo = 1;
        int mduration = 300;
        if (oneOrTwo == 1) {

            oneOrTwo = 2;
            // Create and configure new ViewFlipper's IN Animation
            final Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 0, false);
            // The outgoing face turns from 0 to 90 degrees over 300 ms, and the incoming one
            // starts 300 ms later and turns from -90 to 0. The old face reaches edge-on before the
            // new one appears: 600 ms in all.
            rotation.setDuration(mduration);
            rotation.setStartOffset(mduration);
            cardViewFlip.setInAnimation(rotation);

            // Create and configure new ViewFlipper's OUT Animation
            final Rotate3dAnimation rotate = new Rotate3dAnimation(0, 90, centerX, centerY, 0, false);
            rotate.setDuration(mduration);
            cardViewFlip.setOutAnimation(rotate);

            // Do the ViewFlipping
            cardViewFlip.showNext();

        } else {

            oneOrTwo = 1;

            cardBackCView.setVisibility(View.VISIBLE);
            cardFrontCView.setVisibility(View.GONE);

            final Rotate3dAnimation rotation = new Rotate3dAnimation(0, 0, centerX, centerY, 0, false);
            rotation.setDuration(mduration);
            rotation.setStartOffset(mduration);
            cardViewFlip.setInAnimation(rotation);

            // Create and configure new ViewFlipper's OUT Animation
            final Rotate3dAnimation rotate = new Rotate3dAnimation(0, 0, centerX, centerY, 0, false);
            rotate.setDuration(mduration);
            cardViewFlip.setOutAnimation(rotate);

            // Do the ViewFlipping
            cardViewFlip.showPrevious();
        }
    }
    /**
     * Triggered by tapping the front face. It mirrors flipToFront with the angles reversed: out 0
     * to -90, then in 90 to 0, so the card turns the other way.
     */
    private void flipToBack() {
        final float centerX = cardViewFlip.getWidth() / 2.0f;
        final float centerY = cardViewFlip.getHeight() / 2.0f;
        oneOrTwo = 1;
        int mduration = 300;
        if (oneOrTwo == 1) {

            oneOrTwo = 2;
            // Create and configure new ViewFlipper's IN Animation
            final Rotate3dAnimation rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 0, false);
            rotation.setDuration(mduration);
            rotation.setStartOffset(mduration);
            cardViewFlip.setInAnimation(rotation);

            // Create and configure new ViewFlipper's OUT Animation
            final Rotate3dAnimation rotate = new Rotate3dAnimation(0, -90, centerX, centerY, 0, false);
            rotate.setDuration(mduration);
            cardViewFlip.setOutAnimation(rotate);

            // Do the ViewFlipping
            cardViewFlip.showNext();

        } else {

            oneOrTwo = 1;

            cardBackCView.setVisibility(View.VISIBLE);
            cardFrontCView.setVisibility(View.GONE);

            final Rotate3dAnimation rotation = new Rotate3dAnimation(0, 0, centerX, centerY, 0, false);
            rotation.setDuration(mduration);
            rotation.setStartOffset(mduration);
            cardViewFlip.setInAnimation(rotation);

            // Create and configure new ViewFlipper's OUT Animation
            final Rotate3dAnimation rotate = new Rotate3dAnimation(0, 0, centerX, centerY, 0, false);
            rotate.setDuration(mduration);
            cardViewFlip.setOutAnimation(rotate);

            // Do the ViewFlipping
            cardViewFlip.showPrevious();
        }
    }

    /**
     * Anchored to the header layout. The empty-labelled action with a no-op listener adds no
     * visible button.
     */
    private void snackbarfun(String msg){
        Snackbar snackbar = Snackbar
                .make(headLinear, msg, Snackbar.LENGTH_LONG)
                .setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        snackbar.show();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Reveals the amount field and the "Add Fund" button and hides this link; nothing is
            // sent until the button is tapped.
            case R.id.fund_txt:
                fundTxt.setVisibility(View.GONE);
                amountEdtxt.setVisibility(View.VISIBLE);
                activateCardTxt.setVisibility(View.VISIBLE);
                activateCardTxt.setText("Add Fund");
                break;

            case R.id.card_back_cview:
                flipToFront();
                break;
            case R.id.card_front_cview:
                flipToBack();
                break;
            // Acts only in add-fund mode (type "2"); in any other mode the tap does nothing.
            case R.id.activate_card_txt:
                Log.i(TAG, "type==>> " + type);
                if(type.equals("2")) {
                    Log.i(TAG, "CALL VIRTUAL");
                    String amt = amountEdtxt.getText().toString();
                    // Empty or non-numeric text leaves the amount at 0, which is then caught by
                    // the non-positive check below.
                    Float amount = 0.0f;
                    try {
                        if(!amt.isEmpty())
                            amount = Float.parseFloat(amt);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    String walletAmt = SharedPreference.getWalletAmt(thisActivity);
                    // An empty stored balance counts as zero, so any positive amount is then
                    // rejected as insufficient.
                    Float walletBalance = walletAmt.isEmpty() ? 0f : Float.parseFloat(walletAmt);
                    // The balance check comes first. With a stored balance of "500", "600" tints
                    // the field and shows the toast, "0" or "abc" gets the correct-amount
                    // snackbar, and "250" opens the PIN screen.
                    if (amount > walletBalance) {
                        // setBackgroundTintList exists only from Lollipop on, so older devices get
                        // just the text colour change.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            amountEdtxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        }
                        amountEdtxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        Toast.makeText(thisActivity, "insufficient Balance", Toast.LENGTH_SHORT).show();
                    } else if(amount<=0.0f){
                        snackbarfun("Please enter correct amount");
                    }else {
                        Intent i = new Intent(thisActivity, AccessPinActivity.class);
                        // The raw field text is passed on, not the parsed float, so "250.0"
                        // travels as typed. TYPE "3" and an empty RECEIVER go with it.
                        i.putExtra("AMOUNT", amt);
                        i.putExtra("TYPE", "3");
                        i.putExtra("RECEIVER", "");
                        startActivity(i);
                    }
                }
                break;
        }
    }

    /**
     * Inner class so it can use the fragment's activity and dialog fields; the activity parameter
     * is not used.
     */
    public class ThankViewDialog {
        public void showDialog(Activity activity, String msg) {
            LayoutInflater inflater = (LayoutInflater) thisActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dfragment_activate_wallet, null);

            TextView contentTxt = (TextView) layout.findViewById(R.id.content_txt);
            contentTxt.setText("Virtual card is not yet Assign for you,Please contact support@wallet.example");
            TextView proceedTxt = (TextView) layout.findViewById(R.id.proceed_txt);


            proceedTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going back first closes this card screen; the dialog is then dismissed so it
                    // does not outlive it.
                    thisActivity.onBackPressed();
                    dialog.dismiss();
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
            builder.setView(layout);
            // Made non-cancelable, so the proceed text is the only way out of the dialog.
            dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
