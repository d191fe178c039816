/*
 * Runs a sign-up form: initialize binds the views, fonts, the title spinner and the
 * password-visibility toggles, and each onResume adds focus styling and text watchers. Edits to
 * the email and mobile fields are debounced on a background HandlerThread and sent to server
 * checks, whose replies set checkEmail and checkMobile. The register button runs validations in a
 * fixed order, and the first failure shows a snackbar and tints that field. When every check
 * passes and a network is up, the collected values go as extras to startActivityForResult with
 * request code 100. A result code of 100 finishes the host activity.
 */
package solderio.com.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

import solderio.com.R;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.library.CommonAlertDialog;
import solderio.com.library.CustomButtonUB;
import solderio.com.library.CustomEditText;
import solderio.com.library.CustomEditTextUR;
import solderio.com.library.CustomTypefaceSpan;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the register button only; the connection-failure callback just logs.
 */
public class SignUpFragment extends Fragment implements View.OnClickListener,GoogleApiClient.OnConnectionFailedListener {
    private static String ARG_PARAM1;
    private static String ARG_PARAM2;
    Spinner tiltleSpinner;
    /**
     * Taken from the runtime class's simple name and used as the log tag in most log calls here.
     */
    private String TAG = getClass().getSimpleName();
    private  View mView;
    private  TextInputLayout inputusername,inputEmail,inputMobile,inputPassword,inputFirsName,inputLastName,inputConfirmPswd;
    CustomEditTextUR    emailEdTxt,mobileEdTxt,usernameEdTxt,firstNameEdTxt,lastNameEdTxt;
    CustomEditText passwordEdTxt,confirPswdEdTxt;
    private CustomButtonUB registerBtn;
    private ImageView emailImg,mobileImg,usernameImg,passwordImg;
    Activity thisActivity;
    private RelativeLayout signupLayout;
    private  String reffercode = "";
    /**
     * Read from SharedPreference.getRefferalCode in initialize; the shown code only logs it.
     */
    private  String refferCode="";
    /**
     * Position 0 is the "Title" prompt, and onClick rejects it, so a real title sits at index 1 to
     * 3.
     */
    String [] titleName = {"Title","Mr.","Ms.","Mrs."};
    /**
     * Holds the spinner position as a decimal string, e.g. "3" when "Mrs." is picked. It stays
     * empty until the spinner first reports a selection.
     */
    String selectTitle ="";

    /**
     * check tracks whether a password field is shown in plain text and is flipped by both eye
     * toggles. checkEmail and checkMobile become true when the server check did not return status
     * true, and either one blocks registration.
     */
    Boolean check = false,checkEmail=false,checkMobile=false;

    /**
     * Background handler and its thread, created lazily on the first call to watchEmailAndMobile
     * and reused after that.
     */
    Handler mThreadHandler;
    HandlerThread mHandlerThread;
    /**
     * Name given to the background HandlerThread.
     */
    String tag = "Sign_Check";

