/*
 * A six-digit PIN keypad screen. Digit presses go to addDigit, which appends the digit to collects
 * and puts an asterisk in the next empty box; the back-clear button goes to clear(), which removes
 * the last digit. enteredPin is refreshed from collects after each change. Pressing done with six
 * digits counts an attempt: while there is a network and the count is three or less, the PIN is
 * posted through CustomRequest, and from the fourth try on the reset option is hidden and the
 * block endpoint is called. A successful answer is copied into SharedPreference and opens
 * MainActivity, or RegisterFragment when KYC details are present and the document status is "3".
 */
package solderio.com.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import solderio.com.R;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.library.CommonAlertDialog;
import solderio.com.library.Log;
import solderio.com.library.RootUtil;
import solderio.com.library.SharedPreference;
import solderio.com.login.GetStartActivity;
import solderio.com.login.RegisterFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the single click listener for every keypad view, and onClick tells the views
 * apart by their ids.
 */
public class AccessActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The runtime class name, used as the log tag for this class's Log.i calls.
     */
    String TAG = getClass().getName();

    /**
     * Created lazily in onBackRun, and the null check there lets only the first onResume build it;
     * it runs on mHandlerThread's looper, not the UI thread.
     */
    Handler mThreadHandler;

    HandlerThread mHandlerThread;

    /**
     * The six display boxes, filled in order from first to sixth; the emptiness of their text is
     * what addDigit and clear use to find the current position.
     */
    TextView firstPinTxt, secondPinTxt, thirdPinTxt, fourthPinTxt, fivethPinTxt, sixthPinTxt;

    LinearLayout resetLinear, parentLinear;

    TextView resetTxt, oneTxt, twoTxt, threeTxt, fourTxt, fiveTxt, sixTxt, sevenTxt, eightTxt, nineTxt, zeroTxt, doneTxt;

    ImageView clrBackImg;

    /**
     * Counts done presses made with six digits. It lives only in this field, so each new instance
     * of the activity starts from zero.
     */
    int attemptCount = 0;

    ArrayList<String> collectStr = new ArrayList<>();

    /**
     * Used only as the name of the background HandlerThread.
     */
    String tag = "Sign_Check";

    /**
     * Holds the real digits in the order they were entered; the boxes only ever show "*".
     */
    StringBuilder collects = new StringBuilder();

    /**
     * A string copy of collects, refreshed at the end of addDigit, clear and clearEditText;
     * onClick reads its length to allow a digit (<6), a backspace (>0) and a submit (==6).
     */
    String enteredPin = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the layout and wires the views here; the background handler and text
        // watcher are set up from onResume.
        setContentView(R.layout.fragment_payment_password);
        initialize();
    }


    private void initialize() {

        // Snackbars from snackbarfun are anchored to this root layout, so it must be found before
        // any message is shown.
        parentLinear = findViewById(R.id.access_parent_linear);

        //PIN

        firstPinTxt = findViewById(R.id.firstpin_edtxt);
        secondPinTxt = findViewById(R.id.sencond_pin_edtxt);
        thirdPinTxt = findViewById(R.id.third_pin_edtxt);
        fourthPinTxt = findViewById(R.id.fourth_pin_edtxt);
        fivethPinTxt = findViewById(R.id.fiveth_pin_edtxt);
        sixthPinTxt = findViewById(R.id.sixth_pin_edtxt);

        resetLinear = findViewById(R.id.reset_linear);

        resetTxt = findViewById(R.id.reset_pin_txt);

        //One to zero

        oneTxt = findViewById(R.id.one_txt);
        twoTxt = findViewById(R.id.two_txt);
        threeTxt = findViewById(R.id.three_txt);
        fourTxt = findViewById(R.id.four_txt);
        fiveTxt = findViewById(R.id.five_txt);
        sixTxt = findViewById(R.id.six_txt);
        sevenTxt = findViewById(R.id.seven_txt);
        eightTxt = findViewById(R.id.eight_txt);
        nineTxt = findViewById(R.id.nine_txt);
        zeroTxt = findViewById(R.id.zero_txt);

        doneTxt = findViewById(R.id.done_txt);

        clrBackImg = findViewById(R.id.back_clear_imgview);

        // When the stored block flag is true, the reset row and its text are hidden so the PIN
        // cannot be reset from here; otherwise both are shown.
        boolean blockStatus = SharedPreference.getBlockstatus(AccessActivity.this);

        if (!blockStatus) {
            resetLinear.setVisibility(View.VISIBLE);
            resetTxt.setVisibility(View.VISIBLE);
        } else {
            resetLinear.setVisibility(View.GONE);
            resetTxt.setVisibility(View.GONE);
        }

        // All ten digit views, done, back-clear and reset share this activity as their listener.
        oneTxt.setOnClickListener(this);
        twoTxt.setOnClickListener(this);
        threeTxt.setOnClickListener(this);
        fourTxt.setOnClickListener(this);
        fiveTxt.setOnClickListener(this);
        sixTxt.setOnClickListener(this);
        sevenTxt.setOnClickListener(this);
        eightTxt.setOnClickListener(this);
        nineTxt.setOnClickListener(this);
        zeroTxt.setOnClickListener(this);

        doneTxt.setOnClickListener(this);

        clrBackImg.setOnClickListener(this);

        resetTxt.setOnClickListener(this);

    }

    private void onBackRun() {
        // The thread and handler are built only once per instance, but the watcher below sits
        // outside this check, so every call to onBackRun adds one more watcher to the sixth box.
        if (mThreadHandler == null) {
            mHandlerThread = new HandlerThread(tag, Process.THREAD_PRIORITY_BACKGROUND);
            mHandlerThread.start();

            mThreadHandler = new Handler(mHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {

                    // Message 1 comes from the watcher's delayed runnable. This runs on the
                    // background thread and reads enteredPin as written by the UI thread, and only
                    // logs when it holds six characters.
                    if (msg.what == 1) {
                        if (enteredPin.length() == 6) {
                            Log.i(TAG, "SUCCESS");
                        }
                    }
                }
            };
        }
        // The sixth box changes only when the last digit is masked or cleared, so this reacts to a
        // complete PIN or to its removal.
        sixthPinTxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                // Cancelling pending posts first means several changes within 300 ms give a single
                // message, and emptying the box cancels without scheduling a new one.
                mThreadHandler.removeCallbacksAndMessages(null);
                if (text.trim().isEmpty()) return;
                // After 300 ms the runnable sends message 1 to the same handler, which handles it
                // in handleMessage above.
                mThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mThreadHandler.sendEmptyMessage(1);
                    }
                }, 300);
            }

        });

    }


    @Override
    public void onResume() {
        super.onResume();

        // finish() does not return from this method, so onBackRun and the network check below
        // still run after RootDeviceActivity has been started.
        if (RootUtil.isDeviceRooted()) {
            startActivity(new Intent(AccessActivity.this, RootDeviceActivity.class));
            finish();
        }
        onBackRun();

        // Only warns; the keypad stays usable, and the done press checks the network again before
        // any request.
        if (!isNetworkAvailable()) {
            snackbarfun("No internet connection");
        }

    }


    @Override
    public void onPause() {
        super.onPause();
    }


    //To check network connection

    public boolean isNetworkAvailable() {

        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();

        // A null active network counts as offline, so the result is true only when a network
        // exists and reports itself connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    // To call access pin API

    private void callCheckPinAPI(String pin) {

        // The endpoint URL comes from jniGetString by index. The request sends type "3", the
        // stored user id, the entered PIN as "access" and the stored fcm value.
        String url = CommonUtitlites.jniGetString("", 67);

        Map<String, String> params = new HashMap<>();
        params.put("type", "3");
        params.put("user_id", SharedPreference.getUserId(AccessActivity.this));
        params.put("access", pin);
        params.put("fcm", SharedPreference.getFcm(AccessActivity.this));

        new CustomRequest().newStringRequest(AccessActivity.this, true, url, params, new Response.Listener<String>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    // Success needs a "status" key whose value is boolean true; anything else
                    // falls through to the message handling below.
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {

                        // Each getString and getBoolean here throws JSONException if its key is
                        // missing or has the wrong type. The catch at the end only prints it, so
                        // such a reply leaves the screen as it is, with nothing stored and no
                        // navigation.
                        String message = jsonObject.getString("message");

                        Boolean wallet = jsonObject.getBoolean("wallet");

                        Boolean card = jsonObject.getBoolean("card");

                        Boolean pin = jsonObject.getBoolean("pin");

                        String pcardStatus = jsonObject.getString("physical_card");

                        String qrCodeStatus = jsonObject.getString("qr_code");

                        String imgURL = jsonObject.getString("img_url");

                        String todayLimit = jsonObject.getString("today_limit");

                        String monthLimit = jsonObject.getString("month_limit");

                        String aadharVerify = jsonObject.getString("user_document_status");

                        String accessStatus = jsonObject.getString("access");

                        String virtualCardID = jsonObject.getString("virtual_card_id");

                        String virtualCardNumber = jsonObject.getString("virtual_card_no");

                        String physicalCardID = jsonObject.getString("physical_card_id");

                        String physicalCardNumber = jsonObject.getString("physical_card_no");


                        JSONObject getLogin;

                        String getCustomerID, getCustomerName, getCustomerEmail, getCustomerMobile, getRefID, getUserName, getPassword;

                        getLogin = jsonObject.getJSONObject("customer_details");

                        getCustomerID = getLogin.getString("customer_id");

                        getCustomerName = getLogin.getString("customer_name");

                        getCustomerEmail = getLogin.getString("customer_email");

                        getCustomerMobile = getLogin.getString("customer_mobile");

                        getRefID = getLogin.getString("referalid");

                        getUserName = getLogin.getString("user_name");

                        getPassword = getLogin.getString("password");


                        // A non-empty password is URL-encoded as UTF-8 before it is handed to
                        // RegisterFragment or stored; for example "a b&c" becomes "a+b%26c".
                        if (!getPassword.isEmpty()) {

                            try {

                                getPassword = URLEncoder.encode(getPassword, "utf-8");

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        // Starts as an empty object so kycObject is defined even when kyc_details
                        // is missing or null.
                        JSONObject kycObject = new JSONObject();

                        if (jsonObject.has("kyc_details") && !jsonObject.isNull("kyc_details")) {

                            // optJSONObject returns null when kyc_details is not an object, so a
                            // string or array value gives length 0 and skips this block, where
                            // getJSONObject would throw.
                            int getKYCOBJLength = jsonObject.optJSONObject("kyc_details") == null ? 0 : jsonObject.getJSONObject("kyc_details").length();

                            Log.i(TAG, "GET KYCOBJECT LENGTH==>> " + getKYCOBJLength);

                            if (getKYCOBJLength != 0) {

                                kycObject = jsonObject.getJSONObject("kyc_details");

                                String getDocumentId, getAddress_1, getAddress_2, getCity_id, getCity_name, getState_id, getState_name, getCountry, getZipcode, getAadharID, getDOB, getReason;

                                getDocumentId = kycObject.getString("id_type");

                                getAddress_1 = kycObject.getString("address_1");

                                getAddress_2 = kycObject.getString("address_2");

                                getCity_id = kycObject.getString("city_id");

                                getCity_name = kycObject.getString("city_name");

                                getState_id = kycObject.getString("state_id");

                                getState_name = kycObject.getString("state_name");

                                getCountry = kycObject.getString("country");

                                getZipcode = kycObject.getString("zipcode");

                                getAadharID = kycObject.getString("aadhar_no");

                                getDOB = kycObject.getString("dob");

                                getReason = kycObject.getString("reason");

                                // Document status "3" diverts to RegisterFragment with the
                                // customer and KYC fields plus fixed TITLE, CHECK_TYPE and STATUS
                                // extras. The return skips all the storing below, so no login
                                // details are saved on this path.
                                if (aadharVerify.equals("3")) {

                                    Intent aadharIntent = new Intent(AccessActivity.this, RegisterFragment.class);

                                    aadharIntent.putExtra("TITLE", "0");
                                    aadharIntent.putExtra("FIRST_NAME", getUserName);
                                    aadharIntent.putExtra("LAST_NAME", "");
                                    aadharIntent.putExtra("EMAIL", getCustomerEmail);
                                    aadharIntent.putExtra("MOBILE", getCustomerMobile);
                                    aadharIntent.putExtra("USERID", getCustomerID);
                                    aadharIntent.putExtra("PASSWORD", getPassword);
                                    aadharIntent.putExtra("ADDRESS_1", getAddress_1);
                                    aadharIntent.putExtra("ADDRESS_2", getAddress_2);
                                    aadharIntent.putExtra("CITY_ID", getCity_id);
                                    aadharIntent.putExtra("CITY_NAME", getCity_name);
                                    aadharIntent.putExtra("STATE_ID", getState_id);
                                    aadharIntent.putExtra("STATE_NAME", getState_name);
                                    aadharIntent.putExtra("COUNTRY", getCountry);
                                    aadharIntent.putExtra("ZIPCODE", getZipcode);
                                    aadharIntent.putExtra("DOCUMENT_ID", getDocumentId);
                                    aadharIntent.putExtra("DOB", getDOB);
                                    aadharIntent.putExtra("AADHAR_ID", getAadharID);
                                    aadharIntent.putExtra("CHECK_TYPE", "1");
                                    aadharIntent.putExtra("REASON", getReason);
                                    aadharIntent.putExtra("STATUS", "5");

                                    startActivity(aadharIntent);
                                    finish();
                                    return;
                                }
                            }
                        }

                        // Reached when there are no KYC details, they are empty, or the document
                        // status is not "3".
                        Log.i("get", " success===>>" + message);

                        // Stores the login details, using the encoded password, together with the
                        // flags and limits from the reply.
                        SharedPreference.setLogindetails(AccessActivity.this, getCustomerID, getCustomerName, getCustomerEmail, getCustomerMobile, getRefID, getUserName, getPassword);

                        SharedPreference.setCardStatus(AccessActivity.this, card);

                        SharedPreference.setWalletStatus(AccessActivity.this, wallet);

                        SharedPreference.setLoggedIn(AccessActivity.this, true, "YES");

                        SharedPreference.setPCardStatus(AccessActivity.this, pcardStatus);

                        SharedPreference.setQRCodeStatus(AccessActivity.this, qrCodeStatus);

                        SharedPreference.setProfileURL(AccessActivity.this, imgURL);

                        SharedPreference.setAadharStatus(AccessActivity.this, aadharVerify);

                        SharedPreference.setAccessStatus(AccessActivity.this, accessStatus);

                        // Clearing the block flag means the reset row is shown again the next time
                        // this screen is initialized.
                        SharedPreference.setBlockstatus(AccessActivity.this, false);

                        SharedPreference.setVCardId(AccessActivity.this, virtualCardID);

                        SharedPreference.setPCardId(AccessActivity.this, physicalCardID);

                        SharedPreference.setDayLimitAmt(AccessActivity.this, todayLimit);

                        SharedPreference.setMonthLimitAmt(AccessActivity.this, monthLimit);


                        // MainActivity gets the customer id under "USERID"; finish() removes this
                        // screen, so back does not return to the PIN pad.
                        Intent intentUser = new Intent(AccessActivity.this, MainActivity.class);

                        Bundle bundle = new Bundle();

                        bundle.putString("USERID", getCustomerID);

                        intentUser.putExtras(bundle);

                        startActivity(intentUser);

                        finish();
                    } else {

                        // A failure message that ends in "." opens the generic error dialog and
                        // keeps the digits. Any other message is shown as a snackbar and the boxes
                        // are cleared: for example "Server busy." gives the dialog, while "Wrong
                        // PIN" gives a snackbar and an empty keypad.
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            // An empty message is treated as if it ended in ".", which avoids
                            // calling substring(-1).
                            String checkSubstring = message.isEmpty() ? "." : message.substring(message.length() - 1);
                            if (checkSubstring.equals(".")) {

                                new CommonAlertDialog().showDialog(AccessActivity.this, getResources().getString(R.string.common_error_msg));

                            } else {

                                snackbarfun(message);

                                clearEditText();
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
                // a try that got no answer does not count towards the block
                attemptCount = attemptCount - 1;

                // Shows the generic error text and clears the boxes so a fresh PIN can be entered.
                snackbarfun(getResources().getString(R.string.common_error_msg));

                clearEditText();
            }
        });
    }


    private void callCheckPinAPI1() {

        // Sends type "5" with the stored user id, user name and password to the endpoint at index
        // 64.
        String url = CommonUtitlites.jniGetString("", 64);

        Map<String, String> params = new HashMap<>();
        params.put("type", "5");
        params.put("user_id", SharedPreference.getUserId(AccessActivity.this));
        params.put("user_name", SharedPreference.getUserName(AccessActivity.this));
        params.put("password", SharedPreference.getPassword(AccessActivity.this));

        new CustomRequest().newStringRequest(AccessActivity.this, true, url, params, new Response.Listener<String>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    // The success branch does nothing, so only a failure message has any effect on
                    // the screen.
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {

                    } else {

                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            String checkSubstring = message.substring(message.length() - 1);
                            if (checkSubstring.equals(".")) {

                                new CommonAlertDialog().showDialog(AccessActivity.this, getResources().getString(R.string.common_error_msg));

                            } else {

                                snackbarfun(message);

                                clearEditText();

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // Network errors from this request are ignored: no message is shown and the digits are
            // kept.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

    }


    //To call Block API

    private void callBlockAPI() {

        // Reports the block to the endpoint at index 50, together with the current time.
        String url = CommonUtitlites.jniGetString("", 50);

        Map<String, String> params = new HashMap<>();

        // Unix time in seconds: for example 1700000000123 ms divided by 1000 gives 1700000000.
        Long tsLong = System.currentTimeMillis() / 1000;

        String ts = tsLong.toString();

        params.put("user_id", SharedPreference.getUserId(AccessActivity.this));
        params.put("block_time", ts);

        new CustomRequest().newStringRequest(AccessActivity.this, true, url, params, new Response.Listener<String>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {

                        String message = jsonObject.getString("message");

                        // Storing true here makes initialize hide the reset row on later visits.
                        SharedPreference.setBlockstatus(AccessActivity.this, true);

                        Log.i(TAG, "sjcc");

                        snackbarfun(message);

                        clearEditText();

                    } else {


                        // Unlike the PIN check, a failure message is always shown as a snackbar
                        // with the boxes cleared, and one that ends in "." (or is empty) also
                        // opens the generic dialog.
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");

                            snackbarfun(message);

                            clearEditText();

                            String checkSubstring = message.isEmpty() ? "." : message.substring(message.length() - 1);
                            if (checkSubstring.equals(".")) {

                                new CommonAlertDialog().showDialog(AccessActivity.this, getResources().getString(R.string.common_error_msg));

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            // Network errors from the block request are ignored, so the block flag stays
            // unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    private void snackbarfun(String message) {

        // The action has an empty label and a listener that does nothing, so the snackbar only
        // shows the text for the long duration.
        Snackbar snackbar = Snackbar.make(parentLinear, message, Snackbar.LENGTH_LONG).setAction("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

// Collecting numbers

    private void addDigit(String pincode) {

        // Reads all six boxes to find the first empty one.
        String firstp, secondp, thirdp, fourthp, fifthp, sixthp;

        firstp = firstPinTxt.getText().toString().trim();
        secondp = secondPinTxt.getText().toString().trim();
        thirdp = thirdPinTxt.getText().toString().trim();
        fourthp = fourthPinTxt.getText().toString().trim();
        fifthp = fivethPinTxt.getText().toString().trim();
        sixthp = sixthPinTxt.getText().toString().trim();


        // The if-else chain fills exactly one box per call. With boxes 1 and 2 filled, pressing 7
        // appends "7" to collects and masks the third box. If all six are full nothing is
        // appended; onClick already blocks that case with its length check.
        if (firstp.isEmpty()) {
            collects.append(pincode);
            Log.i(TAG, "GETDATA==>> " + collects.length());
            firstPinTxt.setText("*");
        } else if (secondp.isEmpty()) {
            collects.append(pincode);
            Log.i(TAG, "GETDATA==>> " + collects.length());
            secondPinTxt.setText("*");
        } else if (thirdp.isEmpty()) {
            collects.append(pincode);
            Log.i(TAG, "GETDATA==>> " + collects.length());
            thirdPinTxt.setText("*");
        } else if (fourthp.isEmpty()) {
            collects.append(pincode);
            Log.i(TAG, "GETDATA==>> " + collects.length());
            fourthPinTxt.setText("*");
        } else if (fifthp.isEmpty()) {
            collects.append(pincode);
            Log.i(TAG, "GETDATA==>> " + collects.length());
            fivethPinTxt.setText("*");
        } else if (sixthp.isEmpty()) {
            collects.append(pincode);
            Log.i(TAG, "GETDATA==>> " + collects.length());
            sixthPinTxt.setText("*");
        }
        // Keeps enteredPin in step with collects, since onClick relies only on its length.
        enteredPin = collects.toString();
        Log.i(TAG, "GETDATAaa==>> Stringlength==>> " + enteredPin.length());
    }

    //Clears all PIN fields and the collected digits

    private void clearEditText() {

        // StringBuilder.delete clamps the end index to the length, so this empties collects
        // whether it holds six digits or fewer.
        collects.delete(0, 6);

        firstPinTxt.setText("");
        secondPinTxt.setText("");
        thirdPinTxt.setText("");
        fourthPinTxt.setText("");
        fivethPinTxt.setText("");
        sixthPinTxt.setText("");

        enteredPin = collects.toString();
        Log.i(TAG, "GETDATAaa==>> " + collects + "  Stringlengthclear==>> " + enteredPin.length());
    }

    /**
     * Clears the last filled box, scanning from the sixth box back to the first, and drops the
     * final character of collects if clr occurs in it. onClick passes the last digit of
     * enteredPin, which always occurs in collects because enteredPin is copied from it. Example:
     * "1234" passes "4", collects becomes "123" and the fourth box is emptied.
     */
    private void clear(String clr) {

        String firstp, secondp, thirdp, fourthp, fifthp, sixthp;

        firstp = firstPinTxt.getText().toString().trim();
        secondp = secondPinTxt.getText().toString().trim();
        thirdp = thirdPinTxt.getText().toString().trim();
        fourthp = fourthPinTxt.getText().toString().trim();
        fifthp = fivethPinTxt.getText().toString().trim();
        sixthp = sixthPinTxt.getText().toString().trim();


        if (!sixthp.isEmpty()) {
            if (collects.indexOf(clr) != -1) {
                collects.deleteCharAt(collects.length() - 1);
                Log.i(TAG, "clear==>> " + collects.length());
            }
            sixthPinTxt.setText("");
        } else if (!fifthp.isEmpty()) {
            if (collects.indexOf(clr) != -1) {
                collects.deleteCharAt(collects.length() - 1);
                Log.i(TAG, "clear==>> " + collects.length());
            }
            fivethPinTxt.setText("");
        } else if (!fourthp.isEmpty()) {
            if (collects.indexOf(clr) != -1) {
                collects.deleteCharAt(collects.length() - 1);
                Log.i(TAG, "clear==>> " + collects.length());
            }
            fourthPinTxt.setText("");
        } else if (!thirdp.isEmpty()) {
            if (collects.indexOf(clr) != -1) {
                collects.deleteCharAt(collects.length() - 1);
                Log.i(TAG, "clear==>> " + collects.length());
            }
            thirdPinTxt.setText("");
        } else if (!secondp.isEmpty()) {
            if (collects.indexOf(clr) != -1) {
                collects.deleteCharAt(collects.length() - 1);
                Log.i(TAG, "clear==>> " + collects.length());
            }
            secondPinTxt.setText("");
        } else if (!firstp.isEmpty()) {
            if (collects.indexOf(clr) != -1) {
                collects.deleteCharAt(collects.length() - 1);
                Log.i(TAG, "clear==>> " + collects.length());
            }
            firstPinTxt.setText("");
        }
        // Refreshed afterwards so the next length checks in onClick see the shortened PIN.
        enteredPin = collects.toString();
        Log.i(TAG, "GETDATAaa==>> Stringlength==>> " + enteredPin.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_txt:
                // Digits are accepted only while fewer than six have been entered.
                if (enteredPin.length() < 6) {
                    addDigit("1");
                }
                break;

            case R.id.two_txt:
                if (enteredPin.length() < 6) {
                    addDigit("2");
                }
                break;

            case R.id.three_txt:
                if (enteredPin.length() < 6) {
                    addDigit("3");
                }
                break;

            case R.id.four_txt:
                if (enteredPin.length() < 6) {
                    addDigit("4");
                }
                break;

            case R.id.five_txt:
                if (enteredPin.length() < 6) {
                    addDigit("5");
                }
                break;


            case R.id.six_txt:
                if (enteredPin.length() < 6) {
                    addDigit("6");
                }
                break;

            case R.id.seven_txt:
                if (enteredPin.length() < 6) {
                    addDigit("7");
                }
                break;

            case R.id.eight_txt:
                if (enteredPin.length() < 6) {
                    addDigit("8");
                }
                break;

            case R.id.nine_txt:
                if (enteredPin.length() < 6) {
                    addDigit("9");
                }
                break;

            case R.id.zero_txt:
                if (enteredPin.length() < 6) {
                    addDigit("0");
                }
                break;

            case R.id.back_clear_imgview:
                // The back-clear button acts only when at least one digit has been entered; it
                // passes that last digit to clear.
                if (enteredPin.length() > 0) {
                    String getString = enteredPin.substring(enteredPin.length() - 1);
                    Log.i(TAG, "GET CLEAR CHAR");
                    clear(getString);
                }
                break;

            case R.id.done_txt:
                // Only a full six-digit PIN is submitted; a shorter one just logs.
                if (enteredPin.length() == 6) {

                    Log.i(TAG, "GETPOINTS");

                    Log.i(TAG, "GET ATTEMPTCOUNT==>> " + attemptCount);

                    Log.i(TAG, "GET blockstatus==>> " + SharedPreference.getBlockstatus(AccessActivity.this));

                    // The count rises before the network check, so a press made while offline
                    // still counts as a try.
                    attemptCount = attemptCount + 1;

                    if (isNetworkAvailable()) {

                        // Tries 1 to 3 call the check PIN endpoint; the error listener there
                        // subtracts one again. From the fourth press on, the reset row is hidden
                        // and the block endpoint is called instead: for example, three rejected
                        // PINs followed by a fourth press give attemptCount 4, which blocks.
                        if (attemptCount <= 3) {

                            Log.i(TAG, "CALL ACCESSAPI==>>");

                            callCheckPinAPI(enteredPin);

                        } else {

                            resetLinear.setVisibility(View.GONE);
                            resetTxt.setVisibility(View.GONE);

                            callBlockAPI();

                        }

                    } else {
                        snackbarfun("No internet connection");
                    }

                } else {
                    Log.i(TAG, "GETSTRINGS");
                }
                break;

            case R.id.reset_pin_txt:

                // Resetting clears the stored wallet, card, access and PIN flags, sets the wallet
                // amount to "0", then opens GetStartActivity and finishes this screen.
                SharedPreference.setWalletStatus(AccessActivity.this, false);

                SharedPreference.setCardStatus(AccessActivity.this, false);

                SharedPreference.setWalletAmt(AccessActivity.this, "0");

                SharedPreference.setAccessStatus(AccessActivity.this, "false");

                SharedPreference.setPinStatus(AccessActivity.this, false);

                startActivity(new Intent(AccessActivity.this, GetStartActivity.class));

                finish();

                break;
        }
    }
}
