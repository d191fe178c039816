/*
 * Shows the user's physical wallet card and lets them move wallet money onto it. Arguments from
 * the factory methods are read in onResume, which sets the host MainActivity's toolbar, picks a
 * view mode and starts the card-details request. That request fills in the masked card face and
 * the available amount, and stores the card id in a field for the PIN-reset request. Tapping the
 * add-fund button checks the typed amount against the saved wallet balance before opening
 * AccessPinActivity. Both card requests share the loading flag, so a second one is dropped while
 * another is in flight.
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
import solderio.com.library.SharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalCardFragment extends Fragment implements View.OnClickListener {
    String TAG = getClass().getName();

    View mView;
    Activity thisActivity;
    LinearLayout headLinear;
    AlertDialog dialog;
    TextView activateCardTxt, cardNumberTxt, expireDateTxt, cvvTxt, resetPinTxt, cardTypeTxt, availableAmtTxt,
            activateLblTxt,firstFour;
    EditText amountEdtxt;

    CardView cardFrontCView;
    CardView cardBackCView;
    ViewFlipper cardViewFlip;
    /**
     * None of oneOrTwo, getApplyStatus, cardNumber, expireDate or cvv is read in this class; the
     * response handlers use their own locals.
     */
    int oneOrTwo;
    Boolean getApplyStatus = false;
    Boolean cardType = false;
    String type = "";
    String cardNumber = "";
    String expireDate = "";
    String cvv = "";
    TextView fundTxt;

    String cardSplit="";

    /**
     * Set when callWPhysicalCardAPI or callPhysicalRCardAPI starts and cleared in each one's
     * success and error listener, so at most one of the two is in flight.
     */
    boolean loading;
/**
 * Card id from the latest successful card-details response; callResetPinAPI sends it as card_id,
 * so until a fetch succeeds it still holds its initial value.
 */
