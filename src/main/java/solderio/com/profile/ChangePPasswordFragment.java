/*
 * A form for changing the access pin, with current, new and confirm fields, a submit text view,
 * and a layout that hosts snackbars. onCreateView inflates the view and binds the widgets in
 * initialize. onResume hides the header and attaches watchers that turn a field blue while the
 * user types. On submit, onClick validates the input locally and marks the first bad field in the
 * accent colour. Only when every check passes does it call changePasswordAPI, which posts to the
 * server and then either clears the form in grey or marks the current field and shows the server's
 * message.
 */
package solderio.com.profile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import solderio.com.R;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.library.CommonAlertDialog;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePPasswordFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag taken from the runtime class name.
     */
    private String TAG = this.getClass().getName();
    /**
     * Set in onCreateView; the text watchers and network callbacks use it for resources and shared
     * preferences.
     */
    Activity thisActivity;
    private View mView;
    private EditText oldPinEdTxt, newPinEdTxt, confirmPinEdTxt;
    private TextView changePswdTxt;
    private LinearLayout changePinLinear;
    LinearLayout headerLinear;

    public ChangePPasswordFragment() {
        // Required empty public constructor
    }

    public static ChangePPasswordFragment newInstance() {
        ChangePPasswordFragment fragment = new ChangePPasswordFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // headerLinear is bound in initialize, and onResume runs after onCreateView, so it is set
        // by this point.
        headerLinear.setVisibility(View.GONE);
        textWatcher(oldPinEdTxt);
        textWatcher(newPinEdTxt);
        textWatcher(confirmPinEdTxt);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_change_pin, container, false);

        thisActivity = getActivity();
        thisActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        initialize();
        return mView;
    }

    private void initialize() {
        oldPinEdTxt = (EditText) mView.findViewById(R.id.oldpin_edtxt);
        newPinEdTxt = (EditText) mView.findViewById(R.id.newpin_edtxt);
        confirmPinEdTxt = (EditText) mView.findViewById(R.id.confirmpin_edtxt);
        changePswdTxt = (TextView) mView.findViewById(R.id.changepswd_txt);

        changePinLinear = (LinearLayout) mView.findViewById(R.id.change_pin_linear);
        headerLinear = (LinearLayout) mView.findViewById(R.id.header_linear);


        changePswdTxt.setOnClickListener(this);

    }

    /**
     * setBackgroundTintList needs API 21. The annotation only silences lint; it adds no runtime
     * version check.
     */
    @TargetApi(21)
    private void textWatcher(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit tints the field blue, which replaces the accent-colour error mark set
                // by onClick.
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
    public void onClick(View v) {
        int id = v.getId();
        // The submit text view is the only view registered with this listener.
        if (id == R.id.changepswd_txt) {
            // This user id is only logged; the request reads it again from SharedPreference.
            String userId = SharedPreference.getUserId(thisActivity);
            String oldPswd = oldPinEdTxt.getText().toString().trim();
            String newPswd = newPinEdTxt.getText().toString().trim();
            String confirmPswd = confirmPinEdTxt.getText().toString().trim();

            Log.i(TAG, "GET id==>>>  " + userId);

            // The checks run in order and only the first failure is marked. For example, old
            // "1234" with new and confirm empty marks only the new field. The empty-field checks
            // show no snackbar, and the tint is applied only on API 21 and later.
            if (oldPswd.isEmpty()) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    oldPinEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    oldPinEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                }
            } else if (newPswd.isEmpty()) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    newPinEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    newPinEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                }
            } else if (confirmPswd.isEmpty()) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    confirmPinEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    confirmPinEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                }
            } else if (oldPswd.equals(newPswd)) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    newPinEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    newPinEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                }
                callSnackbar("New password and Old password are same");

            } else if (!newPswd.equals(confirmPswd)) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    confirmPinEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    confirmPinEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                }
                callSnackbar("Confirm password not matched with New password");
            } else {
                // The fields are read and trimmed again here, which gives the same values as the
                // checked locals.
                changePasswordAPI(oldPinEdTxt.getText().toString().trim(), newPinEdTxt.getText().toString().trim());
            }
        }

    }

    /**
     * Another request with a different endpoint index and different parameter keys. Unlike
     * changePasswordAPI, it shows no snackbar on success, and its error listener does nothing.
     */
    private void changePasswordAPI11(String oldPswd, String newPswd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "2");
        params.put("user_id", SharedPreference.getUserId(thisActivity));
        params.put("old_pin", oldPswd);
        params.put("new_pin", newPswd);
        new CustomRequest();
        // The endpoint URL comes from CommonUtitlites.jniGetString, selected by index; the reply
        // arrives asynchronously in the listeners below.
        CustomRequest.CustomStringRequest(thisActivity, Request.Method.POST, CommonUtitlites.jniGetString("", 25), params, new Response.Listener<String>() {
            @TargetApi(21)
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Success needs a "status" key that is true; a missing status takes the error
                    // branch.
                    if (object.has("status") && object.getBoolean("status")) {
                        Log.i("get", " success===>>" + object.getString("message"));

                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            oldPinEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));
                        }
                        oldPinEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));

                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            newPinEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));
                        }
                        newPinEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));

                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            confirmPinEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));
                        }

                        confirmPinEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));

                        oldPinEdTxt.setText("");
                        newPinEdTxt.setText("");
                        confirmPinEdTxt.setText("");
                    } else {
                        if (object.has("message")) {
                            String message = object.getString("message");
                            // Takes the last character of the message to decide whether the
                            // generic dialog appears.
                            String param = message.substring(message.length() - 1);
                            if (param.equals(".")) {
                                CommonAlertDialog dialog=new CommonAlertDialog();
                                dialog.showDialog(thisActivity,thisActivity.getResources().getString(R.string.common_error_msg));
                            }

                        }
                        // getString throws if "message" is absent; the catch below only logs it,
                        // so no snackbar appears.
                        String errorMsg = object.getString("message");
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            oldPinEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        }
                        oldPinEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        callSnackbar(errorMsg);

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
     * Sends the user id with the current and new pin as current_access/new_access under type "2",
     * as a POST via CustomRequest.
     */
    private void changePasswordAPI(String oldPswd, String newPswd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "2");
        params.put("user_id", SharedPreference.getUserId(thisActivity));
        params.put("current_access", oldPswd);
        params.put("new_access", newPswd);
        new CustomRequest();
        // The endpoint URL is selected by index through jniGetString; onResponse gets the raw body
        // as a string.
        CustomRequest.CustomStringRequest(thisActivity, Request.Method.POST, CommonUtitlites.jniGetString("", 48), params, new Response.Listener<String>() {
            @TargetApi(21)
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // On success the three fields are reset to grey and cleared, and the server's
                    // message is shown. The tint is applied only on API 21 and later, but the text
                    // colour is always set.
                    if (object.has("status") && object.getBoolean("status")) {
                        String message = object.getString("message");
                        Log.i("get", " success===>>" + message);
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            oldPinEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));
                        }
                        oldPinEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));

                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            newPinEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));
                        }
                        newPinEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));

                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            confirmPinEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));
                        }

                        confirmPinEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.line_grey)));

                        oldPinEdTxt.setText("");
                        newPinEdTxt.setText("");
                        confirmPinEdTxt.setText("");
                        callSnackbar(message);
                    } else {
                        if (object.has("message")) {
                            String message = object.getString("message");
                            // Mapping an empty message to "." avoids calling substring with index
                            // -1. For example, "Invalid pin." gives "." and shows the dialog,
                            // while "Invalid pin" gives "n" and shows no dialog.
                            String param = message.isEmpty() ? "." : message.substring(message.length() - 1);
                            // A message ending in "." (or an empty one) also shows the generic
                            // error dialog; the raw message is still shown in the snackbar afterwards.
                            if (param.equals(".")) {
                                CommonAlertDialog dialog=new CommonAlertDialog();
                                dialog.showDialog(thisActivity,thisActivity.getResources().getString(R.string.common_error_msg));
                            }

                        }
                        // Read again outside the has-check, so a reply with no "message" throws
                        // here and is only logged.
                        String errorMsg = object.getString("message");
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            oldPinEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        }
                        // Only the current-pin field is marked on a server rejection, since the
                        // server reply does not point to a specific field.
                        oldPinEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        callSnackbar(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this on network or HTTP failure, and the user sees the generic
                // error string.
                callSnackbar(thisActivity.getResources().getString(R.string.common_error_msg));
            }
        });
    }

    /**
     * Shows a long snackbar anchored to changePinLinear. Its action has an empty label and a click
     * handler that does nothing.
     */
    private void callSnackbar(String message) {
        Snackbar.make(changePinLinear, message, Snackbar.LENGTH_LONG)
                .setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
    }

}
