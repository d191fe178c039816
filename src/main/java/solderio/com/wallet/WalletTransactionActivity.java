/*
 * Activity that opens Razorpay Checkout as soon as it is created, using the amount and type passed
 * in the intent, and handles the result through the PaymentResultListener callbacks. On success it
 * lowers the locally stored daily and monthly limits by the amount rounded up and shows
 * SuccessDFragment. On error it shows the same dialog with its success flag false. transactionId
 * is built once in onCreate and reused in the checkout description and in both dialogs.
 */
package solderio.com.wallet;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import solderio.com.R;
import solderio.com.common.CommonUtitlites;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;

import org.json.JSONObject;

//this class is used for create wallet transaction

public class WalletTransactionActivity extends AppCompatActivity implements PaymentResultListener {
    private static final String TAG = "WalletTransActivity";
    /**
     * Amount in rupees as text from the "AMT" extra; the payment callbacks read it back for the
     * limit update and the dialog.
     */
    String amt = "0";
    /**
     * Amount in paise sent to checkout, set in startPayment as the parsed amount times 100.
     */
    float amount = 0;
    String type = "";
    String transactionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preloads Checkout resources before startPayment opens the checkout in this same
        // onCreate.
        Checkout.preload(getApplicationContext());
        setContentView(R.layout.activity_wallet_transaction);
        amt = getIntent().getStringExtra("AMT");
        type = getIntent().getStringExtra("TYPE");
        // User id followed directly by the current time in milliseconds: id "42" at 123456 ms
        // gives "42123456".
        transactionId = SharedPreference.getUserId(this) + System.currentTimeMillis();
        Log.i(TAG, "GETAMT==>> " + amt);
        startPayment(amt, type);
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        String password = SharedPreference.getPassword(this);
        Handler handler = new Handler();
        // The dialog is posted 10 ms later, so it is shown after the payment callback returns
        // rather than inside it.
        handler.postDelayed(new Runnable() {
            public void run() {
                // Fractional amounts round up, so "99.5" counts as 100 against the limits.
                int intamt = (int) Math.ceil(Double.parseDouble(amt));

                String dayStr = SharedPreference.getDayLimitAmt(WalletTransactionActivity.this);
                String monthStr = SharedPreference.getMonthLimitAmt(WalletTransactionActivity.this);
                int dayAmt = 0;
                int monthAmt = 0;
                // An empty stored limit counts as 0, so the stored value can go negative. A limit
                // of "500" minus a payment of 100 stores "400".
                if (!dayStr.isEmpty()) {
                    dayAmt = Integer.parseInt(dayStr);
                }
                if (!monthStr.isEmpty()) {
                    monthAmt = Integer.parseInt(monthStr);
                }

                dayAmt = dayAmt - intamt;
                monthAmt = monthAmt - intamt;
                SharedPreference.setDayLimitAmt(WalletTransactionActivity.this, String.valueOf(dayAmt)); //dayLimitAmt
                SharedPreference.setMonthLimitAmt(WalletTransactionActivity.this, String.valueOf(monthAmt)); //monthLimitAmt

                SuccessDFragment.newInstance(true, transactionId, amt, true, getResources().getString(R.string.wallet_success_msg)).show(getSupportFragmentManager(), "dialog");
            }
        }, 10);
    }

    @Override
    public void onPaymentError(int errorCode, String response) {
        Log.i(TAG, "GET S==>> " + response);
        String getError = response;
        try {
            // URL-encoded only for the log line; if encoding fails, the raw response is logged
            // instead.
            getError = URLEncoder.encode(response, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "GET sS==>> " + getError);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The failure dialog shows a fixed message whatever errorCode or response
                // contains.
                SuccessDFragment.newInstance(false, transactionId, amt, true, "2.5% is detectable if you using Credit card").show(getSupportFragmentManager(), "dialog");
            }
        }, 10);
    }

    public void startPayment(String getAmt, String type) {

        final Activity activity = this;
        final Checkout co = new Checkout();
        co.setImage(R.mipmap.ic_launcher);

        // The Checkout key comes from the native string lookup in CommonUtitlites.
        String key = CommonUtitlites.jniGetString("", 62);

        co.setKeyID(key);

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Mols Pay");
            options.put("description", "\t\nMolsPay - Recharge,Bill Payment & Shopping." + transactionId);
            options.put("currency", "INR");

            // The app's versionName with its dots removed, so "1.2.3" becomes "123", is sent in
            // the notes.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            version = version.replace(".", "");

            JSONObject jobjNotes1 = new JSONObject();
            jobjNotes1.put("email", SharedPreference.getEmailId(this));
            jobjNotes1.put("contact", SharedPreference.getUsermobile(this));
            options.put("prefill", jobjNotes1);

            // Built from a string with unquoted keys and single-quoted values, which the lenient
            // org.json parser accepts.
            JSONObject jobjNotes2 = new JSONObject("{fieldname: '" + SharedPreference.getUserId(this) + "', fieldname2: '" + version + "', fieldname3: '1' }");
            options.put("notes", jobjNotes2);

            // Both branches multiply by 100: "10.50" becomes 1050.0 paise.
            if (type.equals("2")) {
                float getamt = Float.parseFloat(getAmt);
                Log.i(TAG, "GET AA+=>> " + getamt);
                amount = getamt * 100;
                Log.i(TAG, "GET AAmount=>> " + amount);
            } else {
                amount = Float.parseFloat(getAmt);
                amount = amount * 100;
            }
            Log.i(TAG, "getamount==>> " + amount);
            options.put("amount", amount);

            co.open(activity, options);
        } catch (Exception e) {
            Log.e(TAG, "Error in starting Razorpay Checkout");
        }

    }
}
