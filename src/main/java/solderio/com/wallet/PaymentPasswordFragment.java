/*
 * Collects a six-digit payment PIN from six single-character fields and submits it to the server.
 * initialize chains the fields so that filling one moves focus to the next, and filling the last
 * calls callUserPinAPI. That method joins all six fields in order and posts the result with the
 * stored credentials and mobile number. A successful reply triggers no further action here, while
 * a failed reply or a network error shows an alert. onResume retitles MainActivity's toolbar and
 * hides its other chrome each time this screen is shown.
 */
package solderio.com.wallet;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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

public class PaymentPasswordFragment extends Fragment {

    View mView;

    Activity thisActivity;

    String TAG=getClass().getName();
    /**
     * The six digit fields in entry order; callUserPinAPI joins them from first to sixth.
     */
    EditText firstPinEdTxt,secondPinEdTxt,thirdPinEdTxt,fourthPinEdTxt,fivethPinEdTxt
            ,sixthPinEdTxt;


    public static PaymentPasswordFragment newInstance() {
        return new PaymentPasswordFragment();
    }

    public PaymentPasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Reapplied on every resume because other screens change the same shared toolbar views.
        super.onResume();
        ((MainActivity)thisActivity).homeImg.setVisibility(View.GONE);
        ((MainActivity)thisActivity).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity)thisActivity).headLinear.setGravity(Gravity.LEFT);
        ((MainActivity)thisActivity).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity)thisActivity).toolbarTxt.setText("Enter Payment Password");
        ((MainActivity)thisActivity).bottomNavigationView.setVisibility(View.GONE);
        String tooltxt=((MainActivity)thisActivity).toolbarTxt.getText().toString();
        Log.i(TAG,"get create tooltxt==>> "+tooltxt);
        ((MainActivity) getActivity()).humbericon.setVisibility(View.GONE);
        ((MainActivity) getActivity()).backicon.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).notificationFrame.setVisibility(View.GONE);
        ((MainActivity)thisActivity).walletBalanceLinear.setVisibility(View.GONE);
        ((MainActivity)thisActivity).aadharLinear.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_payment_password, container, false);
        // Cached before initialize so the watchers, the request callbacks and onResume can reach
        // the activity.
        thisActivity=getActivity();
        initialize();
        return mView;
    }

    private void initialize() {
        firstPinEdTxt=(EditText) mView.findViewById(R.id.firstpin_edtxt);
        secondPinEdTxt=(EditText) mView.findViewById(R.id.sencond_pin_edtxt);
        thirdPinEdTxt=(EditText) mView.findViewById(R.id.third_pin_edtxt);
        fourthPinEdTxt=(EditText) mView.findViewById(R.id.fourth_pin_edtxt);
        fivethPinEdTxt=(EditText) mView.findViewById(R.id.fiveth_pin_edtxt);
        sixthPinEdTxt=(EditText) mView.findViewById(R.id.sixth_pin_edtxt);

        editChangeListener(firstPinEdTxt ,secondPinEdTxt );
        editChangeListener(secondPinEdTxt ,thirdPinEdTxt );
        editChangeListener(thirdPinEdTxt ,fourthPinEdTxt );
        editChangeListener(fourthPinEdTxt ,fivethPinEdTxt );
        editChangeListener(fivethPinEdTxt ,sixthPinEdTxt );

        // The sixth field gets the one-argument overload, which submits the PIN instead of moving
        // focus.
        editChangeListener(sixthPinEdTxt  );

    }
    // The last digit field submits the PIN once it is filled.
    private void editChangeListener(final EditText editText) {

        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Checks the field's whole text, so any change that leaves exactly one character
                // submits. For example, typing a digit into the empty sixth field submits, and
                // replacing that digit submits again, while deleting it to empty does not.
                if (editText.getText().toString().length() == 1) {
                    callUserPinAPI();
                }

            }

        });

    }
    // Moves focus to the next digit field once this one is filled.
    private void editChangeListener(final EditText editText, final EditText editText2) {

        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Uses the field's full length rather than the change count, so typing one digit
                // advances focus, while clearing the field keeps focus where it is.
                if (editText.getText().toString().length() == 1) {
                    editText2.requestFocus();
                }
            }

        });

    }

    private void callUserPinAPI() {
        // Fields are joined in order, so 1, 2, 3, 4, 5 and 6 give "123456"; an empty field makes
        // the string shorter.
        String getPin=firstPinEdTxt.getText().toString()+secondPinEdTxt.getText().toString()+
               thirdPinEdTxt.getText().toString()+fourthPinEdTxt.getText().toString()+
               fivethPinEdTxt.getText().toString()
               +sixthPinEdTxt.getText().toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "2");
        params.put("user_name", SharedPreference.getUserName(thisActivity));
        params.put("password", SharedPreference.getPassword(thisActivity));
        params.put("user_id", SharedPreference.getUserId(thisActivity));
        params.put("mobile", SharedPreference.getUsermobile(thisActivity));
        params.put("pin", getPin);

        // Uses the static POST helper with the endpoint string returned by jniGetString for index
        // 26.
        CustomRequest.CustomStringRequest(thisActivity, Request.Method.POST,
                CommonUtitlites.jniGetString("", 26), params, new Response.Listener<String>() {

                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {

                        Log.i(TAG,"response==>>"+response);
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            // A true status needs no client action in this screen.
                            if (responseObj.has("status") && responseObj.getBoolean("status") ) {

                            } else {
                                if (responseObj.has("message")){
                                    String str=responseObj.getString("message");
                                    // An empty message, or one ending in a period, is replaced by
                                    // the generic common_error_msg; any other text is shown to the
                                    // user as the server sent it.
                                    if(str.isEmpty() || str.endsWith(".")) {
                                        new CommonAlertDialog().showDialog(thisActivity, thisActivity.getResources().getString(R.string.common_error_msg));
                                    } else {
                                        new CommonAlertDialog().showDialog(thisActivity, str);
                                    }
                                }
                                String sMessage = responseObj.getString("message");
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed, and no alert is shown.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any transport failure, such as a timeout or an HTTP error status, shows
                        // the generic error alert.
                        new CommonAlertDialog().showDialog(thisActivity, thisActivity.getResources().getString(R.string.common_error_msg));
                    }
                });
    }


}
