/*
 * Runs a two-step password reset inside a dialog that swaps between two layouts in one view. The
 * first step posts the trimmed mobile number; when the server returns a true status, it saves the
 * returned customer id in userId and shows the reset layout. The second step checks the OTP and
 * both password fields, then posts them with that userId and closes the dialog when the server
 * accepts them. userId is the only state the two steps share, so the second request carries an
 * empty user_id unless the first step succeeded. While the fragment is resumed, incoming SMS text
 * can fill the OTP field, and pressing Enter in the mobile field starts the first step.
 */
package solderio.com.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solderio.com.R;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.common.SmsListener;
import solderio.com.library.CustomButtonUB;
import solderio.com.library.CustomEditTextUR;
import solderio.com.library.CustomTypefaceSpan;
import solderio.com.library.Log;
import solderio.com.library.SmsReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotDFragment extends DialogFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Matches a run of one to six digits. With repeated find() calls, a longer run is split into
     * successive matches: "1234567" yields "123456" and then "7".
     */
    public static final String OTP_REGEX = "[0-9]{1,6}";
    private String mParam1;
    private String mParam2;
    private View mView;
    private LinearLayout forgotPswdLayout;
    private LinearLayout forgotLayout;
    private LinearLayout resetLayout;
    private CustomEditTextUR mobilenumberEdTxt, otpEdTxt, newpswdEdTxt, confirmpswdEdTxt;
    private CustomButtonUB sumbitBtn, doneBtn;
    Activity thisActivity;
    TextInputLayout inputOTP, inputNPWD, inputCNPWD;
    private ImageView closeImg, closeImg1;
    /**
     * userId starts empty, is filled from customer_details.customer_id by a successful first step,
     * and is read by otpSuccessAPI when it builds the second request.
     */
    String userId = "", otp = "";
    private String TAG = this.getClass().getSimpleName();
    private boolean Flag = false;
    /**
     * Holds the parameters of the latest second-step request; callForgotAPI builds its own local
     * map instead.
     */
    Map<String, String> input = new HashMap<String, String>();
    /**
     * Replaced with a fresh instance before each request is sent.
     */
    CustomRequest request = new CustomRequest();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // dialog without a title bar
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * The arguments go into a Bundle so they survive the framework re-creating the fragment;
     * onCreate reads them back.
     */
    public static ForgotDFragment newInstance(String param1, String param2) {
        ForgotDFragment fragment = new ForgotDFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if called before the dialog is built, and onCreate runs
        // before onCreateDialog.
        setStyle(STYLE_NO_TITLE, R.style.dialog_background);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_forgotpassword, container, false);
        thisActivity = getActivity();
        forgotPswdLayout = (LinearLayout) mView.findViewById(R.id.forgotpswd_layout);
        forgotLayout = (LinearLayout) mView.findViewById(R.id.forgot_layout);
        resetLayout = (LinearLayout) mView.findViewById(R.id.resetpswd_layout);
        mobilenumberEdTxt = (CustomEditTextUR) mView.findViewById(R.id.mobilenumber_edtxt);
        otpEdTxt = (CustomEditTextUR) mView.findViewById(R.id.otp_edtxt);
        newpswdEdTxt = (CustomEditTextUR) mView.findViewById(R.id.newpswd_edtxt);
        confirmpswdEdTxt = (CustomEditTextUR) mView.findViewById(R.id.confirmpswd_edtxt);
        sumbitBtn = (CustomButtonUB) mView.findViewById(R.id.submit_btn);
        doneBtn = (CustomButtonUB) mView.findViewById(R.id.done_btn);
        inputOTP = (TextInputLayout) mView.findViewById(R.id.input_opt_layout);
        inputNPWD = (TextInputLayout) mView.findViewById(R.id.input_newpswd_layout);
        inputCNPWD = (TextInputLayout) mView.findViewById(R.id.input_confirmpswd_layout);
        closeImg = (ImageView) mView.findViewById(R.id.close_img);
        closeImg1 = (ImageView) mView.findViewById(R.id.close_img1);
        // Each newly created view starts on the mobile-number step; the reset step stays hidden
        // until a first-step response with a true status.
        forgotLayout.setVisibility(View.VISIBLE);
        resetLayout.setVisibility(View.GONE);
        // All four clickable views route to onClick, which switches on the view id.
        sumbitBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        closeImg1.setOnClickListener(this);
        return mView;
    }


    private void applyFontToMenuItem() {
        Typeface font = Typeface.createFromAsset(thisActivity.getResources().getAssets(), "Ubuntu-L.ttf");
        SpannableString mNewTitle = new SpannableString("OTP");
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        inputOTP.setHint(mNewTitle);

        new SpannableString("New password");
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        inputOTP.setHint(mNewTitle);

        new SpannableString("Confirm password");
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        inputOTP.setHint(mNewTitle);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is bound again on every resume. Each find() overwrites OTP, so the field
        // gets the last run of one to six digits: "Code 4821" gives "4821", and a message with no
        // digits clears the field.
        SmsReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                Log.e("MSG==>> ", "message received");

                Pattern p = Pattern.compile(OTP_REGEX);
                Matcher m = p.matcher(messageText);
                String OTP = "";
                while (m.find()) {
                    OTP = m.group();   // The matched substring
                }
                otpEdTxt.setText(OTP);
            }
        });

        mobilenumberEdTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one Enter press starts one request instead of two
                // (one for down, one for up).
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // The submit button is disabled before the call; callForgotAPI re-enables it
                    // on the short-number path, in the response handler and in the error handler.
                    sumbitBtn.setEnabled(false);
                    callForgotAPI();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    private void callForgotAPI() {
        // trim() removes only leading and trailing whitespace. So "98765 43210" counts 11
        // characters and passes, while "987654321" counts 9 and is rejected without sending a
        // request.
        final String mbl = mobilenumberEdTxt.getText().toString().trim();
        final int mblLength = mbl.length();
        Log.i(TAG, "GET MOIBILE LENGTH==> " + String.valueOf(mblLength));
        if (mblLength < 10) {
            sumbitBtn.setEnabled(true);

            Snackbar snackbar = Snackbar.make(forgotPswdLayout, "Please enter the Register mobile Number", Snackbar.LENGTH_LONG)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            snackbar.show();
        } else {
            // The number is sent under the key "email". This local map shadows the input field,
            // which stays untouched.
            Map<String, String> input = new HashMap<String, String>();
            input.put("email", mbl);
            request = new CustomRequest();
            // The endpoint comes from CommonUtitlites.jniGetString with index 15; the second step
            // uses index 16.
            request.CustomStringRequest(thisActivity, Request.Method.POST, CommonUtitlites.jniGetString("", 15), input, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // the response carries the OTP, so it is not logged
                    Log.i(TAG, "response==>> received");
                    sumbitBtn.setEnabled(true);
                    try {
                        // getBoolean and getString throw JSONException when a key is missing or
                        // has the wrong type, and the catch only prints it. userId is assigned
                        // before the other customer fields are read, so a later missing key can
                        // leave userId set while the reset layout stays hidden.
                        JSONObject jsonObject = new JSONObject(response);
                        boolean b = jsonObject.getBoolean("status");
                        String msg = "";
                        if (b) {
                            msg = jsonObject.getString("message");
                            JSONObject jsonObject2 = jsonObject.getJSONObject("customer_details");
                            userId = jsonObject2.getString("customer_id");
                            String userName = jsonObject2.getString("customer_name");
                            String userEmail = jsonObject2.getString("customer_email");
                            String userMobile = jsonObject2.getString("customer_mobile");
                            String messageOTP = jsonObject2.getString("customer_otp");
                            String referalId = jsonObject2.getString("referalid");
                            Log.i("get", " success===>>" + msg);
                            forgotLayout.setVisibility(View.GONE);
                            resetLayout.setVisibility(View.VISIBLE);

                        } else {
                            forgotLayout.setVisibility(View.VISIBLE);
                            resetLayout.setVisibility(View.GONE);
                            msg = jsonObject.getString("message");
                            // Retry runs callForgotAPI again, which re-reads the current text of
                            // the mobile field.
                            Snackbar snackbar = Snackbar.make(forgotPswdLayout, msg, Snackbar.LENGTH_LONG)
                                    .setAction("Retry", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            callForgotAPI();
                                        }
                                    });
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    sumbitBtn.setEnabled(true);
                    // Network and HTTP failures show the shared generic error string and leave the
                    // visible layout unchanged.
                    Snackbar.make(forgotPswdLayout, thisActivity.getResources().getString(R.string.common_error_msg), Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }


    /**
     * The checks run in a fixed order and stop at the first failing field, which is tinted with
     * colorAccent. No request is sent on these paths, and only a password mismatch adds a toast.
     */
    private void otpSuccessAPI() {
        final String newpswd = newpswdEdTxt.getText().toString();
        final String con_newpswd = confirmpswdEdTxt.getText().toString();
        final String otpPswd = otpEdTxt.getText().toString();
        if (otpPswd.isEmpty()) {
            // setBackgroundTintList exists only from API 21 (Lollipop), so older devices get just
            // the text colour change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                otpEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
            }
            otpEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
        } else if (newpswd.isEmpty() || newpswd != null && newpswd.length() < 8) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                newpswdEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
            }
            newpswdEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
        } else if (con_newpswd.isEmpty() || con_newpswd != null && con_newpswd.length() < 8) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                confirmpswdEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
            }
            confirmpswdEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
        } else if (!newpswd.equals(con_newpswd)) {
            Toast.makeText(thisActivity, "Passwords are not Matched ", Toast.LENGTH_SHORT).show();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                confirmpswdEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
            }
            confirmpswdEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
        } else {
            // user_id carries the id saved by the first step, or the initial empty string if that
            // step never succeeded.
            String uid = userId.toString();
            input = new HashMap<String, String>();
            input.put("otp", otpPswd);
            input.put("password", newpswd);
            input.put("con_password", con_newpswd);
            input.put("user_id", uid);
            request = new CustomRequest();
            // The second-step endpoint is index 16 of jniGetString; the request carries the OTP,
            // both passwords and the user id.
            request.CustomStringRequest(thisActivity, Request.Method.POST, CommonUtitlites.jniGetString("", 16), input, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.i(TAG, "response==>>" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean b = jsonObject.getBoolean("status");
                        String msg = "";
                        // A true status ends the flow by dismissing the dialog. A false status
                        // keeps the reset layout so the user can edit the fields and retry.
                        if (b) {
                            msg = jsonObject.getString("message");
                            Log.i(TAG, " success===>>" + msg);
                            Toast.makeText(thisActivity, msg, Toast.LENGTH_SHORT).show();
                            dismiss();
                        } else {
                            msg = jsonObject.getString("message");
                            Snackbar snackbar = Snackbar.make(forgotPswdLayout, msg, Snackbar.LENGTH_LONG)
                                    .setAction("Retry", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Retry re-reads all three fields and repeats the
                                            // validation before sending again.
                                            otpSuccessAPI();
                                        }
                                    });
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a request error the reset layout stays open with its field values, so
                    // Done can be pressed again.
                    Snackbar.make(forgotPswdLayout, thisActivity.getResources().getString(R.string.common_error_msg), Snackbar.LENGTH_LONG).show();
                }
            });
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn: {
                // The keyboard is hidden through the window token of whichever view has focus; if
                // nothing has focus, this step is skipped.
                View view1 = thisActivity.getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) thisActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
                callForgotAPI();
                break;
            }
            // Both close images dismiss the dialog without sending any request.
            case R.id.close_img:
                dismiss();
                break;
            case R.id.close_img1:
                dismiss();
                break;
            case R.id.done_btn:
                if (v != null) {
                    // Hides the keyboard through the done button's own window token before the
                    // fields are validated.
                    InputMethodManager imm = (InputMethodManager) thisActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                otpSuccessAPI();
                break;

        }
    }


}
