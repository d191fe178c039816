/*
 * Runs a sign-in screen that takes an email-or-mobile identifier and a password, checks that both
 * are non-empty, and posts them with the stored FCM token through CustomRequest. A successful JSON
 * reply is written to SharedPreference and then routes the user to one of four places: a
 * registration screen when KYC status is "3" and KYC details exist, an OTP confirmation dialog,
 * MainActivity, or PIN creation. A failed reply shows a Snackbar or an alert and tints the field
 * the message points at. onCreateView must run first, because it sets thisActivity and the view
 * fields that every listener and callback uses.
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
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.library.CommonAlertDialog;
import solderio.com.library.CustomButtonUB;
import solderio.com.library.CustomEditTextUR;
import solderio.com.library.CustomTypefaceSpan;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the login button, the forgot-password link and the register link;
 * onClick dispatches on the view id.
 */
public class SigInFragment extends Fragment implements View.OnClickListener {
    private View mView;
    /**
     * Host activity captured in onCreateView. All resource lookups, preference writes and
     * navigation here go through it, so it is null until the view has been created.
     */
    Activity thisActivity;
    private CustomEditTextUR emailEdTxt, passwordEdTxt;
    private TextView forgotpswdTxt, newuserTxt;
    private String TAG = getClass().getSimpleName();
    private ImageView emailImg, passwordImg;
    private CustomButtonUB loginBtn;
    TextInputLayout inputEmail, inputPassword;
    private RelativeLayout signInLayout;
    /**
     * Built in onCreateView and fed by onActivityResult, so Facebook SDK results delivered to this
     * fragment reach it.
     */
    CallbackManager callbackManager;
    /**
     * Holds the identifier last read by onClick; the Snackbar action reuses it, together with
     * password, to repeat the login call.
     */
    String email = "";
    SignUpFragment signUpFragment = new SignUpFragment();
    List<String> permissionNeeds = Arrays.asList("user_photos", "email", "user_birthday", "public_profile","AccessToken");
    String emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
    String password = "";
    private String fbEmailID;
    private String fbUserName;

    public SigInFragment() {
        // Required empty public constructor
    }


    /**
     * Inflates the layout, caches the views, initialises the Facebook SDK and callback manager,
     * styles the hints and registers click listeners. Focus and text listeners are attached later,
     * in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_sigin, container, false);
        thisActivity = getActivity();
        signInLayout = (RelativeLayout) mView.findViewById(R.id.signin_layout);
        // The SDK is initialised with the application context before the CallbackManager is
        // created.
        FacebookSdk.sdkInitialize(thisActivity.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // ADJUST_PAN shifts the window so the focused field stays above the keyboard instead of
        // resizing the layout.
        thisActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        emailEdTxt = (CustomEditTextUR) mView.findViewById(R.id.input_email);
        passwordEdTxt = (CustomEditTextUR) mView.findViewById(R.id.input_password);
        forgotpswdTxt = (TextView) mView.findViewById(R.id.forgotpswd_txt);
        newuserTxt = (TextView) mView.findViewById(R.id.register_txt);
        emailImg = (ImageView) mView.findViewById(R.id.email_img);
        passwordImg = (ImageView) mView.findViewById(R.id.password_img);
        loginBtn = (CustomButtonUB) mView.findViewById(R.id.login_btn);
        inputEmail = (TextInputLayout) mView.findViewById(R.id.input_layout_email);
        inputPassword = (TextInputLayout) mView.findViewById(R.id.input_layout_password);
        // Must come after inputEmail and inputPassword are assigned, since it sets their hints.
        applyFontToMenuItem();

        email = emailEdTxt.getEditableText().toString().trim();
        loginBtn.setOnClickListener(this);
        forgotpswdTxt.setOnClickListener(this);
        newuserTxt.setOnClickListener(this);
        return mView;
    }



    /**
     * matches() needs the entire string to fit EMAIL_ADDRESS_PATTERN, so a valid address with
     * trailing text returns false.
     */
    private boolean checkEmail(String email) {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    /**
     * Loads Ubuntu-L.ttf from assets and wraps each hint string in a CustomTypefaceSpan, so both
     * floating hints of the TextInputLayouts are drawn in that font.
     */
    private void applyFontToMenuItem() {
        Typeface font = Typeface.createFromAsset(thisActivity.getResources().getAssets(), "Ubuntu-L.ttf");
        final String title = "Email Id or Mobile Number";
        SpannableString mNewTitle = new SpannableString(title);
        // The span covers index 0 to the full length, and the inclusive flags let it extend over
        // text inserted at either end.
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        inputEmail.setHint(mNewTitle);

        final String title2 = "Password";
        SpannableString mNewTitle2 = new SpannableString(title2);
        mNewTitle2.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        inputPassword.setHint(mNewTitle2);

    }

    /**
     * Attaches focus and text listeners each time the fragment resumes. setOnFocusChangeListener
     * replaces any earlier focus listener, while textWatcher adds another watcher per resume;
     * every watcher sets the same blue colours.
     */
    @Override
    public void onResume() {
        super.onResume();
        emailEdTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus, the field gets the selected mail icon and a blue underline and text.
                // On blur, the icon and underline revert to grey, but the text colour is left as
                // it was.
                if (hasFocus) {
                    emailImg.setImageDrawable(thisActivity.getResources().getDrawable(R.drawable.smail));
                    // setBackgroundTintList exists only from API 21, hence the guard; the text
                    // colour is set on every version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        emailEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));
                    }
                    emailEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));

