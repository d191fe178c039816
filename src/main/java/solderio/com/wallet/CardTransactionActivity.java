/*
 * Runs a card payment through Razorpay Checkout as soon as the screen opens, then reports the
 * delivery address and amount to the server once the payment succeeds. onCreate copies the amount
 * and address extras into fields, builds a transaction id and calls startPayment, which assembles
 * the checkout options and opens the payment sheet. Razorpay then calls onPaymentSuccess or
 * onPaymentError on this activity. Success posts the stored fields through callDeliveryAPI, whose
 * reply picks the message for ThankViewDialog. Error shows a SuccessDFragment instead. The fields
 * must be filled in onCreate before either callback can use them.
 */
package solderio.com.wallet;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.Map;

import solderio.com.R;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.library.CommonAlertDialog;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTransactionActivity extends AppCompatActivity implements PaymentResultListener {
    private static final String TAG = "CardTransActivity";
    /**
     * amt holds the rupee amount as passed in the intent; transactionId is built once in onCreate
     * and reused in the checkout description and in the error fragment.
     */
    String amt = "0", transactionId;
    /**
     * Amount in the smallest currency unit, computed in startPayment as the parsed rupee amount
     * times 100.
     */
    int amount = 0;
    /**
     * These defaults are overwritten in onCreate by the intent extras, so any extra that is absent
     * leaves the field null rather than empty.
     */
    String address1 = "", address2 = "", cityId = "", stateId = "", zipcode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preloading lets the checkout resources load early, before startPayment opens the sheet a
        // few lines later.
        Checkout.preload(getApplicationContext());
        setContentView(R.layout.activity_wallet_transaction);

        amt = getIntent().getStringExtra("AMT");
        address1 = getIntent().getStringExtra("address_1");
        address2 = getIntent().getStringExtra("address_2");
        cityId = getIntent().getStringExtra("city");
        stateId = getIntent().getStringExtra("state");
        zipcode = getIntent().getStringExtra("zipcode");

        // User id and current millis are joined as text, e.g. user "42" at 1234 ms gives "421234".
        transactionId = SharedPreference.getUserId(this) + System.currentTimeMillis();

        Log.i(TAG, "GETAMT==>> " + amt);

        // Checkout opens straight away, so this screen never waits for user input before the
        // payment sheet appears.
        startPayment(amt);
    }

    /**
     * Sends the login credentials, user id, delivery address, fixed country and amount as a string
     * request, then chooses a dialog from the JSON reply.
     */
    private void callDeliveryAPI(String addressLine1, String addressLine2, String cityId, String stateId, String zipcode, String amount) {
        Map<String, String> params = new HashMap<>();
        params.put("user_name", SharedPreference.getUserName(this));
        params.put("password", SharedPreference.getPassword(this));
        params.put("user_id", SharedPreference.getUserId(this));
        params.put("address_1", addressLine1);
        params.put("address_2", addressLine2);
        params.put("city", cityId);
        params.put("state", stateId);
        params.put("country", "India");
        params.put("zipcode", zipcode);
        params.put("amount", amount);

        new CustomRequest().newStringRequest(this,
                true,
                CommonUtitlites.jniGetString("", 40),
                params,
                new Response.Listener<String>() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response==>>" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A true status marks the card status as "1" in preferences before
                            // thanking the user; a missing or false status falls through to the
                            // message check.
                            if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                                SharedPreference.setPCardStatus(CardTransactionActivity.this, "1");
                                new ThankViewDialog().showDialog(CardTransactionActivity.this, getResources().getString(R.string.thanks_submit));
                            } else {
                                String message = jsonObject.optString("message");
                                Log.i(TAG, "LASTINDEX==> " + message);
                                // An empty message or one ending in a period shows the generic
                                // error alert; any other text is shown in the thank-you dialog,
                                // e.g. "Done." gives the generic error while "Done" is shown as
                                // is.
                                if (message.isEmpty() || message.endsWith(".")) {
                                    new CommonAlertDialog().showDialog(CardTransactionActivity.this, getResources().getString(R.string.common_error_msg));
                                } else {
                                    new ThankViewDialog().showDialog(CardTransactionActivity.this, message);
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON only prints the stack trace, so no
                            // dialog appears and the activity stays open.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or server failures reuse the thank-you dialog with the generic
                        // error text, so its button still closes the activity.
                        new ThankViewDialog().showDialog(CardTransactionActivity.this, getResources().getString(R.string.common_error_msg));
                    }
                });
    }

    /**
     * Shows a non-cancelable message dialog whose only button finishes the activity, so each call
     * path that uses it ends the payment screen.
     */
    public class ThankViewDialog {
        Dialog dialog;

        public void showDialog(Activity activity, String errorResponse) {

            LayoutInflater li = (LayoutInflater) CardTransactionActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View promptsView = li.inflate(R.layout.dfragment_activate_wallet, null);
            TextView dialogMsg = (TextView) promptsView.findViewById(R.id.content_txt);
            dialogMsg.setText(errorResponse);
            TextView ok_btn = (TextView) promptsView.findViewById(R.id.proceed_txt);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The activity finishes first and the dialog is then dismissed, both from the
                    // same click.
                    finish();
                    dialog.dismiss();
                }
            });


            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CardTransactionActivity.this);
            alertDialogBuilder.setView(promptsView);

            dialog = alertDialogBuilder.create();
            // Back and outside taps cannot close the dialog, so the button is the only way out.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void onPaymentSuccess(String s) {
        // The Razorpay payment id passed in s is not forwarded; only the address fields and amt
        // read in onCreate are sent.
        callDeliveryAPI(address1, address2, cityId, stateId, zipcode, amt);
    }

    @Override
    public void onPaymentError(int i, String s) {

        try {
            // The fragment is shown after a 10 ms delay on the main looper rather than inline in
            // the callback; the error code and text are ignored and the message is always the
            // cancellation one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SuccessDFragment successDFragment = SuccessDFragment.newInstance(false, transactionId, amt, true, "You cancelled the payment");

                    successDFragment.show(getSupportFragmentManager(), "dialog");
                }
            },10L);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Method to start payment using razorpay
     */
    public void startPayment(String amountText) {
        /**
         * Instantiate Checkout
         */
        Checkout checkout = new Checkout();
        /**
         * Set your logo here
         */
        checkout.setImage(R.mipmap.ic_launcher);

        // The key id is read through CommonUtitlites.jniGetString rather than kept as a literal
        // here.
        checkout.setKeyID(CommonUtitlites.jniGetString("", 68));

        /**
         * Pass your payment options to the Razorpay Checkout as a JSONObject
         */
        try {
            JSONObject options = new JSONObject();

            options.put("name", "Mols Pay");
            // The transaction id is appended to the description text so it appears alongside the
            // payment.
            options.put("description", "\t\n" + "MolsPay - Recharge,Bill Payment & Shopping" + transactionId);

            options.put("currency", "INR");

            String appversion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;

            // Dots are removed from the version name, e.g. "1.2.3" becomes "123", before it goes
            // into the notes.
            appversion = appversion.replace(".", "");

            String prefill = "{email: '" + SharedPreference.getEmailId(this) + "', contact: '" + SharedPreference.getUsermobile(this) + "'}";
            options.put("prefill", new JSONObject(prefill));

            // Notes carry the user id, the dot-free app version and a fixed "2", built as text and
            // parsed into a nested JSON object.
            String notes = "{fieldname: '" + SharedPreference.getUserId(this) + "', fieldname2: '" + appversion + "', fieldname3: '2'}";
            options.put("notes", new JSONObject(notes));

            // Razorpay takes amounts in paise, so "250" becomes 25000; a non-integer such as
            // "250.50" throws here, is caught below and the sheet never opens.
            amount = Integer.parseInt(amountText) * 100;

            Log.i(TAG, "getamount==>> " + amount);

            options.put("amount", amount);
            // The result arrives later through onPaymentSuccess or onPaymentError on this
            // activity.
            checkout.open(this, options);
        } catch (Exception e) {
            // Any failure in building options or opening checkout is only logged, leaving the
            // empty transaction screen on display.
            Log.e(TAG, "Error in starting Razorpay Checkout");
        }
    }
}