String id="";
    /**
     * No arguments are set here, so getArguments() is null in onResume and the card-details
     * request is not made.
     */
    public static PhysicalCardFragment newInstance() {
        PhysicalCardFragment fragment = new PhysicalCardFragment();
        return fragment;
    }

    /**
     * Stored under CARDTYPE; a true value makes onResume fetch and show the card in read-only
     * mode.
     */
    public static PhysicalCardFragment newInstance(Boolean cardType) {
        PhysicalCardFragment fragment = new PhysicalCardFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("CARDTYPE", cardType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The type string goes under CARDAMTTYPE; "1" also triggers the fetch and then switches the
     * screen to the transfer form.
     */
    public static PhysicalCardFragment newInstance(Boolean cardType, String type) {
        PhysicalCardFragment fragment = new PhysicalCardFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("CARDTYPE", cardType);
        bundle.putString("CARDAMTTYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) thisActivity).homeImg.setVisibility(View.GONE);
        ((MainActivity) thisActivity).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).headLinear.setGravity(Gravity.LEFT);
        ((MainActivity) thisActivity).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).bottomNavigationView.setVisibility(View.GONE);

        String toolbarTitle = ((MainActivity) thisActivity).toolbarTxt.getText().toString();
        Log.i(TAG, "get create tooltxt==>> " + toolbarTitle);

        ((MainActivity) getActivity()).humbericon.setVisibility(View.GONE);
        ((MainActivity) getActivity()).backicon.setVisibility(View.VISIBLE);

        ((MainActivity) thisActivity).notificationFrame.setVisibility(View.GONE);
        ((MainActivity) thisActivity).walletBalanceLinear.setVisibility(View.GONE);

        // Arguments are re-read on every resume, so returning from AccessPinActivity restores the
        // same mode and fetches the card again.
        if (getArguments() != null) {
            cardType = getArguments().getBoolean("CARDTYPE");
            type = getArguments().getString("CARDAMTTYPE", "");

        }

        Log.i(TAG, "cardType==>> " + cardType+" type==>> "+type);

        // Read-only mode hides the amount box and add-fund button and shows fundTxt, which the
        // user can tap to reveal them.
        if (cardType || type.equals("1")) {
            cardTypeTxt.setText("Acmewallet Physical Card");
                amountEdtxt.setVisibility(View.GONE);
                activateCardTxt.setVisibility(View.GONE);
                fundTxt.setVisibility(View.VISIBLE);

            callPhysicalRCardAPI();

            // Transfer mode undoes the read-only settings above, so the ordering matters: the form
            // is visible straight away with the button labelled Add Fund.
            if (type.equals("1")) {
                ((MainActivity) thisActivity).toolbarTxt.setText("Transfer Money to Card");
                cardTypeTxt.setText("Acmewallet Physical Card");
                amountEdtxt.setVisibility(View.VISIBLE);
                activateCardTxt.setVisibility(View.VISIBLE);
                fundTxt.setVisibility(View.GONE);
                activateCardTxt.setText("Add Fund");
                resetPinTxt.setVisibility(View.GONE);
            }
        }
        // Runs in every mode, so the reset-PIN control is never visible after onResume and its
        // click listener has no visible target.
        resetPinTxt.setVisibility(View.GONE);

        // All three listeners route to onClick below; resetPinTxt has no case there, so tapping it
        // does nothing.
        activateCardTxt.setOnClickListener(this);
        resetPinTxt.setOnClickListener(this);
        fundTxt.setOnClickListener(this);
    }

    /**
     * Sends a transfer of the given amount and, on success, updates the shown balance, clears the
     * input and opens a success dialog with the returned id and amount.
     */
    private void callWPhysicalCardAPI(final String amount) {
        // Returns without sending when any card request is pending.
        if (!loading) {
            loading = true;
        } else {
            return;
        }

        Map<String, String> sendParams = new HashMap<>();
        sendParams.put("type", "11");
        sendParams.put("user_name", SharedPreference.getUserName(thisActivity));
        sendParams.put("password", SharedPreference.getPassword(thisActivity));
        sendParams.put("user_id", SharedPreference.getUserId(thisActivity));
        sendParams.put("amount", amount);

        CustomRequest cr = new CustomRequest();
        String url = CommonUtitlites.jniGetString("", 52);
        cr.newStringRequest(thisActivity, true, url, sendParams, new Response.Listener<String>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);
                try {
                    // Cleared before parsing, so a malformed response still lets the next request
                    // run.
                    loading = false;
                    JSONObject object = new JSONObject(response);
                    if (object.has("status") && object.getBoolean("status")) {
                        // Local id shadows the field, so the stored card id is not changed by a
                        // transfer.
                        String id = object.getJSONObject("data").getString("id");
                        String amt = object.getJSONObject("data").getString("amount");
                        availableAmtTxt.setText("Rs." + amt);
                        amountEdtxt.setText("");
                        SuccessDFragment.newInstance(true, id, amt, false, "").show(((MainActivity) thisActivity).getSupportFragmentManager(), "dialog");

                    } else {
                        // A failure can carry both data and message; both are handled, so the user
                        // can see a failure dialog and a snackbar together.
                        if (object.has("data")) {
                            String error_res = object.getJSONObject("data").getString("description");
                            SuccessDFragment.newInstance(false, "", amount, error_res, false).show(
                                    ((MainActivity) thisActivity).getSupportFragmentManager(), "dialog");
                        }
                        if (object.has("message")) {
                            String errorMsg = object.getString("message");
                            // A message ending in a period also brings up the generic error dialog
                            // from resources; the raw message is still shown in the snackbar.
                            if (errorMsg.endsWith(".")) {
                                new CommonAlertDialog().showDialog(thisActivity, thisActivity.getResources().getString(R.string.common_error_msg));
                            }
                            snackbarfun(errorMsg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
     * Loads the card for this user and fills the amount, card number, first-four label and expiry;
     * the card id and available amount are saved for later use.
     */
    private void callPhysicalRCardAPI() {
        if (!loading) {
            loading = true;
        } else {
            return;
        }

        Map<String, String> sendParams = new HashMap<>();
        sendParams.put("type", "13");
        sendParams.put("user_name", SharedPreference.getUserName(thisActivity));
        sendParams.put("password", SharedPreference.getPassword(thisActivity));
        sendParams.put("user_id", SharedPreference.getUserId(thisActivity));

        CustomRequest cr = new CustomRequest();
        String url = CommonUtitlites.jniGetString("", 46);
        cr.newStringRequest(thisActivity, true, url, sendParams, new Response.Listener<String>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);
                try {
                    loading = false;
                    JSONObject object = new JSONObject(response);
                    if (object.has("status") && object.getBoolean("status")) {

                        JSONObject jObFund = object.getJSONObject("data").getJSONObject("funds").getJSONObject("available");
                        String amt1 = jObFund.getString("amount");
                        // The available amount is saved to shared preferences as well as shown on
                        // screen.
                        SharedPreference.setPCardAMT(thisActivity, amt1);

                        String currency = jObFund.getString("currency");

                        id = object.getJSONObject("data").getString("id");

                        Log.i(TAG, "GET ID==>> " + id);

                        Log.i(TAG, "GET CURRENCY==>> " + currency);

                        Log.i(TAG, "GET AMT==>> " + amt1);

                        String cardNumber = object.getJSONObject("data").getString("number");

                        // Holder name and issue date are read but not kept; getString still throws
                        // JSONException if a key is missing, which skips the rest of the update.
                        object.getJSONObject("data").getJSONObject("holder").getString("name");

                        JSONObject dateObj = object.getJSONObject("data").getJSONObject("date");

                        String expireDate = dateObj.getString("expiry");

                        dateObj.getString("issued");

                        availableAmtTxt.setText("Rs." + amt1);

                        Log.i(TAG, "CARDNUMBER LENGTH==>> " + cardNumber.length());
                        Log.i(TAG, "EXPIREDATE LENGTH==>> " + expireDate.length());

                        // group the card number in blocks of four digits
                        cardSplit = "";
                        // Adds a space after the 4th, 8th and 12th character; for example
                        // "1234567812345678" becomes "1234 5678 1234 5678". Characters past the
                        // 16th are appended to the last group with no space.
                        for(int i=0;i<cardNumber.length();i++) {
                            cardSplit+=(cardNumber.charAt(i));

                            Log.i(TAG, "COLLECT CHAR==>> "+cardSplit);

                            if(i==3||i==7|| i==11) {
                                cardSplit=cardSplit+" ";

                            }

                        }
                        // Math.min keeps substring in range, so a number shorter than four
                        // characters is shown whole and an empty one gives an empty label.
                        String first=cardNumber.substring(0,Math.min(4,cardNumber.length()));
                        firstFour.setText(first);

                        String[] splitArr=expireDate.split("-");

                       Log.i(TAG, "SHOW FIRST==> "+splitArr[0]);

                        Log.i(TAG, "SHOW SECOND==>> "+(splitArr.length > 1 ? splitArr[1] : ""));

                        // expiry comes as yyyy-mm..., shown as mm/yy
                        String expireDateConvert=splitArr.length > 1 ? splitArr[1]+"/"+splitArr[0].charAt(2)+splitArr[0].charAt(3) : expireDate;

                        // An empty number or expiry leaves the text set in the layout in place.
                        if (!cardNumber.isEmpty()) {
                            cardNumberTxt.setText(cardSplit);
                        }

                        Log.i(TAG, "expireDate==>> "+expireDate);

                        if (!expireDate.isEmpty()) {
                            expireDateTxt.setText(expireDateConvert);
                        }

                    } else if (object.has("message")) {
                        String errorMsg = object.getString("message");
                        if (errorMsg.endsWith(".")) {
                            new CommonAlertDialog().showDialog(thisActivity, thisActivity.getResources().getString(R.string.common_error_msg));
                        }
                        snackbarfun(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
     * Asks the server to reset the card PIN for the stored card id with mode M; on success a
     * dialog shows the pin_generation text. It does not check or set loading, so it can run
     * alongside a card request.
     */
    private void callResetPinAPI() {

        Log.i(TAG, "GET CURRENCY==>> " + id);
        Map<String, String> sendParams = new HashMap<>();
        sendParams.put("type", "3");
        sendParams.put("user_name", SharedPreference.getUserName(thisActivity));
        sendParams.put("password", SharedPreference.getPassword(thisActivity));
        sendParams.put("user_id", SharedPreference.getUserId(thisActivity));
        sendParams.put("card_id", id);
        sendParams.put("mode", "M");

        CustomRequest cr = new CustomRequest();
        String url = CommonUtitlites.jniGetString("", 55);
        cr.newStringRequest(thisActivity, true, url, sendParams, new Response.Listener<String>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("status") && object.getBoolean("status")) {
                        new ThankViewDialog().showDialog(thisActivity,
                                thisActivity.getResources().getString(R.string.pin_generation));

                    } else if (object.has("message")) {
                        String errorMsg = object.getString("message");
                        // Only messages ending in a period are shown, as the generic error; others
                        // are logged by nothing here and dropped.
                        if (errorMsg.endsWith(".")) {
                            new CommonAlertDialog().showDialog(thisActivity, thisActivity.getResources().getString(R.string.common_error_msg));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored here; there is no loading flag to reset.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public PhysicalCardFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_physical_card, container, false);
        // Captured here because all request callbacks and onResume use this reference; onResume
        // assumes the host is a MainActivity.
        thisActivity = getActivity();
        // Must run after inflation, since every lookup goes through mView; onResume later uses
        // these views without null checks.
        initialize();

        return mView;
    }

    private void initialize() {
        headLinear = (LinearLayout) mView.findViewById(R.id.physical_head_linear);
        cardViewFlip = (ViewFlipper) mView.findViewById(R.id.card_viewflipper);
        activateCardTxt = (TextView) mView.findViewById(R.id.activate_card_txt);
        cardFrontCView = (CardView) mView.findViewById(R.id.card_front_cview);
        cardBackCView = (CardView) mView.findViewById(R.id.card_back_cview);
        expireDateTxt = (TextView) mView.findViewById(R.id.expire_date_txt);
        cardNumberTxt = (TextView) mView.findViewById(R.id.card_number_txt);
        cvvTxt = (TextView) mView.findViewById(R.id.cvv_txt);
        availableAmtTxt = (TextView) mView.findViewById(R.id.available_amt_txt);
        cardTypeTxt = (TextView) mView.findViewById(R.id.card_type_txt);
        activateLblTxt = (TextView) mView.findViewById(R.id.activate_lbl_txt);
        amountEdtxt = (EditText) mView.findViewById(R.id.amount_edtxt);
        resetPinTxt = (TextView) mView.findViewById(R.id.reset_pin_txt);
        cardFrontCView.setBackgroundResource(R.drawable.card_background);
        cardBackCView.setBackgroundResource(R.drawable.card_back_bg);
        activateLblTxt.setVisibility(View.GONE);
        firstFour = (TextView) mView.findViewById(R.id.firstFour);
        fundTxt = (TextView) mView.findViewById(R.id.fund_txt);
    }

    /**
     * Anchored to headLinear, so it needs initialize to have run; the empty-label action has a
     * no-op handler.
     */
    private void snackbarfun(String txt) {
        Snackbar snackbar = Snackbar
                .make(headLinear, txt, Snackbar.LENGTH_LONG)
                .setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        snackbar.show();
    }

    /**
     * Inner class, so it uses the fragment's thisActivity and dialog fields; the activity
     * parameter is not used.
     */
    public class ThankViewDialog {

        public void showDialog(Activity activity, String msg) {
            LayoutInflater inflater = (LayoutInflater) thisActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dfragment_activate_wallet, null);

            TextView contentTxt = (TextView) dialogView.findViewById(R.id.content_txt);
            contentTxt.setText(msg);

            TextView proceedTxt = (TextView) dialogView.findViewById(R.id.proceed_txt);
            proceedTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves the screen first, then closes the dialog that showDialog saved in the
                    // shared dialog field.
                    thisActivity.onBackPressed();
                    dialog.dismiss();
                }
            });

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(thisActivity);
            dialogBuilder.setView(dialogView);
            // Saved in the outer field so the proceed click can dismiss it; a second showDialog
            // overwrites the earlier reference.
            dialog = dialogBuilder.create();
            dialog.show();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.activate_card_txt:

                Log.i(TAG, "type==>> "+type);

                Log.i(TAG, "CALL PHYSICAL");

                // The raw text, not the parsed number, is what gets passed to AccessPinActivity.
                String amount = amountEdtxt.getText().toString();

                Float enteredAmt = 0.0f;

                // Empty or non-numeric input leaves 0, which falls into the "Please enter correct
                // amount" branch below.
                try {
                    if (!amount.isEmpty()) {
                        enteredAmt = Float.parseFloat(amount);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                String walletAmt = SharedPreference.getWalletAmt(thisActivity);
                // An empty saved balance counts as 0, so any positive amount then fails as
                // insufficient.
                Float walletBalance = walletAmt.isEmpty() ? 0f : Float.parseFloat(walletAmt);

                // The balance check comes first; for example 500 against a balance of 300 tints
                // the field with the accent colour and shows a toast, while 0 or a negative value
                // reaches the next branch.
                if (enteredAmt > walletBalance) {
                    amountEdtxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    amountEdtxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    Toast.makeText(thisActivity, "insufficient Balance", Toast.LENGTH_SHORT).show();

                } else if(enteredAmt <= 0){

                    snackbarfun("Please enter correct amount");

                }else {

                    // The transfer is not sent here; AccessPinActivity gets the amount with TYPE
                    // "4" and an empty RECEIVER.
                    Intent intent = new Intent(thisActivity,AccessPinActivity.class);
                    intent.putExtra("AMOUNT",amount);
                    intent.putExtra("TYPE","4");
                    intent.putExtra("RECEIVER","");
                    startActivity(intent);

                }


                break;
            // Switches read-only mode to the same entry form that onResume shows for type "1".
            case R.id.fund_txt:
                fundTxt.setVisibility(View.GONE);
                amountEdtxt.setVisibility(View.VISIBLE);
                activateCardTxt.setVisibility(View.VISIBLE);
                activateCardTxt.setText("Add Fund");
                break;
        }
    }
}