                    Log.i("isselected", "isselsted");
                } else {
                    Log.i("comoneoo", "isselsted");
                    emailImg.setImageDrawable(thisActivity.getResources().getDrawable(R.drawable.dmail));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        emailEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));
                    }

                }
            }
        });

        passwordEdTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Same focus styling as the email field, using the password icons.
                if (hasFocus) {
                    passwordImg.setImageDrawable(thisActivity.getResources().getDrawable(R.drawable.spassword));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        passwordEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));
                    }
                    passwordEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));

                    Log.i("isselected", "isselsted");
                } else {
                    Log.i("comoneoo", "isselsted");
                    passwordImg.setImageDrawable(thisActivity.getResources().getDrawable(R.drawable.dpassword));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        passwordEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));

                    }

                }
            }
        });

        // Wires both fields so that typing restores their normal colours after a validation or
        // server error.
        textWatcher(emailEdTxt);
        textWatcher(passwordEdTxt);
    }

    /**
     * Any edit resets the field's underline and text to blue, clearing the accent colour set by
     * onClick validation or by an error reply.
     */
    private void textWatcher(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Applied on every change and again after it; both calls set the same colours.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    editText.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));
                }
                editText.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    editText.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));
                }
                editText.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));
            }
        });
    }


    /**
     * Passes activity results to the Facebook callback manager after the default Fragment
     * handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the content of R.id.container in the host. The tag argument is not passed to the
     * transaction, and the cast requires the host to be a GetStartActivity.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        ((GetStartActivity) thisActivity).getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }


    /**
     * Does nothing but show a Snackbar when offline. Otherwise it builds form parameters and sends
     * them to the endpoint string returned by CommonUtitlites.jniGetString; the reply is handled
     * on the listeners below.
     */
    private void callLoginAPI(final String email, final String password) {
        if (this.isNetworkAvailable()) {
            Map<String, String> params = new HashMap<String, String>();
            {
                params.put("email", email);
                params.put("password", password);
                // Adds the FCM token kept in SharedPreference, and device_type is always "1".
                params.put("fcm", SharedPreference.getFcm(thisActivity));
                params.put("device_type", "1");

            }
            new CustomRequest().CustomStringRequest (thisActivity, true, CommonUtitlites.jniGetString("",66), params, new Response.Listener<String>() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onResponse(String response) {
                    Log.i(TAG, "response==>>" + response);
                    JSONObject jsonRootObject = null;
                    try {
                        jsonRootObject = new JSONObject(response);
                        // Success requires "status" to be present and true. Otherwise only a reply
                        // carrying "message" produces feedback; a reply with neither does nothing.
                        if (jsonRootObject.has("status") && jsonRootObject.getBoolean("status")) {
                            String message = jsonRootObject.getString("message");
                            // Every key is read before any preference is written. A missing key
                            // throws JSONException to the catch below, so nothing is stored for a
                            // partly formed reply.
                            Boolean wallet = jsonRootObject.getBoolean("wallet");
                            Boolean card = jsonRootObject.getBoolean("card");
                            Boolean pinStatus = jsonRootObject.getBoolean("pin");
                            String pCardStatus = jsonRootObject.getString("physical_card");
                            String qrCodeStatus = jsonRootObject.getString("qr_code");
                            String todayLimit = jsonRootObject.getString("today_limit");
                            String monthLimit = jsonRootObject.getString("month_limit");
                            String profileURL = jsonRootObject.getString("img_url");
                            String KYC_Status = jsonRootObject.getString("user_document_status");
                            String accessStatus = jsonRootObject.getString("access");
                            Boolean otpStatus = jsonRootObject.getBoolean("otp_status");
                            String vCardID = jsonRootObject.getString("virtual_card_id");
                            String vCardNo = jsonRootObject.getString("virtual_card_no");
                            String pCardID = jsonRootObject.getString("physical_card_id");
                            String pCardNo = jsonRootObject.getString("physical_card_no");


                            JSONObject jSonCustomerObject = jsonRootObject.getJSONObject("customer_details");
                            String customer_ID = jSonCustomerObject.getString("customer_id");
                            String customer_name = jSonCustomerObject.getString("customer_name");
                            String customer_email = jSonCustomerObject.getString("customer_email");
                            String customer_mobile = jSonCustomerObject.getString("customer_mobile");
                            String referalid = jSonCustomerObject.getString("referalid");
                            String user_name = jSonCustomerObject.getString("user_name");
                            String dPassword = jSonCustomerObject.getString("password");
                            // A non-empty password is URL-encoded as UTF-8 before it is stored or
                            // forwarded; for example, "a b&c" becomes "a+b%26c".
                            if (!dPassword.isEmpty()) {
                                try {
                                    dPassword = URLEncoder.encode(dPassword, "utf-8");

                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                            }
                            Log.i("get", " success===>>" + message);
                            // The session is saved before routing, so every branch below starts
                            // with the user already marked as logged in.
                            SharedPreference.setLogindetails(thisActivity, customer_ID, customer_name, customer_email, customer_mobile, referalid,user_name,dPassword);
                            SharedPreference.setCardStatus(thisActivity, card);
                            SharedPreference.setWalletStatus(thisActivity, wallet);
                            SharedPreference.setLoggedIn(thisActivity, true,"YES");
                            SharedPreference.setPCardStatus(thisActivity, pCardStatus);
                            SharedPreference.setQRCodeStatus(thisActivity, qrCodeStatus);
                            SharedPreference.setProfileURL(thisActivity, profileURL);
                            SharedPreference.setAadharStatus(thisActivity, KYC_Status);
                            SharedPreference.setVCardId(thisActivity, vCardID);
                            SharedPreference.setPCardId(thisActivity, pCardID);
                            SharedPreference.setDayLimitAmt(thisActivity, todayLimit);
                            SharedPreference.setMonthLimitAmt(thisActivity, monthLimit);
                            // Used only when kyc_details is present, not null and a non-empty
                            // object. optJSONObject returns null for a non-object value, such as a
                            // string, which gives length 0 and skips the block.
                            if (jsonRootObject.has("kyc_details") && !jsonRootObject.isNull("kyc_details")) {
                                int kyObjectLength = jsonRootObject.optJSONObject("kyc_details") == null ? 0 : jsonRootObject.getJSONObject("kyc_details").length();

                                Log.i(TAG, "GET KYCOBJECT LENGTH==>> " + kyObjectLength);
                                if (kyObjectLength != 0) {
                                    JSONObject json = jsonRootObject.getJSONObject("kyc_details");
                                    String documentID = json.getString("id_type");
                                    String address1 = json.getString("address_1");
                                    String address2 = json.getString("address_2");
                                    String city = json.getString("city_id");
                                    String city_name = json.getString("city_name");
                                    String cstate = json.getString("state_id");
                                    String cstate_name = json.getString("state_name");
                                    String country = json.getString("country");
                                    String zipcode = json.getString("zipcode");
                                    String uId = json.getString("aadhar_no");
                                    String dob = json.getString("dob");
                                    String dReason = json.getString("reason");

                                    // Status "3" with details hands every field to the
                                    // registration screen as extras, plus fixed TITLE "0",
                                    // CHECK_TYPE "1" and STATUS "5". It then finishes the host and
                                    // returns, so the OTP and PIN routing is skipped.
                                    if (KYC_Status.equals("3")) {
                                        Intent i = new Intent(thisActivity, RegisterFragment.class);
                                        i.putExtra("TITLE", "0");
                                        i.putExtra("FIRST_NAME", customer_name);
                                        i.putExtra("LAST_NAME", "");
                                        i.putExtra("EMAIL", customer_email);
                                        i.putExtra("MOBILE", customer_mobile);
                                        i.putExtra("USERID", customer_ID);
                                        i.putExtra("PASSWORD", dPassword);
                                        i.putExtra("ADDRESS_1", address1);
                                        i.putExtra("ADDRESS_2", address2);
                                        i.putExtra("CITY_ID", city);
                                        i.putExtra("CITY_NAME", city_name);
                                        i.putExtra("STATE_ID", cstate);
                                        i.putExtra("STATE_NAME", cstate_name);
                                        i.putExtra("COUNTRY", country);
                                        i.putExtra("ZIPCODE", zipcode);
                                        i.putExtra("DOCUMENT_ID", documentID);
                                        i.putExtra("DOB", dob);
                                        i.putExtra("AADHAR_ID", uId);
                                        i.putExtra("CHECK_TYPE", "1");
                                        i.putExtra("REASON", dReason);
                                        i.putExtra("STATUS", "5");
                                        startActivity(i);
                                        thisActivity.finish();
                                        return;
                                    }
                                }
                            }
                            // When otp_status is false, the user stays on this screen and a
                            // confirmation dialog opens with the user id and an empty OTP.
                            if (!otpStatus) {
                                Bundle bundle = new Bundle();
                                bundle.putString("USERID", customer_ID);
                                bundle.putString("OTP", "");
                                bundle.putString("MESSAGE", "Thank for using Molspay");
                                ConfirmRFragment fragment = new ConfirmRFragment();
                                fragment.setArguments(bundle);
                                FragmentManager fm = ((GetStartActivity) thisActivity).getSupportFragmentManager();
                                fragment.show(fm,"dialog");
                            } else {
                                // MainActivity opens only when the server's pin flag and the
                                // locally stored PIN status are both true; otherwise PIN creation
                                // replaces the container. This branch is the only place that
                                // stores the access status.
                                if (pinStatus && SharedPreference.getPinStatus(thisActivity)) {
                                    Log.i(TAG, " success===>>" + message);
                                    SharedPreference.setLogindetails(thisActivity, customer_ID, customer_name, customer_email, customer_mobile, referalid,user_name,dPassword);
                                    SharedPreference.setCardStatus(thisActivity, card);
                                    SharedPreference.setWalletStatus(thisActivity, wallet);
                                    SharedPreference.setLoggedIn(thisActivity, true,"YES");
                                    SharedPreference.setPCardStatus(thisActivity, pCardStatus);
                                    SharedPreference.setQRCodeStatus(thisActivity, qrCodeStatus);
                                    SharedPreference.setProfileURL(thisActivity, profileURL);
                                    SharedPreference.setAadharStatus(thisActivity, KYC_Status);
                                    SharedPreference.setAccessStatus(thisActivity,accessStatus);

                                    Intent intent = new Intent(thisActivity, MainActivity.class);
                                    Bundle mBundle = new Bundle();
                                    mBundle.putString("USERID",customer_ID);
                                    intent.putExtras(mBundle);
                                    startActivity(intent);
                                    thisActivity.finish();
                                } else {
                                    CreateWalletPinFragment fragment = CreateWalletPinFragment.newInstance(customer_ID,"Create Access PIN",false,"","");
                                    replaceFragment(fragment,"CreateWalletPinFragment");
                                }
                            }
                        } else if (jsonRootObject.has("message")) {
                            String message = jsonRootObject.getString("message");
                            if (message.endsWith(".")) {
                                CommonAlertDialog cdd=new CommonAlertDialog();
                                cdd.showDialog(thisActivity,thisActivity.getResources().getString(R.string.common_error_msg));
                            } else if(message.contains("password")){
                                snackbarfun(message);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    passwordEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                                }

                                passwordEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));

                            } else{
                                snackbarfun(message);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    emailEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                                }
                                emailEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing key only prints the stack trace, and the
                        // user sees no message.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // Any Volley failure, whether timeout, HTTP error or parse error, shows the same
                // generic error string.
                @Override
                public void onErrorResponse(VolleyError error) {
                    snackbarfun(thisActivity.getResources().getString(R.string.common_error_msg));
                }
            });
        } else {
            snackbarfun("Not connected with internet");
        }
    }

    /**
     * Dispatches by view id: login validates and calls the API, forgot-password opens a dialog,
     * and register switches the host's pager.
     */
    @Override
    public void onClick(View v) {
        InputMethodManager inputManager;
        switch (v.getId()) {
            case R.id.login_btn:
                if (v != null) {
                    inputManager = (InputMethodManager) thisActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Both values are trimmed before the empty checks, so input made only of spaces
                // counts as empty. The digits test below only logs; the identifier is sent the
                // same way either way, and no email pattern is applied.
                email = emailEdTxt.getText().toString().trim();
                password = passwordEdTxt.getText().toString().trim();
                if (TextUtils.isDigitsOnly(emailEdTxt.getText())) {
                    Log.i(TAG, "NUMBERONLYE");
                } else {
                    Log.i(TAG, "STRINGONLY");
                }
                // An empty identifier is reported first, and only that field gets the accent tint.
                // An empty password is reported only when an identifier was given.
                if (email.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        emailEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                    emailEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    snackbarfun("Enter Email Id or mobile number");
                } else if (password.isEmpty()) {
                    snackbarfun("Enter the password");
                } else {
                    callLoginAPI(email, password);
                }
                break;
            case R.id.forgotpswd_txt:
                // The forgot-password dialog is shown as a child fragment, and only when a network
                // is connected.
                if (this.isNetworkAvailable()) {
                    ForgotDFragment fragment = new ForgotDFragment();
                    fragment.show(getChildFragmentManager(), "dialog");
                } else {
                    snackbarfun("Not connected to internet");
                }
                break;
            case R.id.register_txt:
                // Moves the host activity's ViewPager to page index 2, which requires a viewPager
                // id in the activity layout.
                ViewPager vpPager = (ViewPager) thisActivity.findViewById(R.id.viewPager);
                vpPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Shows a long Snackbar on signInLayout. Its action, which has an empty label, calls
     * callLoginAPI again with the last email and password read by onClick.
     */
    private void snackbarfun(String message) {
        Snackbar snackbar;
        snackbar = Snackbar
                .make(signInLayout, message, Snackbar.LENGTH_LONG)
                .setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callLoginAPI(email, password);
                    }
                });
        snackbar.show();
    }


    /**
     * True only when an active network exists and reports connected; getActiveNetworkInfo returns
     * null when there is no default network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) thisActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
