/*
 * A screen for changing the signed-in user's password: it shows three password fields with hints
 * in a custom font, checks them locally when the save text is tapped, and on success POSTs the
 * user id with the old and new passwords through CustomRequest. Field colors signal state: typing
 * turns a field blue, a failed check or a server refusal turns it the accent color, and a
 * successful change resets all three to grey and clears them. On success, the stored login details
 * are written again with the new password. Results and errors are shown in a Snackbar anchored to
 * the root layout.
 */
package solderio.com.profile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import solderio.com.R;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.library.CustomTypefaceSpan;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for both the root layout and the save text itself, telling them apart by view id
 * in onClick.
 */
public class ChangePasswordFragment extends Fragment implements View.OnClickListener{

    /**
     * Root layout of the inflated view; it is a click target and the anchor view for every
     * Snackbar.
     */
    private LinearLayout changepasswordLayout;
    /**
     * Inflated layout set in onCreateView; initialize looks up all child views from it.
     */
    private View mView;
    /**
     * Cached from getActivity in onCreateView and used for resources, stored preferences and the
     * network request, so it is null until the view has been created.
     */
    Activity thisActivity;

    private EditText currentPswdEdTxt,newPswdEdTxt,confirmPswdEdTxt;
    private TextView savechangeBtn;
    String email;
    /**
     * getClass().getName() gives the fully qualified class name, so a subclass would log under its
     * own name.
     */
    private String TAG=getClass().getName();

    private ImageView emailImg,passwordImg;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

