/*
 * A title-less dialog fragment that collects an OTP, prefilled from its arguments, and posts it
 * with the user id to a server endpoint. The JSON reply decides the outcome. A true status shows a
 * toast and dismisses the dialog. A message ending in a period swaps in a generic error dialog.
 * Any other message highlights the field and shows the text in a snackbar. The close image
 * dismisses the dialog without sending anything.
 */
package solderio.com.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import solderio.com.R;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.library.CommonAlertDialog;
import solderio.com.library.CustomButtonUB;
import solderio.com.library.CustomEditTextUR;
import solderio.com.library.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms the mobile number of an account: the user types the OTP sent to it by SMS at
 * registration (arguments USERID, OTP, MESSAGE).
 */
public class ConfirmRFragment extends DialogFragment implements View.OnClickListener {
    private View mView;
    private LinearLayout confirmLayout;
    private CustomEditTextUR otpEdTxt;
    private CustomButtonUB confirmBtn;
    private ImageView closeImg;
    Activity thisActivity;
    /**
     * These start empty. Bundle.getString returns null for a missing key, so an arguments bundle
     * without one of these keys replaces its empty default with null.
     */
    String userId = "", otp = "", message = "";
    private String TAG = this.getClass().getSimpleName();

    public ConfirmRFragment() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestFeature has to run before the window receives content, which DialogFragment
        // supplies later, after onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before onCreateDialog builds the dialog, for it to take
        // effect.
        setStyle(STYLE_NO_TITLE, R.style.dialog_background);
        if (getArguments() != null) {
            userId = getArguments().getString("USERID");
            otp = getArguments().getString("OTP");
            message = getArguments().getString("MESSAGE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dfragment_confirm_otp, container, false);
        // The activity is kept for the network call, resources and the system service used by the
        // click and response handlers.
        thisActivity = getActivity();
        confirmLayout = (LinearLayout) mView.findViewById(R.id.confirm_layout);
        otpEdTxt = (CustomEditTextUR) mView.findViewById(R.id.otp_edtxt);
        confirmBtn = (CustomButtonUB) mView.findViewById(R.id.confirm_btn);
        closeImg = (ImageView) mView.findViewById(R.id.close_img);
        ((TextView) mView.findViewById(R.id.message_txt)).setText(message);
        // The OTP from the arguments is prefilled, so the user can confirm without typing it.
        otpEdTxt.setText(otp);
        confirmBtn.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        return mView;
    }

    private void callConfirmAPI() {
        // Input is trimmed, so an OTP made only of spaces counts as empty and is rejected before
        // any request.
        String otpTxt = otpEdTxt.getText().toString().trim();
        if (otpTxt.isEmpty()) {
            accentOTP();
            snackbarfun("Please enter the OTP");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("otp", otpTxt);
        // This sends a POST of user_id and otp. The endpoint address comes from jniGetString with
        // index 70.
        CustomRequest.CustomStringRequest(thisActivity, Request.Method.POST, CommonUtitlites.jniGetString("", 70), params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply with no status key is not treated as success.
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                        Toast.makeText(thisActivity, "Mobile number confirmed. Please sign in", Toast.LENGTH_LONG).show();
                        dismiss();
                    } else if (jsonObject.has("message")) {
                        String msg = jsonObject.getString("message");
                        // A message ending in a period is replaced by the generic error string in
                        // a dialog, and the field is not highlighted. Any other text is shown
                        // as-is under the highlighted field. A failed reply with no message key
                        // changes nothing on screen.
                        if (msg.endsWith(".")) {
                            new CommonAlertDialog().showDialog(thisActivity, thisActivity.getResources().getString(R.string.common_error_msg));
                        } else {
                            accentOTP();
                            snackbarfun(msg);
                        }
                    }
                } catch (JSONException e) {
                    // An unparseable reply is only printed, and the dialog stays open.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    private void accentOTP() {
        // setBackgroundTintList exists only from API 21, so older devices get the colour on the
        // text alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            otpEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
        }
        otpEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                // The keyboard is hidden through the tapped button's window token before the
                // request starts.
                InputMethodManager imm = (InputMethodManager) thisActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                callConfirmAPI();
                break;
            case R.id.close_img:
                dismiss();
                break;
        }
    }

    private void snackbarfun(String message) {
        // The snackbar is anchored to confirmLayout, which is inside the dialog's own view.
        Snackbar.make(confirmLayout, message, Snackbar.LENGTH_LONG).show();
    }
}
