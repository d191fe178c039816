/*
 * Runs a pay-then-recharge flow. onCreate reads amount, URL, number and type codes from the
 * intent, builds a transaction id, and at once opens Razorpay Checkout for the amount. On payment
 * success it requests the intent's URL, reads the JSON status, and posts that outcome with the raw
 * response through callRecharge; that reply opens SuccessDFragment. Payment errors, failed
 * requests and the back button all just finish the activity.
 */
package solderio.com.recharge;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.Map;

import solderio.com.R;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionActivity extends AppCompatActivity implements
        PaymentResultListener {

    private static final String TAG = "TransactionActivity";
    /**
     * amt holds rupees as text from the intent; amount holds the same value in paise once
     * startPayment runs.
     */
    String amt = "0";
    int amount = 0;
    String transactionId;
    String url;
    String number;
    int TYPE;
    int sub_type;


    String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preloads Checkout resources so the later open call has less to load.
        Checkout.preload(getApplicationContext());
        setContentView(R.layout.activity_transaction);


        amt = getIntent().getStringExtra("AMT");
        // User id with the current millis appended, e.g. id "42" at millis 123456 gives
        // "42123456"; used as order description and shown in the result dialog.
        transactionId = SharedPreference.getUserId(this) + System.currentTimeMillis();
        url = getIntent().getStringExtra("URL");
        number = getIntent().getStringExtra("NUMBER");
        TYPE = getIntent().getIntExtra("TYPE", 0);
        sub_type = getIntent().getIntExtra("sub_type", 0);

        // sub_type 0 and 1 give the same heading; any other value gives the bill payment heading.
        if (sub_type == 0)
            type = "Recharge Successful!";
        else if (sub_type == 1)
            type = "Recharge Successful!";
        else
            type = "Bill payment Successful!";
        Log.i(TAG, "GETAMT==>> " + amt);
        startPayment(amt);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onPaymentSuccess(String s) {

        // Runs only after Razorpay reports success; the payment id in s is not passed on.
        new CustomRequest().newStringRequest(TransactionActivity.this, true,
                url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);

                            String rocket_trans_id = "";
                            // Left empty when the reply has no rocket_trans_id, so callRecharge
                            // always gets a string.
                            if (jsonObj.has("rocket_trans_id"))
                                rocket_trans_id = jsonObj.getString("rocket_trans_id");

                            // Only an exact "Success" counts as code 1; a missing or different
                            // status is sent as 2.
                            if (jsonObj.has("status") && jsonObj.getString("status").equals("Success")) {
                                //recharge success
                                callRecharge(1, response, rocket_trans_id);
                            } else {
                                //recharge pending
                                callRecharge(2, response, rocket_trans_id);
                            }

                        } catch (JSONException e) {
                            // On malformed JSON neither callRecharge nor the dialog runs, but the
                            // flag below is still set.
                            e.printStackTrace();
                        }
                        // Placed after the try, so it runs whether or not parsing succeeded.
                        SharedPreference.setFundAddStatus(TransactionActivity.this, true);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //recharge failed
                        finish();
                    }
                });
    }

    /**
     * Posts the user, type codes, amount, number, status, raw response and rocket id, then shows
     * the result dialog; a status of 1 gives the success dialog and any other value is passed to
     * it as 0.
     */
    private void callRecharge(final int status, String response, String rocket_trans_id) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPreference.getUserId(TransactionActivity.this));
        params.put("type", "" + TYPE);
        params.put("sub_type", "" + sub_type);
        // Sends the rupee text from the intent, not the paise value sent to Checkout.
        params.put("amount", "" + amt);
        params.put("status", "" + status);
        params.put("number", number);
        params.put("response", response);
        params.put("rocket_trans_id", rocket_trans_id);

        new CustomRequest().newStringRequest(TransactionActivity.this, true,
                CommonUtitlites.jniGetString("", 60)
                , params,
                new Response.Listener<String>() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response==>>" + response);
                        try {
                            if (status == 1) {
                                // The dialog shows the locally built transactionId, not
                                // rocket_trans_id.
                                SuccessDFragment.newInstance(1, transactionId, amt, type).show(getSupportFragmentManager(), "dialog");
                            } else {
                                SuccessDFragment.newInstance(0, transactionId, amt,type).show(getSupportFragmentManager(), "dialog");
                            }
                        } catch (Exception e) {
                            // show can throw once the activity's state has been saved; the
                            // exception is only printed.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        finish();
                    }
                });


    }


    @Override
    public void onPaymentError(int i, String s) {
        // Any payment error closes the activity without a result dialog.
        finish();
    }

    public void startPayment(String amout) {
        /**
         * Instantiate Checkout
         */
        Checkout checkout = new Checkout();

        /**
         * Set your logo here
         */
        checkout.setImage(R.mipmap.ic_launcher);

        /**
         * Pass your payment options to the Razorpay Checkout as a JSONObject
         */
        try {
            JSONObject options = new JSONObject();
            options.put("name", "Mols Pay");
            // Relies on transactionId having been set in onCreate before this call.
            options.put("description", "Order #" + transactionId);
            options.put("currency", "INR");

            JSONObject preFill = new JSONObject();
            preFill.put("email", SharedPreference.getEmailId(this));
            preFill.put("contact", SharedPreference.getUsermobile(this));

            options.put("prefill", preFill);
            // Converts rupees to paise, e.g. "199" gives 19900; non-integer text such as "199.50"
            // throws NumberFormatException, caught below, so Checkout never opens.
            amount = Integer.parseInt(amout) * 100;
            Log.i(TAG, "getamount==>> " + amount);
            options.put("amount", amount);//pass amount in currency subunits

            // The result returns to this activity through onPaymentSuccess or onPaymentError.
            checkout.open(this, options);
        } catch (Exception e) {
            // The error is only logged; the activity stays open with no payment started.
            Log.e(TAG, "Error in starting Razorpay Checkout");
        }
    }
}
