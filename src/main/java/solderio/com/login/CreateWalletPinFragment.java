/*
 * Lets a user create a six-digit PIN: the fragment reads its arguments, shows a new-PIN field and
 * a confirm field, checks them on tap, and posts the PIN to the server. onCreateView stores the
 * arguments and views in fields, which onStart, onClick and the network callbacks all read later.
 * A successful reply saves the PIN flags in SharedPreference. It then either shows a
 * non-cancelable dialog whose button opens MainActivity, or opens MainActivity at once, and in
 * both cases it finishes the host activity. A failed reply turns a field red and shows the
 * server's text in a snackbar.
 */
package solderio.com.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.library.CommonAlertDialog;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateWalletPinFragment extends Fragment implements View.OnClickListener {

    /**
     * Built from the runtime class name and used only as the log tag.
     */
    private String TAG = getClass().getName();
    private View mView;
    private EditText oldPinEdTxt, newPinEdTxt, confirmPinEdTxt;
    private TextView changePswdTxt;
    private LinearLayout changePinLinear;
    /**
     * Set in onCreateView; every callback below reaches resources, dialogs and navigation through
     * it rather than calling getActivity() again.
     */
    Activity thisActivity;
    String userId = "", sTitle = "", fromsign = "";
    /**
     * Copied from the STATUS argument and read in onStart; the network callbacks declare their own
     * local status that shadows it.
     */
    Boolean status = false;
    /**
     * msg and fromsign pick which success branch callAccessPinAPI takes.
     */
    String msg = "";
    TextView headTxt;
    /**
     * Filled by ThankViewDialog.showDialog so that its proceed button can dismiss the same dialog.
     */
    AlertDialog dialog;

    /**
     * MESSAGE and FROMSIGN are left out, so onCreateView reads them as null. "1".equals(null) and
     * "100".equals(null) are both false, so a successful save goes straight to MainActivity
     * without a dialog.
     */
    public static CreateWalletPinFragment newInstance(String userId, String title, Boolean status) {
        CreateWalletPinFragment fragment = new CreateWalletPinFragment();
        Bundle args = new Bundle();
        args.putString("USERID", userId);
        args.putString("TITLE", title);
        args.putBoolean("STATUS", status);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With msg "1" a successful save shows the document-verification dialog. With fromsign "100"
     * it shows the thanks dialog instead. msg is checked first, so it wins when both are set.
     */
    public static CreateWalletPinFragment newInstance(String userId, String title, Boolean status, String msg, String fromsign) {
        CreateWalletPinFragment fragment = new CreateWalletPinFragment();
        Bundle args = new Bundle();
        args.putString("USERID", userId);
        args.putString("TITLE", title);
        args.putString("MESSAGE", msg);
        args.putString("FROMSIGN", fromsign);
        args.putBoolean("STATUS", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateView, so status already holds the argument here. When it is
        // true, the host activity must be a RegisterFragment, or the cast throws. The host's
        // container is then shown and its contentLinear hidden.
        if (status) {
            ((RegisterFragment) thisActivity).container.setVisibility(View.VISIBLE);
            ((RegisterFragment) thisActivity).contentLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_change_pin, container, false);
        thisActivity = getActivity();
        // Without arguments the field defaults ("" and false) stay in place, so initialize sees an
        // empty title.
        if (getArguments() != null) {
            userId = getArguments().getString("USERID");
            sTitle = getArguments().getString("TITLE");
            status = getArguments().getBoolean("STATUS");
            msg = getArguments().getString("MESSAGE");
            fromsign = getArguments().getString("FROMSIGN");
        }

        Log.i(TAG, "GETTITLE==>> " + sTitle + " getstatus==>> " + status + " message==>> " + msg + " FROMSIGN==>>" + fromsign);
        // initialize needs both mView and sTitle to be set, so it runs only after the arguments
        // are read.
        initialize();
        return mView;
    }

    private void initialize() {

        headTxt = (TextView) mView.findViewById(R.id.toolbar_txt);
        oldPinEdTxt = (EditText) mView.findViewById(R.id.oldpin_edtxt);
        newPinEdTxt = (EditText) mView.findViewById(R.id.newpin_edtxt);
        confirmPinEdTxt = (EditText) mView.findViewById(R.id.confirmpin_edtxt);
        changePswdTxt = (TextView) mView.findViewById(R.id.changepswd_txt);
        changePinLinear = (LinearLayout) mView.findViewById(R.id.change_pin_linear);

        // The layout also has an old-PIN field; creating a PIN asks only for the new value and its
        // confirmation, so it is hidden, though the response handlers still clear and tint it.
        oldPinEdTxt.setVisibility(View.GONE);
        changePswdTxt.setText("Save Pin");

        // Only whether the title is empty matters here; its text is never shown, and any non-empty
        // value gives the access-pin heading.
        if (!sTitle.isEmpty()) {
            headTxt.setText("Create Access Pin");
        } else {
            headTxt.setText("Create Wallet Pin");
        }
        changePswdTxt.setOnClickListener(this);
        // Both visible inputs get a watcher so that typing resets the red error tint, set by
        // onClick, back to blue.
        textWatcher(newPinEdTxt);
        textWatcher(confirmPinEdTxt);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void textWatcher(final EditText editText) {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // setBackgroundTintList exists only from API 21, so it is guarded, while the text
                // color is set on every version.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    editText.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));
                }
                editText.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    editText.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));
                }
                editText.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.changepswd_txt:
                // The user id sent comes from SharedPreference, not from the USERID argument; that
                // argument is used only by ThankViewDialog's proceed button.
                String id = SharedPreference.getUserId(thisActivity);
                String n_pswd = newPinEdTxt.getText().toString().trim();
                String confirm_pswd = confirmPinEdTxt.getText().toString().trim();

                Log.i(TAG, "GET id==>>>  " + id);

                // Only a trimmed length of exactly six passes; "12345" or "1234567" turns the
                // new-PIN field red with no message. The characters themselves are not checked to
                // be digits here.
                if (!n_pswd.isEmpty() && n_pswd.length() == 6) {
                    // An empty confirmation is marked red but gets no snackbar, unlike a mismatch.
                    if (confirm_pswd.isEmpty()) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            confirmPinEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                            confirmPinEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        }
                    } else if (!n_pswd.equals(confirm_pswd)) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            confirmPinEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                            confirmPinEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        }
                        callSnackbar("Confirm password not matched with New password");
                    } else {
                        // The request goes out only when both fields match, e.g. "123456" and
                        // "123456".
                        callAccessPinAPI(id, n_pswd);
                    }

                } else {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        newPinEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        newPinEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }

                }
                break;
        }
    }

    /**
     * Posts type, user_id and new_pin to the address that jniGetString returns for index 24. On
     * success it greys the fields, clears all three, shows the message, opens MainActivity with
     * the id and finishes the host. On failure it tints the old-PIN field and shows the server
     * text.
     */
    private void changePasswordAPI(final String id, String n_pswd) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("user_id", id);
        params.put("new_pin", n_pswd);

        CustomRequest.CustomStringRequest(thisActivity, Request.Method.POST, CommonUtitlites.jniGetString("", 24), params, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {

                Log.i(TAG, "response==>>" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without a "status" key counts as a failure.
                    boolean status = false;
                    if (jsonObject.has("status")) {
                        status = jsonObject.getBoolean("status");
                    }

                    if (status) {
                        String message = jsonObject.getString("message");
                        Log.i("get", " success===>>" + message);

                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            newPinEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));
                        }
                        newPinEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));

                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            confirmPinEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));
                        }
                        confirmPinEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));

                        oldPinEdTxt.setText("");
                        newPinEdTxt.setText("");
                        confirmPinEdTxt.setText("");

                        callSnackbar(message);
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("USERID", id);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                        thisActivity.finish();
                    } else {
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            String errorMessage = message.substring(message.length() - 1);
                            if (errorMessage.equals(".")) {
                                new CommonAlertDialog().showDialog(thisActivity, thisActivity.getResources().getString(R.string.common_error_msg));
                            }
                        }

                        String errormsg = jsonObject.getString("message");

                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            oldPinEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        }
                        oldPinEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        callSnackbar(errormsg);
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
     * Same flow as the pin-change request, but the PIN goes under the key "access", the address
     * comes from jniGetString with index 47, and success may show a dialog instead of leaving
     * right away.
     */
    private void callAccessPinAPI(final String id, String n_pswd) {

        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("user_id", id);
        params.put("access", n_pswd);

        CustomRequest.CustomStringRequest(thisActivity, Request.Method.POST, CommonUtitlites.jniGetString("", 47), params, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {

                Log.i(TAG, "response==>>" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "status" key leaves this false, so the reply is handled as a
                    // failure.
                    boolean status = false;
                    if (jsonObject.has("status")) {
                        status = jsonObject.getBoolean("status");
                    }

                    if (status) {
                        String message = jsonObject.getString("message");
                        Log.i("get", " success===>>" + message);
                        newPinEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));
                        newPinEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));
                        confirmPinEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));
                        confirmPinEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));

                        // Both flags are saved before the isAdded check, so they persist even when
                        // the user has already left the screen.
                        SharedPreference.setAccessStatus(thisActivity, "true");
                        SharedPreference.setPinStatus(thisActivity, true);
                        // A user who left the screen before the answer stays where they went.
                        if (!isAdded()) {
                            return;
                        }
                        // msg is tested before fromsign: a MESSAGE of "1" shows the document
                        // dialog whatever FROMSIGN holds.
                        if ("1".equals(msg)) {
                            new ThankViewDialog().showDialog(thisActivity, "");
                        } else {
                            if ("100".equals(fromsign)) {
                                new ThankViewDialog().showDialog(thisActivity, "hello");
                            } else {

                                // The inputs are cleared before the host is finished, on the path
                                // that leaves without a dialog.
                                oldPinEdTxt.setText("");
                                newPinEdTxt.setText("");
                                confirmPinEdTxt.setText("");
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                Bundle bundle = new Bundle();
                                // Passes the SharedPreference id that was sent to the server, not
                                // the USERID argument.
                                bundle.putString("USERID", id);
                                intent.putExtras(bundle);
                                getActivity().startActivity(intent);
                                thisActivity.finish();

                            }
                        }
                    } else {
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            // A server message whose last character is "." also raises the generic
                            // error dialog, as does an empty one. The snackbar with the raw server
                            // text below is shown in either case.
                            String errorMessage = message.isEmpty() ? "." : message.substring(message.length() - 1);
                            if (errorMessage.equals(".")) {
                                new CommonAlertDialog().showDialog(thisActivity, thisActivity.getResources().getString(R.string.common_error_msg));
                            }
                        }

                        // If "message" is absent, getString throws, and the catch below swallows
                        // it, so neither the red tint nor the snackbar appears.
                        String errormsg = jsonObject.getString("message");

                        // The tint goes on the old-PIN field, which stays hidden on this screen.
                        oldPinEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        oldPinEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        callSnackbar(errormsg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as no connection or an HTTP error, shows the generic
                // error text in a snackbar.
                callSnackbar(thisActivity.getResources().getString(R.string.common_error_msg));
            }
        });

    }

    /**
     * A non-static inner class, so it can use the fragment's thisActivity, userId and dialog
     * fields directly.
     */
    public class ThankViewDialog {

        public void showDialog(final Activity activity, String msg) {

            LayoutInflater inflater = (LayoutInflater) thisActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View promptView = inflater.inflate(R.layout.dfragment_activate_wallet, null);

            TextView contentTxt = (TextView) promptView.findViewById(R.id.content_txt);
            // callAccessPinAPI passes "" for the document-verification text and "hello" for the
            // thanks line; only whether msg is empty is tested.
            if (msg.isEmpty()) {
                contentTxt.setText(getResources().getString(R.string.document_verification));
            } else {
                contentTxt.setText("Thanks for using MolsPay");
            }

            TextView proceedTxt = (TextView) promptView.findViewById(R.id.proceed_txt);
            proceedTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(thisActivity, MainActivity.class);
                    Bundle bundle = new Bundle();
                    // Uses the USERID argument given to newInstance rather than the stored
                    // SharedPreference id.
                    bundle.putString("USERID", userId);
                    intent.putExtras(bundle);
                    thisActivity.startActivity(intent);
                    // The dialog is dismissed before the activity is finished so its window does
                    // not outlive the activity.
                    dialog.dismiss();
                    thisActivity.finish();
                }
            });

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(thisActivity);
            dialogBuilder.setView(promptView);
            dialog = dialogBuilder.create();
            // Back presses and outside taps cannot close it, so the proceed button is the only way
            // out.
            dialog.setCancelable(false);
            dialog.show();
        }
    }


    /**
     * Anchored to changePinLinear; the action has an empty label and a listener that does nothing.
     */
    private void callSnackbar(String message) {
        Snackbar.make(changePinLinear, message, Snackbar.LENGTH_LONG)
                .setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }
}