    public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "[a-zA-Z0-9+._%-+]{1,256}@" +
                    "[a-zA-Z0-9][a-zA-Z0-9-]{0,64}" +
                    "(" +
                    "." +
                    "[a-zA-Z0-9][a-zA-Z0-9-]{0,25}" +
                    ")+"
    );

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container.
        mView = inflater.inflate(R.layout.fragment_changepassword, container, false);

        thisActivity=getActivity();
        // ADJUST_PAN pans the window so the focused field stays visible above the keyboard instead
        // of resizing the layout.
        thisActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Must run after mView and thisActivity are set, since it reads views from one and assets
        // from the other.
        initialize();
        return mView;
    }

    private void initialize() {
        currentPswdEdTxt=(EditText)mView.findViewById(R.id.currentpswd_edtxt);
        newPswdEdTxt=(EditText)mView.findViewById(R.id.newpswd_edtxt);
        confirmPswdEdTxt=(EditText)mView.findViewById(R.id.confirmpswd_edtxt);

        savechangeBtn=(TextView)mView.findViewById(R.id.changepswd_txt);

        changepasswordLayout=(LinearLayout)mView.findViewById(R.id.changepassword_layout);
        changepasswordLayout.setOnClickListener(this);
        savechangeBtn.setOnClickListener(this);

        applyFontToMenuItem();
    }

    private void applyFontToMenuItem() {
        // One typeface is loaded from the app assets and reused for all three hints.
        Typeface font = Typeface.createFromAsset(thisActivity.getResources().getAssets(), "Ubuntu-L.ttf" );
        SpannableString mNewTitle = new SpannableString("Current password");
        // The span runs from 0 to the text length with inclusive ends, so the whole hint is drawn
        // in the loaded font.
        mNewTitle.setSpan(new CustomTypefaceSpan("" , font), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE );
        currentPswdEdTxt.setHint(mNewTitle);
        mNewTitle = new SpannableString("New password");
        mNewTitle.setSpan(new CustomTypefaceSpan("" , font), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE );
        newPswdEdTxt.setHint(mNewTitle);
        mNewTitle = new SpannableString("Confirm new password");
        mNewTitle.setSpan(new CustomTypefaceSpan("" , font), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE );
        confirmPswdEdTxt.setHint(mNewTitle);

    }

    /**
     * Adds a listener that tints the field's underline and text blue on every edit. Any edit
     * therefore overrides the accent color set by a failed check in onClick. setBackgroundTintList
     * needs API 21, which the annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void textWatcher(final EditText editText){

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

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

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume after onCreateView, so the three fields already exist when watchers
        // are attached.
        textWatcher(currentPswdEdTxt);
        textWatcher(newPswdEdTxt);
        textWatcher(confirmPswdEdTxt);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.changepassword_layout:
                // A tap on the root layout only logs; it performs no validation or request.
                Log.i(TAG, "GET name==>>>");
                break;

            case R.id.changepswd_txt:
                String uId=SharedPreference.getUserId(thisActivity);
                // Each value is trimmed first, so "  secret12 " counts as the 8-character
                // "secret12" in the checks below and is sent that way.
                String c_pswd=currentPswdEdTxt.getText().toString().trim();
                String n_pswd=newPswdEdTxt.getText().toString().trim();
                String confirm_pswd=confirmPswdEdTxt.getText().toString().trim();


                Log.i(TAG, "GET id==>>>  "+uId);


                // The checks run in order and stop at the first failure, which gets the accent
                // color and usually a Snackbar. An empty current password is only highlighted,
                // with no message.
                if(c_pswd.isEmpty()){
                    // The tint calls need API 21, so older devices get no color cue for this
                    // field.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                        currentPswdEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        currentPswdEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                }else if (n_pswd.isEmpty() || n_pswd.length()<8){
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                        newPswdEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        newPswdEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }

                    callSnackbar("Password must be 8 Character");
                }else if (confirm_pswd.isEmpty() || confirm_pswd.length()<8){

                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                        confirmPswdEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        confirmPswdEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                    callSnackbar("Confirm password doesn't match");

                }else if (c_pswd.equals(n_pswd)){

                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                        newPswdEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        newPswdEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                    callSnackbar("New password and Old password are same");

                } else if (!n_pswd.equals(confirm_pswd)){

                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                        confirmPswdEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        confirmPswdEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                    callSnackbar("Confirm password not matched with New password");

                }else {
                    // Built only after every local check has passed.
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", uId);
                    params.put("old_password", c_pswd);
                    // confirm_pswd equals n_pswd by this point, so either value could be sent.
                    params.put("new_password", confirm_pswd);

                    CustomRequest customRequest = new CustomRequest();
                    // POST through CustomRequest to the address returned by
                    // CommonUtitlites.jniGetString with index 18. The two listeners below handle a
                    // parsed reply and a transport error.
                    customRequest.CustomStringRequest(thisActivity, Request.Method.POST, CommonUtitlites.jniGetString("",18), params, new Response.Listener<String>() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        public void onResponse(String response) {
                            // response
                            Log.i(TAG, "response==>>" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getBoolean throws JSONException when "status" is missing or not
                                // a boolean, which the catch below absorbs.
                                Boolean status = jsonObject.getBoolean("status");
                                if (status) {
                                    String message=jsonObject.getString("message");
                                    Log.i("get", " success===>>" + message);

                                    // Only the underline tint depends on API 21; the text color
                                    // reset below runs on every version.
                                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                                        currentPswdEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));
                                    }
                                    currentPswdEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));

                                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                                        newPswdEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));
                                    }
                                    newPswdEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));
                                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                                        confirmPswdEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));
                                    }
                                    confirmPswdEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));

                                    // Fields are cleared after the colors are reset to grey.
                                    currentPswdEdTxt.setText("");
                                    newPswdEdTxt.setText("");
                                    confirmPswdEdTxt.setText("");
                                    // Rewrites the stored login record with every value unchanged
                                    // except the password, which is stored Uri-encoded from the
                                    // confirmed value.
                                    SharedPreference.setLogindetails(thisActivity, uId, SharedPreference.getName(thisActivity), SharedPreference.getEmailId(thisActivity), SharedPreference.getUsermobile(thisActivity), SharedPreference.getReferalId(thisActivity), SharedPreference.getUserName(thisActivity), Uri.encode(confirm_pswd));

                                    callSnackbar(message);
                                }else {


                                    // A false status from the server marks the current password
                                    // field and shows the server's own message.
                                    String message=jsonObject.getString("message");
                                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                                        currentPswdEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                                    }
                                    currentPswdEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                                    callSnackbar(message);
                                }

                            } catch (JSONException e) {
                                // A reply that cannot be parsed is only printed; the user sees no
                                // Snackbar in this case.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any Volley failure, such as a timeout or an error status, shows one
                            // generic string resource.
                            callSnackbar(thisActivity.getResources().getString(R.string.common_error_msg));
                        }
                    });
                }
                break;
        }
    }

    /**
     * Shows msg for LENGTH_LONG, anchored to the root layout; the action's click listener does
     * nothing.
     */
    private void callSnackbar(String msg) {
        Snackbar.make(changepasswordLayout, msg, Snackbar.LENGTH_LONG).setAction("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).show();

    }

}
