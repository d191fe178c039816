/*
 * Lets the signed-in user share a referral link and invite a friend by email. On view creation the
 * fragment reads the stored referral id and user id, puts the link into urlTxt and wires both
 * buttons to onClick. The share button opens a chooser for the link and also copies it to the
 * clipboard. The invite button checks the email text against EMAIL_ADDRESS_PATTERN, then
 * callReferalAPI posts the email, user id and encoded comment through CustomRequest. The invite
 * button stays disabled until the response or error callback turns it back on.
 */
package solderio.com.profile;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import solderio.com.library.CustomEditTextUR;
import solderio.com.library.CustomTypefaceSpan;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so one onClick method handles both buttons by switching on
 * the view id.
 */
public class MyReferalFragment extends Fragment implements View.OnClickListener{

    private View mView;
    Activity thisActivity;
    String TAG=getClass().getName();
    private CustomEditTextUR emailEdTxt,commentEdTxt;
    private CustomButtonUB saveBtn1,saveBtn2;
    private TextView urlTxt;
    String referalid;
    Uri myUri;
    private LinearLayout myreferralLinear;
    /**
     * userId is read once in intialize and reused by every invite request; email, comment and
     * uriencode are overwritten on each callReferalAPI call.
     */
    String userId,email,comment,uriencode;
    String emailPattern ="[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "[a-zA-Z0-9+._%-+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9-]{0,64}("
                    + ".[a-zA-Z0-9][a-zA-Z0-9-]{0,25})+"
    );

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_myreferral, container,false);
        thisActivity=getActivity();
        // ADJUST_PAN pans the host window instead of resizing it when the keyboard opens, so the
        // focused field stays visible; the setting applies to the whole activity window.
        thisActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // intialize needs mView and thisActivity to be set first, because it looks up views and
        // reads preferences through them.
        intialize();
        return mView;
    }

    private boolean checkEmail(String email)
    {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    private void intialize(){
        myreferralLinear=(LinearLayout) mView.findViewById(R.id.myreferral_linear);
        emailEdTxt=(CustomEditTextUR)mView.findViewById(R.id.friendemail_edtxt);
        emailEdTxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        urlTxt=(TextView) mView.findViewById(R.id.url_edtxt);
        commentEdTxt=(CustomEditTextUR)mView.findViewById(R.id.comment_edtxt);
        saveBtn1=(CustomButtonUB)mView.findViewById(R.id.copyurl_btn);
        saveBtn1.setText("Share and earn");
        saveBtn2=(CustomButtonUB)mView.findViewById(R.id.invite_frd_btn);
        referalid=SharedPreference.getReferalId(thisActivity);
        userId=SharedPreference.getUserId(thisActivity);
        Log.i(TAG,"GET referalid==>>"+referalid);
        String url="https://play.google.com/store/apps/details?id=solderio.com&referal="+referalid;
        Log.i(TAG,"GET url==>>"+url);
        // urlTxt becomes the one source of the link: both the share intent and copyToClipBoard
        // read it back from this view instead of rebuilding it.
        urlTxt.setText(url);
        saveBtn1.setOnClickListener(this);
        saveBtn2.setOnClickListener(this);
        // Runs last because it sets hints on commentEdTxt and emailEdTxt, which must already be
        // looked up.
        applyFontToMenuItem();

    }

    /**
     * Copies whatever urlTxt currently shows as a plain-text clip labelled text, replacing the
     * previous primary clip, and confirms with a short toast.
     */
    private void copyToClipBoard() {
        String url=urlTxt.getText().toString();
        ClipboardManager clipboard =(ClipboardManager)thisActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", url);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(thisActivity,"URL Copied",Toast.LENGTH_SHORT).show();
    }

    private void applyFontToMenuItem() {
        Typeface font = Typeface.createFromAsset(thisActivity.getResources().getAssets(), "Ubuntu-L.ttf");
        SpannableString mNewTitle = new SpannableString(thisActivity.getResources().getString(R.string.comment));
        // The span runs from 0 to the length, so the whole hint takes the asset typeface;
        // INCLUSIVE_INCLUSIVE also extends it over text added at either end.
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        commentEdTxt.setHint(mNewTitle);
        SpannableString mNewTitle2 = new SpannableString("Friend email id");
        mNewTitle2.setSpan(new CustomTypefaceSpan("", font), 0 , mNewTitle2.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        emailEdTxt.setHint(mNewTitle2);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.copyurl_btn: {
                // startActivity returns at once, so the link reaches the clipboard even if the
                // user cancels the chooser.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // Clears the chosen share activity from the task on the next task reset, so
                // relaunching from the launcher returns here instead of to the share screen.
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                String shareBody = urlTxt.getText().toString();
                share.putExtra(Intent.EXTRA_SUBJECT, "Molspay Referral Earnning");
                share.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(share, "Share link!"));
                copyToClipBoard();
            }
            break;

            case R.id.invite_frd_btn: {
                email=emailEdTxt.getText().toString();
                // Empty text gets its own message before the pattern check, and only text that
                // matches EMAIL_ADDRESS_PATTERN reaches the request.
                if (email.isEmpty()){
                    Toast.makeText(thisActivity,"Enter email Addresss",Toast.LENGTH_SHORT).show();
                }
                else if(!(checkEmail(email))){
                    Toast.makeText(thisActivity,"Please check EmailId",Toast.LENGTH_SHORT).show();
                 }
                else{
                callReferalAPI();
                    // Together with the disable inside callReferalAPI, this keeps the button off
                    // until a callback re-enables it, which blocks duplicate invites while one is
                    // in flight.
                    saveBtn2.setEnabled(false);
                }



            }
        }
    }

    /**
     * Also called by the Retry action, so it re-reads email and comment from the fields and sends
     * whatever they hold at that moment, with no new validation.
     */
    private void callReferalAPI() {
        saveBtn2.setEnabled(false);
        email=emailEdTxt.getText().toString();
        comment=commentEdTxt.getText().toString();
        // The comment is percent-encoded before it goes into params; for example, hi there is sent
        // as hi%20there.
        uriencode=Uri.encode(comment);
        Log.i(TAG,"GET MYURI==>>>"+uriencode+"  get comment==>> "+uriencode);
        final Map<String, String> params =new HashMap<String, String>();
        params.put("email",email);
        params.put("user_id",userId);
        params.put("message",uriencode);
        String URL="";
        new CustomRequest();
        // endpoint URL is resolved natively by index
        CustomRequest.CustomStringRequest(thisActivity, Request.Method.POST, CommonUtitlites.jniGetString(URL,20), params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response==>>" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A true status clears both fields so the same invite is not resent,
                            // and shows the server's message in a long Snackbar.
                            if (jsonObject.getBoolean("status")) {
                                final String message = jsonObject.getString("message");
                                saveBtn2.setEnabled(true);
                                emailEdTxt.setText("");
                                commentEdTxt.setText("");
                                Snackbar.make(myreferralLinear,message, Snackbar.LENGTH_LONG).show();
                            } else {
                                // On a false status the fields keep their text, so Retry resends
                                // the same input through callReferalAPI.
                                String message = jsonObject.getString("message");
                                saveBtn2.setEnabled(true);
                                Snackbar.make(myreferralLinear,message, Snackbar.LENGTH_LONG)
                                        .setAction("Retry", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                callReferalAPI();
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
                        // Network or server errors only re-enable the button; no message is shown
                        // to the user.
                        saveBtn2.setEnabled(true);
                    }
                }

        );

    }

}
