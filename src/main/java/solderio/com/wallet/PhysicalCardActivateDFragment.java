/*
 * Collects a kit number and a 16-character card number in a dialog and runs a two-step server
 * exchange. The first request (type "2") sends both values, then feeds the returned card id and
 * activation code straight into a second request (type "9"). On success it stores card status "3",
 * swaps the main container to PhysicalCardFragment and closes itself; failures show snackbars and
 * sometimes a generic alert. thisActivity is captured in onCreate and the views are bound in
 * onCreateView, so every click, watcher and request relies on both having run first.
 */
package solderio.com.wallet;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Calendar;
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

/**
 * Both bottom buttons share this class as click listener and are told apart by view id in onClick.
 */
public class PhysicalCardActivateDFragment extends DialogFragment implements View.OnClickListener{

    /**
     * Bound in onCreateView; the kit and card fields are read on submit and get colour-reset
     * watchers in onResume.
     */
    EditText kitEdTxt,cardNumberEdTxt,activateCodeEdTxt;

    TextView submitTxt,cancelTxt;

    LinearLayout headLinear;

    /**
     * Holds the screen shown after a successful activation; it is only assigned inside
     * callActivatePhysicalAPI.
     */
    Fragment fragment=null;
    /**
     * Set in onCreate and used for every resource lookup, preference read, request and fragment
     * transaction, so it must be non-null before any click arrives.
     */
    Activity thisActivity;
    View mView;

    /**
     * These keep their "" and false defaults when the dialog is built with the no-argument
     * newInstance.
     */
    String transactionId = "",amount = "";
    Boolean successStatus = false;

    String TAG = getClass().getName();
    String sFragmentName = "";

    /**
     * The transparent window background lets the layout draw its own shape. requestFeature is
     * called before the dialog's content is set, which Android requires.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Values go into the arguments bundle so they survive fragment recreation; the keys must match
     * the ones read in onCreateView.
     */
    public static PhysicalCardActivateDFragment newInstance(Boolean success, String transactionId, String amount) {
        PhysicalCardActivateDFragment dFragment = new PhysicalCardActivateDFragment();
        Bundle args = new Bundle();
        args.putBoolean("SUCCESS_STATUS",success);
        args.putString("TRANSACTION_ID",transactionId);
        args.putString("AMOUNT",amount);
        dFragment.setArguments(args);
        return dFragment;
    }

    /**
     * No arguments bundle is set, so getArguments() returns null and onCreateView skips reading
     * it.
     */
    public static PhysicalCardActivateDFragment newInstance() {
        PhysicalCardActivateDFragment dFragment = new PhysicalCardActivateDFragment();
        return dFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, which is why it
        // sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_background);
        thisActivity = getActivity();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_activate_physicalcard, container, false);

        // Guards the no-argument constructor path, where there is no bundle to read.
        if(getArguments() != null){
            successStatus = getArguments().getBoolean("SUCCESS_STATUS");
            transactionId = getArguments().getString("TRANSACTION_ID");
            amount = getArguments().getString("AMOUNT");
        }

        Log.i(TAG,"successStatus==>> "+successStatus+"transactionid==>> "+transactionId+"amount==>> "+amount);


        //date
        Calendar c = Calendar.getInstance();
        System.out.println("Current time =&gt; " + c.getTime());

        // hh is a 12-hour clock, paired with the a pattern letter for the AM/PM marker.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy, hh:mm a");
        String formattedDate = df.format(c.getTime());

        //date

        headLinear = (LinearLayout)mView.findViewById(R.id.activate_head_linear);

        submitTxt = (TextView)mView.findViewById(R.id.submit_txt);
        cancelTxt = (TextView)mView.findViewById(R.id.cancel_txt);

        kitEdTxt = (EditText)mView.findViewById(R.id.kitnumber_edtxt);
        cardNumberEdTxt = (EditText)mView.findViewById(R.id.cardnumber_edtxt);
        activateCodeEdTxt =(EditText)mView.findViewById(R.id.activate_edtxt);


