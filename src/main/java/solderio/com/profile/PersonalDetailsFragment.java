/*
 * Lets the user edit their stored name, email and mobile number, plus the newsletter and
 * referral-earning opt-ins. On creation the fields are filled from SharedPreference; email and
 * mobile are filled only when both are stored. Save validates in order: a non-empty name, an email
 * matching emailPattern, then a mobile number of exactly ten characters. The first field that
 * fails is tinted on Lollipop or later; otherwise all values and the stored user id are posted
 * through CustomRequest. A true status writes the new name, email and mobile back to
 * SharedPreference, so the next load of this screen shows them.
 */
package solderio.com.profile;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import solderio.com.R;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.library.CustomButtonUB;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDetailsFragment extends Fragment implements View.OnClickListener{
    private View mView;
    Activity thisActivity;
    private EditText fullNameEdTxt,newEmailEdTxt,confirmEmailEdTxt;
    private CustomButtonUB saveChangeBtn;
    private String TAG=getClass().getName();
    private CheckBox weeklyCheckBox,referralCheckbox;
    String email;
    private  ImageView emailImg,passwordImg;
    LinearLayout fullLinear,personalDetailLayout;
    String emailPattern ="^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "[a-zA-Z0-9+._%-+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9-]{0,64}("
                    + ".[a-zA-Z0-9][a-zA-Z0-9-]{0,25})+"
    );

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_personaldetail, container,false);
        thisActivity=getActivity();
        personalDetailLayout =(LinearLayout)mView.findViewById(R.id.personaldetail_layout);
        thisActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        fullNameEdTxt=(EditText) mView.findViewById(R.id.fullname_edtxt);
        // NEXT on the name and email fields and DONE on the last one let the keyboard step through
        // the three fields in order.
        fullNameEdTxt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        newEmailEdTxt=(EditText) mView.findViewById(R.id.newemail_edtxt);
        newEmailEdTxt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        weeklyCheckBox=(CheckBox)mView.findViewById(R.id.weekoffer_checkbox);
        referralCheckbox=(CheckBox)mView.findViewById(R.id.referral_earning_checkbox);
        confirmEmailEdTxt = (EditText) mView.findViewById(R.id.confirmemail_edtxt);
        confirmEmailEdTxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        saveChangeBtn = (CustomButtonUB) mView.findViewById(R.id.savechange_btn);
        saveChangeBtn.setOnClickListener(this);
        // Values written by setLogindetails after an earlier successful save here are read back in
        // this step.
        String getusername= SharedPreference.getName(thisActivity);
        String getemail= SharedPreference.getEmailId(thisActivity);
        String getMobile= SharedPreference.getUsermobile(thisActivity);
        Log.i(TAG,"getusername==>> "+getusername +" getemail==>> "+getemail +"getMobile==>>"+getMobile);
        fullNameEdTxt.setText(getusername);
        // Email and mobile are filled only as a pair; if either stored value is empty, both fields
        // stay blank while the name is still shown.
        if (!getemail.isEmpty() && !getMobile.isEmpty()) {

            newEmailEdTxt.setText(getemail);
            // this field holds the mobile number
            confirmEmailEdTxt.setText(getMobile);

        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.full_linear:{

                break;
            }

            case R.id.savechange_btn:{
                String strfullname = fullNameEdTxt.getText().toString().trim();
                String strEmail = newEmailEdTxt.getText().toString().trim();
                String strMobile = confirmEmailEdTxt.getText().toString().trim();
                int mobileSize=strMobile.length();
                // Checkbox states become 0 or 1 because every parameter is sent as a string; for
                // example, a checked newsletter box sends newsletter_option=1.
                Boolean checkweekly=weeklyCheckBox.isChecked();
                Boolean checkreferralcheckbox=referralCheckbox.isChecked();
                int newsletter_option =0,refrerral_earning=0;
                if(checkweekly){
                     newsletter_option=1;
                }
                if(checkreferralcheckbox){
                    refrerral_earning=1;
                }
                // Validation stops at the first failure and tints only that field; an empty name
                // is reported before the email is examined.
                if (strfullname.isEmpty()) {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                        ColorStateList csl = ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent));
                        fullNameEdTxt.setBackgroundTintList(csl);
                        fullNameEdTxt.setTextColor(csl);
                    }

                } else if (strEmail.matches(emailPattern) && !strEmail.isEmpty()) {

                    // The trimmed mobile must be exactly 10 characters; only its length is tested,
                    // not its content.
                    if (mobileSize == 10 && !strMobile.isEmpty()) {
                        // The user id is read at save time, then sent with the request and reused
                        // when the result is stored.
                        String getuserid = SharedPreference.getUserId(thisActivity);
                        Log.i(TAG, "get userid==>>" + getuserid);
                        Map<String, String> params = new HashMap<>();
                        params.put("name", strfullname);
                        params.put("email", strEmail);
                        params.put("mobile", strMobile);
                        params.put("newsletter_option", String.valueOf(newsletter_option));
                        params.put("referral_earning", String.valueOf(refrerral_earning));
                        params.put("user_id", getuserid);
                        String URL = "";

                        new CustomRequest();
                        // endpoint URL is resolved natively by index
                        CustomRequest.CustomStringRequest(thisActivity, Request.Method.POST, CommonUtitlites.jniGetString(URL,17), params, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.i(TAG, "response==>>" + response);
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            if (jsonObject.getBoolean("status")) {
                                                final String message = jsonObject.getString("message");
                                                Toast.makeText(thisActivity, message, Toast.LENGTH_SHORT).show();
                                                // Saves the submitted values and keeps the stored
                                                // referral id unchanged; the anonymous listener can
                                                // use strfullname, strEmail and strMobile because
                                                // they are never reassigned.
                                                SharedPreference.setLogindetails(thisActivity, getuserid, strfullname, strEmail, strMobile, SharedPreference.getReferalId(thisActivity));
                                                Log.i("get"," success===>>"+message);
                                            } else {
                                                String message = jsonObject.getString("message");
                                                // On a false status the server's message is shown,
                                                // and the entered values stay in the fields.
                                                Snackbar.make(personalDetailLayout,message, Snackbar.LENGTH_LONG)
                                                        .setAction("Retry", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {

                                                            }
                                                        }).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Transport and server errors show the generic
                                        // common_error_msg string instead of a message from the
                                        // server.
                                        Snackbar.make(personalDetailLayout, thisActivity.getResources().getString(R.string.common_error_msg), Snackbar.LENGTH_LONG).show();
                                    }
                                }

                        );
                    } else {
                        // Reached when the email is valid but the mobile length is not 10, so only
                        // the mobile field is tinted.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                            ColorStateList csl = ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent));
                            confirmEmailEdTxt.setBackgroundTintList(csl);
                            confirmEmailEdTxt.setTextColor(csl);
                        }
                    }
                } else {
                    // Reached when the email is empty or does not match emailPattern.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                        ColorStateList csl = ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent));
                        newEmailEdTxt.setBackgroundTintList(csl);
                        newEmailEdTxt.setTextColor(csl);
                    }
                }
                break;
            }
        }

    }
}