    /**
     * Stores both strings in the fragment's argument Bundle under ARG_PARAM1 and ARG_PARAM2;
     * onCreateView does not read them back.
     */
    public static SignUpFragment newInstance(String param1, String param2) {
        SignUpFragment fragment = new SignUpFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the fragment with no argument Bundle.
     */
    public static SignUpFragment newInstance() {
        SignUpFragment fragment = new SignUpFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView and thisActivity must be set before initialize runs, because initialize looks up
        // every view through mView and needs thisActivity for preferences, fonts and the adapter.
        mView = inflater.inflate(R.layout.fragment_signup, container, false);
        thisActivity = getActivity();
        Log.d("Success","SignupFragment");
        FacebookSdk.sdkInitialize(thisActivity.getApplicationContext());
        // With pan mode the window shifts to keep the focused field visible instead of resizing
        // the layout when the keyboard opens.
        thisActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initialize();
        return  mView;
    }


    /**
     * Debounces email and mobile edits. Each change waits 300 ms on the background thread, then
     * sends message 1 (email) or 2 (mobile), and the handler runs the matching server check. The
     * thread and handler are created only on the first call. The text watchers are attached on
     * every call.
     */
    private void watchEmailAndMobile() {
        if (mThreadHandler == null) {
            // Runs at background priority so the network calls and JSON handling stay off the UI
            // thread.
            mHandlerThread = new HandlerThread(tag, Process.THREAD_PRIORITY_BACKGROUND);
            mHandlerThread.start();
            mThreadHandler = new Handler(mHandlerThread.getLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    //Do work in background
                    if(msg.what==1){
                       // Reads the field's text when the message is handled, not when the key was
                       // pressed, so the check uses the latest value after the delay.
                       emailCheckAPI(emailEdTxt.getText().toString());
                    }else if(msg.what==2){
                        mobileCheckAPI(mobileEdTxt.getText().toString());
                    }
                }
            };
        }
        emailEdTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {

                final String fieldvalue = s.toString();
                // Clears every pending runnable and message on the shared handler, so only the
                // last edit within 300 ms leads to a check. Because the mobile watcher uses the
                // same handler, this also drops a pending mobile check.
                mThreadHandler.removeCallbacksAndMessages(null);
                //Remove exising runnable.
                if (fieldvalue.trim().isEmpty()) {
                    return;
                }
                // Example: typing "a", "ab" and "abc" 100 ms apart cancels the first two
                // runnables, and only one check runs, 300 ms after "abc".
                mThreadHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The runnable runs on the background looper and queues message 1 on the
                        // same handler, so handleMessage runs next on that thread.
                        mThreadHandler.sendEmptyMessage(1);
                    }
                }, 300);
            }
        });

        mobileEdTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {

                final String fieldvalue = s.toString();
                mThreadHandler.removeCallbacksAndMessages(null);
                //Remove exising runnable.
                if (fieldvalue.trim().isEmpty()) {
                    return;
                }
                mThreadHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mThreadHandler.sendEmptyMessage(2);
                    }
                }, 300);
            }
        });

    }

    /**
     * Posts the email as form parameter "email" to the address returned by
     * CommonUtitlites.jniGetString. A reply of status true clears checkEmail, and any other parsed
     * reply sets it. A JSON parse failure or a Volley error leaves the flag unchanged.
     */
    private void emailCheckAPI(String s) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", s);
        new CustomRequest().CustomStringRequest(thisActivity,  Request.Method.POST, CommonUtitlites.jniGetString("",42),  params,  new Response.Listener<String>() {
            @TargetApi(21)
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);
                try {
                    JSONObject loginObject = new JSONObject(response);
                    // A reply without a "status" key counts the same as status false and marks the
                    // email as taken.
                    if (loginObject.has("status") && loginObject.getBoolean("status")) {
                        Log.i("get", " success===>>" + loginObject.getString("message"));
                        checkEmail = false;
                    } else {
                        checkEmail =true;
                        if(loginObject.has("message")) {
                            String mainStr = loginObject.getString("message");
                            // The dialog only appears when the server message ends with a period,
                            // and it shows the app's common error string rather than the server
                            // text.
                            if (mainStr.endsWith(".")) {
                                CommonAlertDialog cd = new CommonAlertDialog();
                                cd.showDialog(thisActivity, thisActivity.getResources().getString(R.string.common_error_msg));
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

            }

        });

    }

    /**
     * Same flow as emailCheckAPI, but it sends "mobile" and only sets checkMobile, with no dialog
     * on a negative reply.
     */
    private void mobileCheckAPI(String s) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", s);
        new CustomRequest().CustomStringRequest(thisActivity,  Request.Method.POST, CommonUtitlites.jniGetString("",43),  params,  new Response.Listener<String>() {
            @TargetApi(21)
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);
                try {
                    JSONObject loginObject = new JSONObject(response);
                    // status true means the number is free, so checkMobile is cleared; any other
                    // parsed reply sets it and blocks registration in onClick.
                    if (loginObject.has("status") && loginObject.getBoolean("status")) {
                        Log.i("get", " success===>>" + loginObject.getString("message"));
                        checkMobile = false;
                    } else {
                        checkMobile =true;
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
     * Binds every view from mView, sets this fragment as the register button's click listener,
     * loads the referral code, styles the hints, and sets up the title spinner and the password
     * eye toggles.
     */
    private void initialize() {
        signupLayout = (RelativeLayout) mView.findViewById(R.id.signup_layout);
        usernameEdTxt  = (CustomEditTextUR) mView.findViewById(R.id.username_edtxt);
        emailEdTxt  = (CustomEditTextUR) mView.findViewById(R.id.email_edtxt);
        mobileEdTxt = (CustomEditTextUR) mView.findViewById(R.id.mobilenumber_edtxt);
        passwordEdTxt = (CustomEditText) mView.findViewById(R.id.password_edtxt);
        emailImg = (ImageView) mView.findViewById(R.id.email_img);
        passwordImg = (ImageView) mView.findViewById(R.id.password_img);
        usernameImg = (ImageView) mView.findViewById(R.id.username_img);
        mobileImg = (ImageView) mView.findViewById(R.id.mobile_img);
        registerBtn = (CustomButtonUB) mView.findViewById(R.id.register_btn);
        inputusername = (TextInputLayout)mView.findViewById(R.id.input_layout_username);
        inputEmail     = (TextInputLayout) mView.findViewById(R.id.input_layout_remail);
        inputMobile    = (TextInputLayout) mView.findViewById(R.id.input_layout_mobilenumber);
        inputPassword    = (TextInputLayout) mView.findViewById(R.id.input_layout_rpassword);
        inputConfirmPswd = (TextInputLayout)mView.findViewById(R.id.input_layout_confirm_password);
        inputFirsName = (TextInputLayout)mView.findViewById(R.id.input_layout_firstname);
        inputLastName = (TextInputLayout)mView.findViewById(R.id.input_layout_lastname);
        firstNameEdTxt =(CustomEditTextUR)mView.findViewById(R.id.firstname_edtxt);
        lastNameEdTxt =(CustomEditTextUR)mView.findViewById(R.id.lastname_edtxt);
        confirPswdEdTxt = (CustomEditText)mView.findViewById(R.id.confirm_pswd_edtxt);
        registerBtn.setOnClickListener(this);
        refferCode = SharedPreference.getRefferalCode(thisActivity);
        Log.e(TAG, "GET REFFERALCODE==>>" + refferCode);
        // Must run after the TextInputLayout fields above are bound, because it sets their hints.
        applyFontToMenuItem();

        tiltleSpinner = (Spinner) mView.findViewById(R.id.title_spinner);
        TitleAdapter titleAdapter = new TitleAdapter(thisActivity,titleName);
        tiltleSpinner.setAdapter(titleAdapter);
        tiltleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the position rather than the label, e.g. choosing "Ms." gives "2", which
                // is later sent as the TITLE extra.
                selectTitle=String.valueOf(tiltleSpinner.getSelectedItemPosition());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        // A tap on the right-hand drawable switches between plain text, which shows the hidden_img
        // icon, and masked password input, which shows the passwordeye icon. The flag check is
        // also used by the confirm-password toggle below.
        passwordEdTxt.setDrawableClickListener(new CustomEditText.DrawableClickListener()  {

            @Override
            public void onClick(CustomEditText.DrawableClickListener.DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        Log.i(TAG,"hELLO WORLD===>>>");
                        if(!check) {
                            passwordEdTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hidden_img, 0);
                            // TYPE_CLASS_TEXT without the password variation shows the typed
                            // characters.
                            passwordEdTxt.setInputType(InputType.TYPE_CLASS_TEXT);
                            check = true;
                        }else {
                            passwordEdTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.passwordeye, 0);
                            passwordEdTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            // Sets the password transformation so the characters are masked again.
                            passwordEdTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            check = false;
                        }

                        break;
                    default:
                        break;
                }
            }

        });

        // Same toggle as the password field, applied to the confirm field and driven by the same
        // check flag.
        confirPswdEdTxt.setDrawableClickListener(new CustomEditText.DrawableClickListener()  {

            @Override
            public void onClick(CustomEditText.DrawableClickListener.DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        Log.i(TAG,"hELLO WORLD===>>>");
                        if(!check) {
                            confirPswdEdTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hidden_img, 0);
                            confirPswdEdTxt.setInputType(InputType.TYPE_CLASS_TEXT);
                            check = true;
                        }else {
                            confirPswdEdTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.passwordeye, 0);
                            confirPswdEdTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            confirPswdEdTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            check = false;
                        }

                        break;
                    default:
                        break;
                }
            }

        });



    }


    /**
     * Loads Ubuntu-L.ttf from assets once and applies it to each floating hint. Each label goes
     * into a SpannableString covered by a CustomTypefaceSpan and is then set as that layout's
     * hint. Typeface.createFromAsset throws if the asset is missing.
     */
    private void applyFontToMenuItem() {
        Typeface font = Typeface.createFromAsset(thisActivity.getResources().getAssets(), "Ubuntu-L.ttf");
        SpannableString mNewTitle = new SpannableString("Email");
        // Spans from 0 to the full length with inclusive ends, so the whole label uses the font.
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        inputEmail.setHint(mNewTitle);

         mNewTitle = new SpannableString("Password");
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        inputPassword.setHint(mNewTitle);


         mNewTitle = new SpannableString("Confirm Password");
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        inputConfirmPswd.setHint(mNewTitle);
         mNewTitle = new SpannableString("User name");
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        inputusername.setHint(mNewTitle);
         mNewTitle = new SpannableString("First Name");
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        inputFirsName.setHint(mNewTitle);
         mNewTitle = new SpannableString("Last Name");
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        inputLastName.setHint(mNewTitle);
         mNewTitle = new SpannableString("Mobile Number");
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        inputMobile.setHint(mNewTitle);


    }

    /**
     * Shows a long snackbar anchored to the sign-up root layout. The action has an empty label and
     * a listener that does nothing.
     */
    private void snackbarfun(String s) {
        Snackbar.make(signupLayout, s, Snackbar.LENGTH_LONG)
                .setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();
    }


    /**
     * Returns false when there is no active network, since getActiveNetworkInfo returns null then.
     * It returns true only when that network reports it is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) thisActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Each focus listener swaps a field's icon and underline tint: the selected icon with blue on
     * focus, and the default icon with grey on blur. After that, the debounced watchers and the
     * colour-reset watchers are attached.
     */
    @Override
    public void onResume() {
        super.onResume();
        emailEdTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @TargetApi(21)
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    emailImg.setImageDrawable(thisActivity.getResources().getDrawable(R.drawable.smail));
                    // setBackgroundTintList on a View needs API 21, so older devices only get the
                    // icon swap.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        emailEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));
                    }
                    Log.i("isselected","isselsted");
                }else{
                    Log.i("comoneoo","isselsted");
                    emailImg.setImageDrawable(thisActivity.getResources().getDrawable(R.drawable.dmail));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        emailEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));
                    }
                }
            }
        });
        usernameEdTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @TargetApi(21)
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    usernameImg.setImageDrawable(thisActivity.getResources().getDrawable(R.drawable.suserimg));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        usernameEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));
                    }
                    Log.i("isselected","isselsted");
                }else{
                    Log.i("comoneoo","isselsted");
                    usernameImg.setImageDrawable(thisActivity.getResources().getDrawable(R.drawable.duserimg));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        usernameEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));
                    }
                }
            }
        });

        mobileEdTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @TargetApi(21)
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    mobileImg.setImageDrawable(thisActivity.getResources().getDrawable(R.drawable.smobile));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        mobileEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));
                    }
                    Log.i("isselected","isselsted");
                }else{
                    Log.i("comoneoo","isselsted");
                    mobileImg.setImageDrawable(thisActivity.getResources().getDrawable(R.drawable.dmobile));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        mobileEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));
                    }
                }
            }
        });
        passwordEdTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @TargetApi(21)
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    passwordImg.setImageDrawable(thisActivity.getResources().getDrawable(R.drawable.spassword));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        passwordEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));
                    }
                    Log.i("isselected","isselsted");
                }else{
                    Log.i("comoneoo","isselsted");
                    passwordImg.setImageDrawable(thisActivity.getResources().getDrawable(R.drawable.dpassword));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        passwordEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));
                    }
                }
            }
        });

        // Runs on every resume. Its null check keeps a single handler thread, while each call adds
        // another pair of text watchers.
        watchEmailAndMobile();
        textWatcher(firstNameEdTxt);
        textWatcher(lastNameEdTxt);
        textWatcher(emailEdTxt);
        textWatcher(passwordEdTxt);
        textWatcher(confirPswdEdTxt);
        textWatcher(mobileEdTxt);
    }
    /**
     * Any edit turns the field's underline and text blue, which clears the accent colour that a
     * failed validation in onClick set on that field.
     */
    @TargetApi(21)
    private void textWatcher(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editText.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));
                editText.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));
            }

            @Override
            public void afterTextChanged(Editable s) {

                editText.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));
                editText.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));

            }
        });

    }


    /**
     * Only the result code matters: 100 finishes the host activity, and the request code is just
     * logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Log.i(TAG,"RESULTCODE==>> "+resultCode);
        Log.i(TAG,"RESULTCODE==>> "+requestCode);
        if(resultCode==100){
            thisActivity.finish();
        }

    }

    /**
     * Casts the host to GetStartActivity, which throws ClassCastException for any other host. It
     * swaps R.id.container to nextFragment and adds the change to the back stack under the given
     * tag.
     */
    public void replaceFragment(Fragment nextFragment, String tag)
    {
        ((GetStartActivity) thisActivity).getSupportFragmentManager().beginTransaction().replace(R.id.container, nextFragment).addToBackStack(tag).commit();
    }


    /**
     * Only the register button is handled. The checks run in order: title, first name, last name,
     * email pattern, mobile length, password length, confirm match, email taken, mobile taken,
     * then network. Only the first failure is reported.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_btn:
                // hide virtual keyboard
                if (view != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) thisActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                usernameEdTxt.getText().toString().trim();
                String firstName = firstNameEdTxt.getText().toString().trim();
                String lastName = lastNameEdTxt.getText().toString().trim();
                String email = emailEdTxt.getText().toString().trim();
                String mobileNumber = mobileEdTxt.getText().toString().trim();
                String password = passwordEdTxt.getText().toString().trim();
                String confPassword =confirPswdEdTxt.getText().toString().trim();

                // All values are trimmed first, so leading and trailing spaces never count toward
                // the lengths checked below.
                int mobileNumberLength = mobileNumber.length();
                // "0" is the prompt row, and an empty value means the spinner has not reported a
                // selection yet.
                if(selectTitle.isEmpty() || selectTitle.equals("0")){
                    snackbarfun("Please select Title");

                }else if(firstName.isEmpty() || firstName.length()<3){
                    snackbarfun("Name should be minimum 3 character");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        firstNameEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        firstNameEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                }
                else if(lastName.isEmpty()){
                    snackbarfun("Please check last Name");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        lastNameEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        lastNameEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                }
                else if (!email.matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$") || email.isEmpty()) {
                    Log.i(TAG,"==>> EMIAL IS EMPTY OR ERROR IN EMAIL PATTERN");
                    snackbarfun("Please check email id");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        emailEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        emailEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                }
                else if (mobileNumberLength != 10 || mobileNumber.isEmpty()) {
                    Log.i(TAG, "==>> MOBILE EDVIEW IS EMPTY OR NOT 10-DIGIT");
                    snackbarfun("Please check mobile number");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mobileEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        mobileEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                }
                else if(password.isEmpty() || password.length()< 8){
                    snackbarfun("Password must be 8 Character");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        passwordEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                    // Here the text colour is set outside the version check, unlike the other
                    // branches.
                    passwordEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                else if(!confPassword.equals(password)){
                    snackbarfun("Confirm password doesn't match");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        confirPswdEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                    confirPswdEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                }
                else if(checkEmail){
                    snackbarfun("EmailId already exist");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        emailEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        emailEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                }else if(checkMobile){
                    snackbarfun("mobile number already exist");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mobileEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        mobileEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                }
                else if(isNetworkAvailable()){
                    // Sends the form values along with the spinner position as TITLE. The
                    // remaining address, identity and status extras go as empty strings, and
                    // CHECK_TYPE goes as "0".
                    Intent intent = new Intent(thisActivity, RegisterFragment.class);
                    intent.putExtra("TITLE",selectTitle);
                    intent.putExtra("FIRST_NAME",firstName);
                    intent.putExtra("LAST_NAME",lastName);
                    intent.putExtra("EMAIL",email);
                    intent.putExtra("MOBILE",mobileNumber);
                    intent.putExtra("PASSWORD",password);
                    intent.putExtra("USERID","");
                    intent.putExtra("ADDRESS_1","");
                    intent.putExtra("ADDRESS_2","");
                    intent.putExtra("CITY_ID","");
                    intent.putExtra("CITY_NAME","");
                    intent.putExtra("STATE_ID","");
                    intent.putExtra("STATE_NAME","");
                    intent.putExtra("COUNTRY","");
                    intent.putExtra("ZIPCODE","");
                    intent.putExtra("DOCUMENT_ID","");
                    intent.putExtra("DOB","");
                    intent.putExtra("AADHAR_ID","");
                    intent.putExtra("CHECK_TYPE","0");
                    intent.putExtra("REASON","");
                    intent.putExtra("STATUS","");
                    // Request code 100. onActivityResult finishes the host when the returned
                    // result code is also 100.
                    startActivityForResult(intent,100);

                }
                else
                    snackbarfun("Not connected to internet");
                break;
        }

    }


    /**
     * Only logs the failed connection result and takes no recovery step.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    /**
     * Spinner adapter over a fixed string array. getItem returns null and getItemId returns 0, so
     * callers must use the position, as the listener in initialize does. BaseAdapter's dropdown
     * uses getView, so the closed spinner and its open list both show these rows.
     */
    public class TitleAdapter extends BaseAdapter {
        Context context;
        String[] title;
        LayoutInflater inflter;

        public TitleAdapter(Context context, String [] title) {
            this.context = context;
            this.title = title;
            inflter = (LayoutInflater.from(context));
        }

        @Override
        public int getCount() {
            // Equals the array length, 4 entries for titleName.
            return title.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Inflates a fresh content_spinner row on every call, with no parent attached, and
            // does not reuse the passed-in view.
            view = inflter.inflate(R.layout.content_spinner, null);

            TextView title_name  = (TextView) view.findViewById(R.id.spinner_txt);
            title_name.setText(title[i]);
            return view;
        }
    }



}
