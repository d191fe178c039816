/*
 * Collects a six-digit wallet PIN on an on-screen keypad and, once the server accepts it, sends
 * the payment or card transfer described by the launching intent. Digit and back-clear taps reach
 * onClick, which calls addDigit and clear; these keep the StringBuilder collects, its copy
 * enteredPin and six masked slot views in step. The done key counts attempts: the first three go
 * to callCheckPinAPI, whose success branch picks one of six request methods by the TYPE extra, and
 * later ones go to callBlockAPI. The six request methods share the loading flag, so only one of
 * them has a request pending at a time, and each reports back through SuccessDFragment, a snackbar
 * or an alert.
 */
package solderio.com.wallet;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import solderio.com.R;
import solderio.com.activities.RootDeviceActivity;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.library.CommonAlertDialog;
import solderio.com.library.Log;
import solderio.com.library.ProgressHUD;
import solderio.com.library.RootUtil;
import solderio.com.library.SharedPreference;
import solderio.com.login.GetStartActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing View.OnClickListener lets one onClick method serve every keypad key, the back-clear
 * image and the reset link, because initialize registers this activity as the listener on each of
 * them.
 */
public class AccessPinActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * getClass().getName() gives the fully qualified class name, so every log line from this
     * screen carries that as its tag.
     */
    String TAG = getClass().getName();
    LinearLayout parentLinear;
    /**
     * The six pin views only ever hold "*" or nothing; the real digits live in collects. The digit
     * views, doneTxt and resetTxt are the keypad keys dispatched by id in onClick.
     */
    TextView resetTxt,firstPinTxt,secondPinTxt,thirdPinTxt,fourthPinTxt,fivethPinTxt,sixthPinTxt,oneTxt,twoTxt,threeTxt,fourTxt,
            fiveTxt,sixTxt,sevenTxt,eightTxt,nineTxt,zeroTxt,doneTxt;
    ImageView clrBackImg;
    /**
     * Set just before one of the six transfer requests is sent and cleared in both its response
     * and error listeners, so a second tap cannot start another transfer while one is pending.
     */
    boolean loading;
    /**
     * Counts done presses with a full PIN in this activity instance only; it starts at 0 each time
     * the activity is created, so a new instance starts counting again.
     */
    int attemptCount=0;
    LinearLayout resetLinear;
    HandlerThread mHandlerThread;
    Handler mThreadHandler;
    /**
     * Filled from the intent extras in onCreate. getStringExtra returns null for a missing extra,
     * so these "" defaults are replaced by null when the launcher leaves an extra out.
     */
    String amount="",receiver="",type="";
    ArrayList<String> collectStr=new ArrayList<>();
    /**
     * Used only as the name of the background HandlerThread created in onBackRun.
     */
    String tag="Sign_Check";
    /**
     * Holds the digits typed so far, in order. addDigit appends only while a slot is empty, so its
     * length stays between 0 and 6.
     */
    StringBuilder collects= new StringBuilder();
    /**
     * String copy of collects, refreshed after each add, clear or reset; onClick reads its length
     * to decide whether digit keys and the done key act.
     */
    String enteredPin="";
    int DURATIONTIME= 60000;
    ProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initialize runs, since initialize looks up every view by
        // id in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_payment_password);

        //get data from intent....
        final Intent intent=getIntent();
        // Extras are read only when an intent exists; they decide in callCheckPinAPI which request
        // follows a correct PIN.
        if (intent != null)
        {
            receiver = intent.getStringExtra("RECEIVER");
            type = intent.getStringExtra("TYPE");
            amount = intent.getStringExtra("AMOUNT");
        }
        // Logs the three extras as received, so a null value shows up here as the text "null".
        Log.i(TAG,"RECEIVER==>> "+receiver+" TYPE==>> "+type+" Amount==>> "+amount);
        // Binds views and listeners once per creation; onResume later adds the text watcher and
        // background handler.
        initialize();
    }
    private void initialize(){

        // parentLinear is the anchor view that snackbarfun passes to Snackbar.make, so it must be
        // found before any message is shown.
        parentLinear=findViewById(R.id.access_parent_linear);
        firstPinTxt=findViewById(R.id.firstpin_edtxt);
        secondPinTxt=findViewById(R.id.sencond_pin_edtxt);
        thirdPinTxt=findViewById(R.id.third_pin_edtxt);
        fourthPinTxt=findViewById(R.id.fourth_pin_edtxt);
        fivethPinTxt=findViewById(R.id.fiveth_pin_edtxt);
        sixthPinTxt=findViewById(R.id.sixth_pin_edtxt);

        resetLinear=findViewById(R.id.reset_linear);
        resetTxt=findViewById(R.id.reset_pin_txt);
        oneTxt=findViewById(R.id.one_txt);twoTxt=findViewById(R.id.two_txt);threeTxt=findViewById(R.id.three_txt);
        fourTxt=findViewById(R.id.four_txt);fiveTxt=findViewById(R.id.five_txt);sixTxt=findViewById(R.id.six_txt);
        sevenTxt=findViewById(R.id.seven_txt);eightTxt=findViewById(R.id.eight_txt);nineTxt=findViewById(R.id.nine_txt);
        zeroTxt=findViewById(R.id.zero_txt);doneTxt=findViewById(R.id.done_txt);
        clrBackImg=findViewById(R.id.back_clear_imgview);

       // The block flag is written as true by callBlockAPI's success branch. While it is set, the
       // reset option stays hidden; otherwise the user can start over through the reset link.
       boolean blocked=SharedPreference.getBlockstatus(AccessPinActivity.this);
       if(!blocked){
           resetLinear.setVisibility(View.VISIBLE);
           resetTxt.setVisibility(View.VISIBLE);
       }else{
           resetLinear.setVisibility(View.GONE);
           resetTxt.setVisibility(View.GONE);
       }

        // Every key shares this activity as listener, so onClick tells them apart by view id.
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

    /**
     * Sets up a background thread and its handler, then watches the sixth pin slot. When that slot
     * gets text, a message reaches the handler 300 ms later, and it logs only if enteredPin still
     * holds six digits at that moment.
     */
    private void onBackRun(){

        // The handler and thread are created only the first time; later onResume calls reuse them,
        // so one thread serves the whole activity.
        if(mThreadHandler==null){
            // Background priority keeps this thread below the UI thread in scheduling; start()
            // must come before getLooper(), which waits for the looper to exist.
            mHandlerThread= new HandlerThread(tag, Process.THREAD_PRIORITY_BACKGROUND);
            mHandlerThread.start();
            // Built on the HandlerThread's looper, so handleMessage and the delayed runnable run
            // on that thread, not on the UI thread.
            mThreadHandler=new Handler(mHandlerThread.getLooper())
            {
                @Override
                public void handleMessage(Message msg) {
                    // Only message code 1 is handled; it is the code the delayed runnable below
                    // sends.
                    if(msg.what==1){
                        // enteredPin is read here from the background thread while the UI thread
                        // writes it.
                        int s=enteredPin.length();
                        if(s==6){
                            Log.i(TAG,"SUCCESS");

                        }
                    }

                }
            };
        }
        // The sixth slot is the last one addDigit fills and the first one clear empties, so its
        // text changes exactly when the PIN reaches or leaves six digits.
        sixthPinTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The slot holds either "*" after a digit is added or "" after a clear or reset.
                String queryString = s.toString();
                // Drops any runnable still waiting, so quick changes within 300 ms lead to at most
                // one message.
                mThreadHandler.removeCallbacksAndMessages(null);
                // An emptied slot means the PIN just dropped below six digits, so nothing is
                // scheduled.
                if (queryString.trim().isEmpty()) {
                    return;
                }
                // After 300 ms the runnable sends message 1 to the same handler, which then checks
                // the PIN length.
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
        // Checked on every resume, not only at creation. finish() does not end this method, so
        // onBackRun and the network check below still run on a rooted device.
        if(RootUtil.isDeviceRooted()){
            startActivity(new Intent(AccessPinActivity.this,RootDeviceActivity.class));
            finish();
        }
        // Runs on every resume, after the views that initialize bound in onCreate exist.
        onBackRun();
        // Only warns here; the done key checks the network again before sending anything.
        boolean isConnected=isNetworkAvailable();
        if(!isConnected){
            snackbarfun("No internet connection");
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns true only when the system reports an active network that is currently connected;
     * with no active network, getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * Posts the entered PIN with type "3", the stored user id and the stored FCM value. On a true
     * status it starts the request that matches the TYPE extra; on a false status it shows the
     * server message or a generic alert.
     */
    private void callCheckPinAPI(String pin){
        Map<String, String> params = new HashMap();
        params.put("type","3");
        params.put("user_id", SharedPreference.getUserId(AccessPinActivity.this));
        params.put("access", pin);
        params.put("fcm", SharedPreference.getFcm(AccessPinActivity.this));
        // The URL comes from CommonUtitlites.jniGetString with index 49; the other requests here
        // use the same call with other indexes.
        new CustomRequest().newStringRequest(this, true, CommonUtitlites.jniGetString("",49), params,
                new Response.Listener<String>() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response==>>" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // The != false test is the same as requiring status to be true. A
                            // response without a status key falls to the else branch.
                            if (json.has("status") && json.getBoolean("status")!=false){
                                // Each TYPE value maps to one request: "1" mobile transfer, "2"
                                // email transfer, "3" virtual card, "4" physical card, "5" virtual
                                // card to wallet, "6" physical card to wallet. Any other value
                                // sends nothing further, and the PIN slots stay filled.
                                if(type.equals("1"))
                                {
                                    // receiver carries the mobile number for type "1" and the
                                    // email for type "2"; the card requests need only the amount.
                                    callWalletMobileAPI(receiver,amount);
                                }else  if(type.equals("2"))
                                {
                                    callWalletEmailAPI(receiver,amount);
                                }
                                else if(type.equals("3"))
                                {
                                    callWVirtualCardAPI(amount);
                                }
                                else if(type.equals("4"))
                                {
                                    callWPhysicalCardAPI(amount);
                                }
                                else if(type.equals("5"))
                                {
                                    callVCardWalletAPI(amount);
                                }
                                else if(type.equals("6"))
                                {
                                   callPCardWalletAPI(amount);
                                }
                            }

                            else {
                                // A false status with no message key shows nothing, and the PIN
                                // stays entered.
                                if(json.has("message")){
                                    String error=json.getString("message");
                                    // A message ending in a period gets the generic alert and the
                                    // PIN stays; any other message goes to a snackbar and the PIN
                                    // is cleared. For example, "Wrong pin" is shown as a snackbar
                                    // and clears all six slots, while "Server busy." only opens
                                    // the generic alert.
                                    if(error.endsWith(".")){
                                        CommonAlertDialog commonAlert=new CommonAlertDialog();
                                        commonAlert.showDialog(AccessPinActivity.this, getResources().getString(R.string.common_error_msg));
                                    }else{
                                        snackbarfun(error);
                                        clearEditText();
                                    }
                                }
                            }

                        }catch (JSONException e){
                            // A response that is not valid JSON, or a status value that is not a
                            // boolean, ends here with only a stack trace; the user sees nothing.
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server failures at the request level always get the generic
                        // alert, and the PIN stays entered.
                        CommonAlertDialog commonAlert=new CommonAlertDialog();
                        commonAlert.showDialog(AccessPinActivity.this, getResources().getString(R.string.common_error_msg));
                    }

                }


        );
    }
    /**
     * Sent once the attempt count passes three. It posts the user id and the current time in whole
     * seconds, and on a true status stores the block flag that hides the reset option on later
     * launches.
     */
    private void callBlockAPI(){
        Map<String, String> params = new HashMap();
        // Integer division drops the milliseconds, for example 12345678 ms gives block_time 12345.
        Long tsLong = System.currentTimeMillis()/1000;
        params.put("user_id", SharedPreference.getUserId(AccessPinActivity.this));
        params.put("block_time",String.valueOf(tsLong));
        new CustomRequest().newStringRequest(this, true, CommonUtitlites.jniGetString("",50), params,
                new Response.Listener<String>() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response==>>" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // Same true-status test as the PIN check; a response without a status
                            // key goes to the else branch.
                            if (json.has("status") && json.getBoolean("status")!=false){
                                String message=json.getString("message");
                                // Stored before the message is shown, so initialize hides the
                                // reset views the next time this activity is created.
                                SharedPreference.setBlockstatus(AccessPinActivity.this,true);
                                Log.i(TAG,"sjcc");
                                snackbarfun(message);
                                // Empties the slots, so the user would have to type six digits
                                // again before the done key does anything.
                                clearEditText();

                            }

                            else {
                                // Unlike callCheckPinAPI, this branch always shows the snackbar
                                // and clears the PIN, and adds the generic alert when the message
                                // ends with a period.
                                if(json.has("message")){
                                    String error=json.getString("message");
                                    snackbarfun(error);
                                    clearEditText();
                                    if(error.endsWith(".")){
                                        CommonAlertDialog commonAlert=new CommonAlertDialog();
                                        commonAlert.showDialog(AccessPinActivity.this, getResources().getString(R.string.common_error_msg));
                                    }

                                }
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                }


        );
    }

    /**
     * Shows the text for the long duration, anchored to parentLinear. The action has an empty
     * label and a listener that does nothing.
     */
    private void snackbarfun(String error){
        Snackbar mySnackbar = Snackbar.make(parentLinear, error, Snackbar.LENGTH_LONG)
                .setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        mySnackbar.show();
    }

    @Override
    public void onBackPressed() {
        // The superclass call already finishes the activity by default; the explicit finish()
        // makes sure it closes either way.
        super.onBackPressed();
        finish();
    }

    /**
     * Appends one digit and masks the first empty slot, scanning from the first to the sixth.
     * Example: with "48" typed, pressing 7 makes collects "487" and puts "*" in the third slot. If
     * all six slots are full, nothing is appended and enteredPin is unchanged.
     */
    private void addDigit(String checkString){
        // Slot text is trimmed, so a slot counts as empty only when it holds nothing but
        // whitespace.
        String firstVl=firstPinTxt.getText().toString().trim();
        String secondVl=secondPinTxt.getText().toString().trim();
        String thirdVl=thirdPinTxt.getText().toString().trim();
        String fourthVl=fourthPinTxt.getText().toString().trim();
        String fivethVl=fivethPinTxt.getText().toString().trim();
        String sixthVl=sixthPinTxt.getText().toString().trim();
        if(firstVl.isEmpty()){
            collects.append(checkString);
            Log.i(TAG,"GETDATA==>> "+collects.length());
            firstPinTxt.setText("*");
        }else if(secondVl.isEmpty()){
            collects.append(checkString);
            Log.i(TAG,"GETDATA==>> "+collects.length());
            secondPinTxt.setText("*");
        }else if(thirdVl.isEmpty()){
            collects.append(checkString);
            Log.i(TAG,"GETDATA==>> "+collects.length());
            thirdPinTxt.setText("*");
        }else if(fourthVl.isEmpty()){
            collects.append(checkString);
            Log.i(TAG,"GETDATA==>> "+collects.length());
            fourthPinTxt.setText("*");
        }else if(fivethVl.isEmpty()){
            collects.append(checkString);
            Log.i(TAG,"GETDATA==>> "+collects.length());
            fivethPinTxt.setText("*");
        }else if(sixthVl.isEmpty()){
            collects.append(checkString);
            Log.i(TAG,"GETDATA==>> "+collects.length());
            sixthPinTxt.setText("*");
        }

        // Refreshed after every call so onClick's length checks see the new count.
        enteredPin=collects.toString();

        Log.i(TAG,"GETDATAaa==>> "+"Stringlength==>> "+enteredPin.length());

    }

    /**
     * Clears all digits and slots. delete(0, 6) empties the builder because its length never
     * passes 6, and StringBuilder.delete caps the end index at the current length, so a shorter
     * PIN such as "48" is removed too.
     */
    private void clearEditText(){
        collects.delete(0, 6);
        firstPinTxt.setText("");
        secondPinTxt.setText("");
        thirdPinTxt.setText("");
        fourthPinTxt.setText("");
        fivethPinTxt.setText("");
        sixthPinTxt.setText("");
        // After the delete this is always the empty string, so the digit keys work again and the
        // done key waits for six new digits.
        enteredPin=collects.toString();
        Log.i(TAG,"GETDATAaa==>> "+collects+"  Stringlengthclear==>> "+enteredPin.length());
    }

    /**
     * Removes the last digit and empties the last filled slot, scanning from the sixth down to the
     * first. checkString is the last character of enteredPin passed from onClick, so indexOf finds
     * it and the last character is deleted. Example: "4870" becomes "487" and the fourth slot is
     * emptied.
     */
    private void clear(String checkString){

        String firstVl=firstPinTxt.getText().toString().trim();
        String secondVl=secondPinTxt.getText().toString().trim();
        String thirdVl=thirdPinTxt.getText().toString().trim();
        String fourthVl=fourthPinTxt.getText().toString().trim();
        String fivethVl=fivethPinTxt.getText().toString().trim();
        String sixthVl=sixthPinTxt.getText().toString().trim();

        // The highest filled slot matches the last digit, since addDigit fills slots left to
        // right.
        if(!sixthVl.isEmpty()) {
            int findIndex=collects.indexOf(checkString);
            if(findIndex!=-1) {
                // Deletes at length - 1, not at findIndex, so the last digit is removed even when
                // the same digit appears earlier, as in "4844".
                collects.deleteCharAt(collects.length() - 1);
                Log.i(TAG,"clear==>> "+collects.length());
            }
            sixthPinTxt.setText("");
        }else if(!fivethVl.isEmpty()){
            int findIndex=collects.indexOf(checkString);
            if(findIndex!=-1) {
                collects.deleteCharAt(collects.length() - 1);
                Log.i(TAG,"clear==>> "+collects.length());
            }
            fivethPinTxt.setText("");
        }else if(!fourthVl.isEmpty()){
            int findIndex=collects.indexOf(checkString);
            if(findIndex!=-1) {
                collects.deleteCharAt(collects.length() - 1);
                Log.i(TAG,"clear==>> "+collects.length());
            }
            fourthPinTxt.setText("");
        }else if(!thirdVl.isEmpty()){
            int findIndex=collects.indexOf(checkString);
            if(findIndex!=-1) {
                collects.deleteCharAt(collects.length() - 1);
                Log.i(TAG,"clear==>> "+collects.length());
            }
            thirdPinTxt.setText("");
        }else if(!secondVl.isEmpty()){
            int findIndex=collects.indexOf(checkString);
            if(findIndex!=-1) {
                collects.deleteCharAt(collects.length() - 1);
                Log.i(TAG,"clear==>> "+collects.length());
            }
            secondPinTxt.setText("");
        }else if(!firstVl.isEmpty()){
            int findIndex=collects.indexOf(checkString);
            if(findIndex!=-1) {
                collects.deleteCharAt(collects.length() - 1);
                Log.i(TAG,"clear==>> "+collects.length());
            }
            firstPinTxt.setText("");
        }

    // Updated even when no slot was filled, in which case it stays "".
    enteredPin=collects.toString();

    Log.i(TAG,"GETDATAaa==>> "+"Stringlength==>> "+enteredPin.length());

    }
    /**
     * Sends a wallet transfer to an email address using type "6" together with the stored user
     * name, password and user id. It is skipped entirely while another transfer request is
     * pending.
     */
    private void callWalletEmailAPI(String email,String amount) {
        // A second call made while one request is pending returns at once without sending
        // anything.
        if(loading){
            return;
        }
        loading = true;
        Map<String, String> params = new HashMap();
        params.put("type", "6");
        params.put("user_name", SharedPreference.getUserName(AccessPinActivity.this));
        params.put("password", SharedPreference.getPassword(AccessPinActivity.this));
        params.put("user_id", SharedPreference.getUserId(AccessPinActivity.this));
        params.put("amount", amount);
        params.put("email", email);

        // Endpoint index 33 is shared with callWalletMobileAPI; the type value and the email or
        // mobile key tell the two requests apart.
        new CustomRequest().newStringRequest(this, true, CommonUtitlites.jniGetString("",33), params,
                new Response.Listener<String>() {

                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response==>>" + response);

                        try {
                            // Cleared first, before parsing, so a response that fails to parse
                            // still lets later requests through.
                            loading = false;
                            JSONObject json = new JSONObject(response);
                            if(json.has("status") && json.getBoolean("status")!=false) {
                                // A successful response must carry data.id and
                                // data.recipient.email; if either is missing, getString throws,
                                // the catch logs it, and no dialog appears.
                                String transactionId=json.getJSONObject("data").getString("id");
                                String recipientEmail=json.getJSONObject("data").getJSONObject("recipient").getString("email");
                                // The success dialog shows the amount from the intent, not a value
                                // returned by the server.
                                SuccessDFragment successD=SuccessDFragment.newInstance(true,transactionId,amount, false,"");
                                successD.show(getSupportFragmentManager(),"dialog");

                            }else {
                                Log.i(TAG,"PAYMENTFAILED");
                                // A failure can show two things at once: the data.description
                                // dialog and, below, the message as a snackbar and perhaps an
                                // alert.
                                if(json.has("data")){
                                            // A data object without a description key throws here,
                                            // and the message check below is then skipped.
                                            String errmessage=json.getJSONObject("data").getString("description");
                                            SuccessDFragment successD=SuccessDFragment.newInstance(false,"",amount, errmessage,false);
                                            successD.show(getSupportFragmentManager(),"dialog");
                                }

                                // The message always goes to a snackbar; the generic alert is
                                // added only when it ends with a period. The PIN slots are left as
                                // they are.
                                if(json.has("message")){
                                    String error=json.getString("message");
                                    if(error.endsWith(".")){
                                        CommonAlertDialog commonAlert=new CommonAlertDialog();
                                        commonAlert.showDialog(AccessPinActivity.this, getResources().getString(R.string.common_error_msg));
                                    }
                                    snackbarfun(error);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Only the flag is reset on a request failure; the user gets no message
                        // from this listener.
                        loading=false;
                    }

                }

        );
    }
    /**
     * Same flow as callWalletEmailAPI but with type "8" and a mobile key in place of email, sent
     * to the same endpoint index 33.
     */
    private void callWalletMobileAPI(String mobile,String amount) {
        if(loading){
            return;
        }
        loading = true;
        Map<String, String> params = new HashMap();
        params.put("type", "8");
        params.put("user_name", SharedPreference.getUserName(AccessPinActivity.this));
        params.put("password", SharedPreference.getPassword(AccessPinActivity.this));
        params.put("user_id", SharedPreference.getUserId(AccessPinActivity.this));
        params.put("amount", amount);
        params.put("mobile", mobile);

        new CustomRequest().newStringRequest(this, true, CommonUtitlites.jniGetString("",33), params,
                new Response.Listener<String>() {

                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response==>>" + response);

                        try {
                            loading = false;
                            JSONObject json = new JSONObject(response);
                            // Requires status to be true; a missing status key goes to the failure
                            // branch.
                            if(json.has("status") && json.getBoolean("status")) {
                                String transactionId=json.getJSONObject("data").getString("id");
                                // The success branch also reads data.recipient.email, so a
                                // response lacking it throws and the success dialog is not shown.
                                String recipientEmail=json.getJSONObject("data").getJSONObject("recipient").getString("email");
                                SuccessDFragment successD=SuccessDFragment.newInstance(true,transactionId,amount, false,"");
                                successD.show(getSupportFragmentManager(),"dialog");
                            }else {
                                Log.i(TAG,"PAYMENTFAILED");
                                if(json.has("data")){
                                    String errmessage=json.getJSONObject("data").getString("description");
                                    SuccessDFragment successD=SuccessDFragment.newInstance(false,"",amount, errmessage,false);
                                    successD.show(getSupportFragmentManager(),"dialog");
                                }

                                if(json.has("message")){
                                    String error=json.getString("message");
                                    if(error.endsWith(".")){
                                        CommonAlertDialog commonAlert=new CommonAlertDialog();
                                        commonAlert.showDialog(AccessPinActivity.this, getResources().getString(R.string.common_error_msg));
                                    }
                                    // The snackbar is shown for every message, with or without a
                                    // trailing period.
                                    snackbarfun(error);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Releases the loading guard so the user can try again after a failed
                        // request.
                        loading=false;
                    }

                }

        );
    }

    /**
     * This method is used to send a physical card request for wallet
     *
     */
    private void callWPhysicalCardAPI(String amount) {
        // Guarded by the same loading flag as the other five request methods, so none of them can
        // start while one is pending.
        if(loading){
            return;
        }
        loading = true;

        Map<String, String> params = new HashMap();
        // Type "11" on endpoint index 52; callPCardWalletAPI and callVCardWalletAPI post to the
        // same index with types "12" and "15".
        params.put("type", "11");
        params.put("user_name", SharedPreference.getUserName(AccessPinActivity.this));
        params.put("password", SharedPreference.getPassword(AccessPinActivity.this));
        params.put("user_id", SharedPreference.getUserId(AccessPinActivity.this));
        params.put("amount", amount);
        new CustomRequest().newStringRequest(this, true, CommonUtitlites.jniGetString("",52), params,
                new Response.Listener<String>() {

                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response==>>" + response);

                        try {
                            // Reset before parsing so a parse failure does not keep the guard set.
                            loading = false;
                            JSONObject json = new JSONObject(response);

                            if(json.has("status") && json.getBoolean("status")) {
                                String transactionId=json.getJSONObject("data").getString("id");
                                // On success the dialog shows the amount the server returned in
                                // data.amount, which may differ in format from the amount sent.
                                String movedAmount=json.getJSONObject("data").getString("amount");

                                SuccessDFragment successD=SuccessDFragment.newInstance(true,transactionId,movedAmount, false,"");
                                successD.show(getSupportFragmentManager(),"dialog");
                            }else {
                                if(json.has("data")){
                                    String errmessage=json.getJSONObject("data").getString("description");
                                    // On failure the dialog shows the amount from the intent,
                                    // since the response carries no moved amount.
                                    SuccessDFragment successD=SuccessDFragment.newInstance(false,"",amount, errmessage,false);
                                    successD.show(getSupportFragmentManager(),"dialog");
                                }

                                if(json.has("message")){
                                    String error=json.getString("message");
                                    if(error.endsWith(".")){
                                        CommonAlertDialog commonAlert=new CommonAlertDialog();
                                        commonAlert.showDialog(AccessPinActivity.this, getResources().getString(R.string.common_error_msg));
                                    }
                                    // Shown after any data dialog; a trailing period adds the
                                    // generic alert as well.
                                    snackbarfun(error);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No message is shown for a request failure; only the guard is cleared.
                        loading=false;
                    }

                }

        );
    }
    /**
     * This method is used to send a virtual card request for wallet
     *
     */
    private void callWVirtualCardAPI(String amount) {
        // Type "10" on endpoint index 51, the only request here that uses that index.
        if(loading){
            return;
        }
        loading = true;

        Map<String, String> params = new HashMap();
        params.put("type", "10");
        params.put("user_name", SharedPreference.getUserName(AccessPinActivity.this));
        params.put("password", SharedPreference.getPassword(AccessPinActivity.this));
        params.put("user_id", SharedPreference.getUserId(AccessPinActivity.this));
        params.put("amount", amount);

        new CustomRequest().newStringRequest(this, true, CommonUtitlites.jniGetString("",51), params,
                new Response.Listener<String>() {

                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response==>>" + response);

                        try {
                            loading = false;
                            JSONObject json = new JSONObject(response);

                            if(json.has("status") && json.getBoolean("status")) {
                                String transactionId=json.getJSONObject("data").getString("id");
                                // Requires data.id and data.amount on success; without either, the
                                // catch block swallows the error and no dialog is shown.
                                String movedAmount=json.getJSONObject("data").getString("amount");
                                SuccessDFragment successD=SuccessDFragment.newInstance(true,transactionId,movedAmount, false,"");
                                successD.show(getSupportFragmentManager(),"dialog");
                            }else {
                                if(json.has("data")){
                                    String errmessage=json.getJSONObject("data").getString("description");
                                    // The failure dialog is built with the request amount and the
                                    // server description.
                                    SuccessDFragment successD=SuccessDFragment.newInstance(false,"",amount, errmessage,false);
                                    successD.show(getSupportFragmentManager(),"dialog");
                                }

                                if(json.has("message")){
                                    String error=json.getString("message");
                                    if(error.endsWith(".")){
                                        CommonAlertDialog commonAlert=new CommonAlertDialog();
                                        commonAlert.showDialog(AccessPinActivity.this, getResources().getString(R.string.common_error_msg));
                                    }
                                    snackbarfun(error);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Releases the guard without telling the user.
                        loading=false;
                    }

                }

        );
    }


    /**
     * This method is used to update physical card to wallet
     *
     */
    private void callPCardWalletAPI(String amount) {
        // Type "12" on endpoint index 52, the same index as the physical and virtual card
        // requests, with the amount from the intent.
        if(loading){
            return;
        }
        loading = true;

        Map<String, String> params = new HashMap();
        params.put("type", "12");
        params.put("user_name", SharedPreference.getUserName(AccessPinActivity.this));
        params.put("password", SharedPreference.getPassword(AccessPinActivity.this));
        params.put("user_id", SharedPreference.getUserId(AccessPinActivity.this));
        params.put("amount", amount);

        new CustomRequest().newStringRequest(this, true, CommonUtitlites.jniGetString("",52), params,
                new Response.Listener<String>() {

                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response==>>" + response);

                        try {
                            loading = false;
                            JSONObject json = new JSONObject(response);

                            if(json.has("status") && json.getBoolean("status")) {
                                String transactionId=json.getJSONObject("data").getString("id");
                                // The amount shown on success is the one the server reports.
                                String movedAmount=json.getJSONObject("data").getString("amount");

                                SuccessDFragment successD=SuccessDFragment.newInstance(true,transactionId,movedAmount, false,"");
                                successD.show(getSupportFragmentManager(),"dialog");
                            }else {
                                if(json.has("data")){
                                    String errmessage=json.getJSONObject("data").getString("description");
                                    SuccessDFragment successD=SuccessDFragment.newInstance(false,"",amount, errmessage,false);
                                    successD.show(getSupportFragmentManager(),"dialog");
                                }
                                // The message is shown even when the data dialog was already
                                // opened above.
                                if(json.has("message")){
                                    String error=json.getString("message");
                                    if(error.endsWith(".")){
                                        CommonAlertDialog commonAlert=new CommonAlertDialog();
                                        commonAlert.showDialog(AccessPinActivity.this, getResources().getString(R.string.common_error_msg));
                                    }
                                    snackbarfun(error);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Releases the guard on request failure.
                        loading=false;
                    }

                }

        );
    }
    /**
     * This method is used to update virtual card to wallet
     *
     */
    private void callVCardWalletAPI(String amount) {
        // Type "15" on endpoint index 52; this is the request chosen when TYPE is "5".
        if(loading){
            return;
        }
        loading = true;

        Map<String, String> params = new HashMap();
        params.put("type", "15");
        params.put("user_name", SharedPreference.getUserName(AccessPinActivity.this));
        params.put("password", SharedPreference.getPassword(AccessPinActivity.this));
        params.put("user_id", SharedPreference.getUserId(AccessPinActivity.this));
        params.put("amount", amount);

        new CustomRequest().newStringRequest(this, true, CommonUtitlites.jniGetString("",52), params,
                new Response.Listener<String>() {

                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response==>>" + response);

                        try {
                            loading = false;
                            JSONObject json = new JSONObject(response);

                            if(json.has("status") && json.getBoolean("status")) {
                                String transactionId=json.getJSONObject("data").getString("id");
                                // Both data.id and data.amount must be present for the success
                                // dialog to appear.
                                String movedAmount=json.getJSONObject("data").getString("amount");

                                SuccessDFragment successD=SuccessDFragment.newInstance(true,transactionId,movedAmount, false,"");
                                successD.show(getSupportFragmentManager(),"dialog");
                            }else {
                                if(json.has("data")){
                                    String errmessage=json.getJSONObject("data").getString("description");
                                    SuccessDFragment successD=SuccessDFragment.newInstance(false,"",amount, errmessage,false);
                                    successD.show(getSupportFragmentManager(),"dialog");
                                }
                                if(json.has("message")){
                                    String error=json.getString("message");
                                    if(error.endsWith(".")){
                                        CommonAlertDialog commonAlert=new CommonAlertDialog();
                                        commonAlert.showDialog(AccessPinActivity.this, getResources().getString(R.string.common_error_msg));
                                    }
                                    // The snackbar comes after the optional alert, so both can be
                                    // on screen together.
                                    snackbarfun(error);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Clears the guard only; no message is shown.
                        loading=false;
                    }

                }

        );
    }
    @Override
    public void onClick(View v) {

        // Dispatches on the view id registered in initialize.
        switch (v.getId()) {
            case R.id.one_txt:
                // Digit keys do nothing once six digits are entered; addDigit also stops at six
                // because it only fills empty slots.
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
            case R.id.done_txt:
                // The done key acts only with exactly six digits; with fewer it just logs.
                if (enteredPin.length() == 6) {
                    Log.i(TAG, "GETPOINTS");
                    Log.i(TAG,"GET ATTEMPTCOUNT==>> "+attemptCount);
                    Log.i(TAG,"GET blockstatus==>> "+SharedPreference.getBlockstatus(AccessPinActivity.this));
                    // The count rises before the network check, so a press made while offline
                    // still uses up an attempt.
                    attemptCount++;
                    if(isNetworkAvailable()) {
                        // Presses one to three send the PIN for checking; from the fourth on,
                        // every press with six digits calls callBlockAPI instead. For example,
                        // three rejected PINs followed by a fourth press give attemptCount 4,
                        // which hides the reset option and sends the block request.
                        if (attemptCount <= 3) {
                            Log.i(TAG,"CALL ACCESSAPI==>>");
                           callCheckPinAPI(enteredPin);
                        } else{
                            // Hidden at once, before the block response arrives, so the user
                            // cannot reset while the block request is in flight.
                            resetLinear.setVisibility(View.GONE);
                            resetTxt.setVisibility(View.GONE);
                           callBlockAPI();
                        }
                    }else{
                        snackbarfun("No internet connection");
                    }
                } else {
                    Log.i(TAG, "GETSTRINGS");
                }

                break;
            case R.id.back_clear_imgview:
                // With an empty PIN there is nothing to remove, so the tap is ignored.
                if (enteredPin.length() > 0) {
                    // Passes the last typed digit; clear then removes the last character of
                    // collects.
                    String subStr = enteredPin.substring(enteredPin.length() - 1);
                    Log.i(TAG, "GET CLEAR CHAR==>> ");
                    clear(subStr);
                }
                break;
            // Resets the stored wallet state (wallet and card flags off, amount "0", access status
            // as the string "false", PIN flag off), then opens GetStartActivity and closes this
            // screen.
            case R.id.reset_pin_txt:
                SharedPreference.setWalletStatus(AccessPinActivity.this, false);
                SharedPreference.setCardStatus(AccessPinActivity.this, false);
                // The amount is stored as the string "0".
                SharedPreference.setWalletAmt(AccessPinActivity.this, "0");
                SharedPreference.setAccessStatus(AccessPinActivity.this, "false");
                SharedPreference.setPinStatus(AccessPinActivity.this, false);
                startActivity(new Intent(AccessPinActivity.this,GetStartActivity.class));
                // Closes this screen so the PIN pad is not left under the start screen.
                finish();
                break;

        }

    }
}