        // Both buttons route to onClick below.
        submitTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);

        return mView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Casts the host to MainActivity, so a different host activity throws ClassCastException.
     * commitAllowingStateLoss lets the swap go through even when a network response lands after
     * the activity saved its state.
     */
    public void replaceFragment(Fragment fragment,String fragmentName) {
        ((MainActivity)thisActivity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_main, fragment)
                .addToBackStack(fragmentName)
                .commitAllowingStateLoss();
    }

    /**
     * Optional external listener; stays null unless setOnDismissListener is called.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Runs the framework dismissal first, then notifies the optional listener, which fires on both
     * the cancel button and programmatic dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }


    /**
     * setBackgroundTintList used in the submit branch needs API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.submit_txt:

                // Fields are checked in order, kit number first, and only the first failure is
                // reported. Example: with the kit filled and a 15-character card number, the kit
                // check passes and the length check fails.
                String kitNumber=kitEdTxt.getText().toString();
                String cardNumber=cardNumberEdTxt.getText().toString();


                if(kitNumber.isEmpty()){

                    // The accent tint marks the field as wrong until the text watcher turns it
                    // blue again on the next edit.
                    kitEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    kitEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));

                    snackbarfun("Please enter kit Number");
                }else if(cardNumber.isEmpty()||cardNumber.length()!=16){
                    cardNumberEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    cardNumberEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));

                    snackbarfun("Please enter valid card number");
                }else{
                    // Validation passed, so the first of the two chained requests starts.
                    callApplyPhysicalAPI(kitNumber,cardNumber);
                }


                break;

            case R.id.cancel_txt:

                // Goes through onDismiss, so any registered dismiss listener is notified.
                dismiss();

                break;
        }
    }

    /**
     * The snackbar is anchored to the header layout inside the dialog. Its action has an empty
     * label and a click handler that does nothing.
     */
    private void snackbarfun(String msg) {
        Snackbar snackbar = Snackbar
                .make(headLinear, msg, Snackbar.LENGTH_LONG)
                .setAction("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                    }
                });

        snackbar.show();
    }


    /**
     * Any edit returns the field's tint and text colour to blue, undoing the error colouring set
     * in onClick. The tint is applied only from API 21, while the text colour is applied on every
     * version.
     */
    private void textWatcher(final EditText editText) {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    editText.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));

                }
                editText.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    editText.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));

                }
                editText.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));


            }
        });
    }



    /**
     * Watchers are attached here rather than in onCreateView, and each run of onResume adds
     * another watcher to the same two fields.
     */
    @Override
    public void onResume() {
        super.onResume();
        textWatcher(kitEdTxt);
        textWatcher(cardNumberEdTxt);
    }

    //...................................call physical card apply API................................................//


    private void callApplyPhysicalAPI(final String kitNo,final String cardNo) {
        //assoc_number-card no(cardnumberEdTxt)

        //kit_number-kit no(kitEdTxt)

        String url = CommonUtitlites.jniGetString("", 44);

        // The stored user name, password and user id are sent with every request; assoc_number
        // carries the card number and kit_number the kit number.
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("user_name", SharedPreference.getUserName(thisActivity));
        params.put("password", SharedPreference.getPassword(thisActivity));
        params.put("user_id", SharedPreference.getUserId(thisActivity));
        params.put("assoc_number",cardNo);
        params.put("kit_number",kitNo);

        new CustomRequest().newStringRequest(thisActivity, true, url, params, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);
                JSONObject jsonObject;

                try {
                    jsonObject = new JSONObject(response);
                    // A missing or false "status" both fall through to the error branch.
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {

                        // The id and activation_code from "data" are the only inputs the second
                        // request needs, so activation follows automatically with no further user
                        // input.
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String cardId = dataObject.getString("id");
                        String cardNumber = dataObject.getString("number");
                        String activateCode = dataObject.getString("activation_code");

                        //automatically call activate API
                        callActivatePhysicalAPI(activateCode,cardId);

                    } else {
                        // A message ending in "." shows the generic error alert as well as the
                        // snackbar. Example: "Invalid kit." gives both, while "Invalid kit" gives
                        // only the snackbar.
                        if (jsonObject.has("message")) {
                            String strMessage = jsonObject.getString("message");
                            if (strMessage.endsWith(".")) {
                                CommonAlertDialog alertDialog = new CommonAlertDialog();
                                alertDialog.showDialog(thisActivity, thisActivity.getResources().getString(R.string.common_error_msg));
                            }
                            snackbarfun(strMessage);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key in "data" lands here and is only logged, so
                    // the dialog stays open with no message.
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            // Network failures reach this empty handler, so nothing is shown to the user.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * Second step, reached only from a successful first response. It sends the card id and
     * activation code returned by that response.
     */
    private void callActivatePhysicalAPI(final String activateCode,final String cardId) {
        //physical_card_id: physical card id(cardId)
        //activation_code: under 'data activation_code'

        String url = CommonUtitlites.jniGetString("", 54);

        Map<String, String> params = new HashMap<>();
        params.put("type", "9");
        params.put("user_name", SharedPreference.getUserName(thisActivity));
        params.put("password", SharedPreference.getPassword(thisActivity));
        params.put("user_id", SharedPreference.getUserId(thisActivity));
        params.put("activation_code",activateCode);
        params.put("physical_card_id",cardId);

        new CustomRequest().newStringRequest(thisActivity, true, url, params, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);
                JSONObject jsonObject;

                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {

                        Log.i(TAG,"SUCCESSFULLY ==>> ");

                        // The status is saved before the isAdded check, so it persists even if the
                        // dialog has already been detached.
                        SharedPreference.setPCardStatus(thisActivity,"3");
                        // Replacing the fragment and dismissing both need an attached fragment, so
                        // a late response stops here.
                        if (!isAdded()) return;

                        fragment = PhysicalCardFragment.newInstance(true,"5");
                        sFragmentName = "PhysicalCardFragment";
                        replaceFragment(fragment,sFragmentName);

                        // State-loss-tolerant dismissal for the same reason as
                        // commitAllowingStateLoss in replaceFragment.
                        dismissAllowingStateLoss();

                    } else {
                        // On failure, the data description and the message can each produce a
                        // snackbar in turn, and both are shown when both keys are present.
                        if (jsonObject.has("data")) {
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            String strDescription = jsonData.getString("description");
                            snackbarfun(strDescription);
                        }
                        //snackbar message
                        if (jsonObject.has("message")) {
                            String strMessage = jsonObject.getString("message");
                            if (strMessage.endsWith(".")) {
                                CommonAlertDialog alertDialog = new CommonAlertDialog();
                                alertDialog.showDialog(thisActivity, thisActivity.getResources().getString(R.string.common_error_msg));
                            }
                            snackbarfun(strMessage);
                        }
                    }
                } catch (JSONException e) {
                    // A response with "data" but no "description" ends here, so any "message"
                    // present in the same response is never shown.
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


}
