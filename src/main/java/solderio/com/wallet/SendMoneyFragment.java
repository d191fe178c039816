/*
 * Runs the Send Money screen of the wallet: the user types or scans a recipient and an amount, and
 * once both pass validation they are handed to AccessPinActivity as intent extras. onCreateView
 * inflates the layout and calls initialize, which wires the views and checks the camera
 * permission. permissionGiven then decides whether onResume starts the ZBar scanner and onPause
 * stops it. A scanned code is read as JSON and shown in PersonIdDialog, whose Yes button fills and
 * locks the recipient field. The two API methods post a transfer by email or mobile through
 * CustomRequest, use the shared loading flag to block overlapping requests, and report the outcome
 * in SuccessDFragment.
 */
package solderio.com.wallet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.Map;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.library.CommonAlertDialog;
import solderio.com.library.CustomEditTextUR;
import solderio.com.library.Log;
import solderio.com.library.ProgressHUD;
import solderio.com.library.SharedPreference;
import solderio.com.library.UImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the proceed button and ZBarScannerView.ResultHandler so the
 * scanner delivers each decoded code to handleResult.
 */
public class SendMoneyFragment extends Fragment implements View.OnClickListener, ZBarScannerView.ResultHandler{

    String TAG = this.getClass().getName();
    View mView;
    Activity thisActivity;
    CustomEditTextUR walletNumberEdTxt, amountEdTxt;
    TextView proceedTxt;
    private ZBarScannerView mScannerView;
    /**
     * Set in initialize or in the permission callback; the startCamera calls in onResume and the
     * callback, and the stopCamera call in onPause, are all guarded by it.
     */
    boolean permissionGiven;
    /**
     * Request code sent with requestPermissions and matched in onRequestPermissionsResult; results
     * carrying any other code fall through the switch with no effect.
     */
    final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    LinearLayout parentLinear;
    /**
     * Evaluates to 60 * 1000 = 60000; in this class it is read only by the log line in onClick.
     */
    int DURATIONTIME = 60 * 1000;
    /**
     * Holds the AlertDialog built by showDialog so that the dialog's own button listener can
     * dismiss it; each call to showDialog replaces it.
     */
    AlertDialog dialog;
    /**
     * Text last read from the amount field in onClick; it is reset to "" when it cannot be parsed,
     * which sends validation to the "Enter the amount" branch.
     */
    String amount = "";
    ProgressHUD progressHUD;
    /**
     * Set true just before a wallet request is posted and cleared in both the success and the
     * error callback; while it is true both API methods return at once, so a second tap cannot
     * post a duplicate transfer.
     */
    boolean loading;
    UImageLoader uImageLoader;
    ImageLoader imageLoader;
    DisplayImageOptions options;


    /**
     * Factory with no arguments; the fragment reads nothing from a Bundle.
     */
    public static SendMoneyFragment newInstance() {
        SendMoneyFragment fragment = new SendMoneyFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Reconfigures MainActivity's shared toolbar for this screen: the home image, bottom
        // navigation, notification, balance and aadhar views are hidden, and the back icon and the
        // "Send Money" title are shown. The cast throws ClassCastException if the host is not
        // MainActivity.
        super.onResume();
        ((MainActivity) thisActivity).homeImg.setVisibility(View.GONE);
        ((MainActivity) thisActivity).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).headLinear.setGravity(Gravity.LEFT);
        ((MainActivity) thisActivity).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).toolbarTxt.setText("Send Money");
        ((MainActivity) thisActivity).bottomNavigationView.setVisibility(View.GONE);

        String toolBarTxt = ((MainActivity) thisActivity).toolbarTxt.getText().toString();
        Log.i(TAG, "get create tooltxt==>> " + toolBarTxt);

            ((MainActivity) getActivity()).humbericon.setVisibility(View.GONE);
            ((MainActivity) getActivity()).backicon.setVisibility(View.VISIBLE);
            ((MainActivity) thisActivity).notificationFrame.setVisibility(View.GONE);
            ((MainActivity) thisActivity).walletBalanceLinear.setVisibility(View.GONE);
            ((MainActivity) thisActivity).aadharLinear.setVisibility(View.GONE);

        // Starts the camera each time the fragment resumes, pairing with stopCamera in onPause;
        // the result handler is attached first so decoded codes reach handleResult.
        if(permissionGiven) {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_send_money, container, false);
        // Cached before initialize runs, because initialize, the text watchers, the API callbacks
        // and onResume all use thisActivity.
        thisActivity = getActivity();
        initialize();
        return mView;
    }

    /**
     * Looks up the views, attaches the colour-reset watchers and the proceed listener, then
     * settles the camera permission. Above API 22 the permission is granted at runtime, so it is
     * checked and requested if missing, and the answer arrives in onRequestPermissionsResult. On
     * older versions the install-time grant is enough, so the flag is set directly.
     */
    private void initialize() {

        mScannerView = mView.findViewById(R.id.scanner);
        walletNumberEdTxt = mView.findViewById(R.id.wallet_number_edtxt);
        amountEdTxt = mView.findViewById(R.id.amount_edtxt);
        proceedTxt = mView.findViewById(R.id.proceed_txt);
        parentLinear = mView.findViewById(R.id.sendmoney_parent_linear);
        textWatcher(walletNumberEdTxt);
        textWatcher(amountEdTxt);
        proceedTxt.setOnClickListener(this);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //ask for permission
                requestPermission();
            }else {
                permissionGiven = true;
            }
        }else {
            permissionGiven = true;
        }
    }

    /**
     * Turns the field's text and underline tint back to blue on every edit, undoing the
     * colorAccent error highlight that onClick applies. setBackgroundTintList exists only from API
     * 21, hence the version guard.
     */
    private void textWatcher(final EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    editText.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));
                }
                editText.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    editText.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));
                }
                editText.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.blue)));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On a grant the camera is started here as well as the flag being set, so
                    // scanning begins without waiting for another onResume.
                    permissionGiven = true;
                    mScannerView.setResultHandler(this);
                    mScannerView.startCamera();
                } else {
                    // When the permission is refused, an explanation is shown and OK asks again.
                    // Cancel leaves permissionGiven false, so the scanner stays off and the
                    // recipient can still be typed by hand.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            showMessageOKCancel("You need to allow camera permission",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                                requestPermission();
                                            }
                                        }
                                    });

                        }
                    }
                }
        }
    }

    /**
     * Fragment.requestPermissions routes the answer back to this fragment's
     * onRequestPermissionsResult rather than to the host activity's.
     */
    private void requestPermission() {
        requestPermissions(new String[]{Manifest.permission.CAMERA},
                MY_PERMISSIONS_REQUEST_CAMERA);
    }

    /**
     * Generic OK/Cancel prompt; Cancel has no listener and only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Posts a wallet transfer by email: the form holds type "6", the stored user name, password
     * and user id, the amount and the recipient email, and it goes to the endpoint string from
     * jniGetString. A true status opens SuccessDFragment with the returned transaction id. Any
     * other status opens a failure dialog with the server description when "data" is present, and
     * shows the server message when one is returned.
     */
    private void callWalletEmailAPI(final String email, final String amount) {
        if (loading) {
            return;
        }
        loading = true;
        Map<String, String> map = new HashMap<>();
        map.put("type", "6");
        map.put("user_name", SharedPreference.getUserName(thisActivity));
        map.put("password", SharedPreference.getPassword(thisActivity));
        map.put("user_id", SharedPreference.getUserId(thisActivity));
        map.put("amount", amount);
        map.put("email", email);
        new CustomRequest().newStringRequest(thisActivity, true, CommonUtitlites.jniGetString("", 33), map, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);
                try {
                    // loading is cleared before parsing so that a JSONException, for example a
                    // missing data.id, still leaves the screen able to send again; the exception
                    // is only printed and no dialog appears.
                    loading = false;
                    JSONObject jsonObject = new JSONObject(response);
                    // A response with no "status" key is handled as a failure, the same as status
                    // false.
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                        String id = jsonObject.getJSONObject("data").getString("id");
                        String email = jsonObject.getJSONObject("data").getJSONObject("recipient").getString("email");
                        SuccessDFragment.newInstance(true, id, amount, false, "").show(((MainActivity) thisActivity).getSupportFragmentManager(), "dialog");

                    } else {
                        Log.i(TAG, "PAYMENTFAILED");
                        if (jsonObject.has("data")) {
                            String des =jsonObject.getJSONObject("data").getString("description");
                            SuccessDFragment.newInstance(false, "", amount, des, false).show(((MainActivity) thisActivity).getSupportFragmentManager(), "dialog");
                        }
                        if (jsonObject.has("message")) {
                            String msg = jsonObject.getString("message");
                            // A message ending in "." also raises the generic error alert; the
                            // snackbar with the raw message appears either way, and the scanner is
                            // made visible again.
                            if (msg.endsWith(".")) {
                                new CommonAlertDialog().showDialog(thisActivity, thisActivity.getResources().getString(R.string.common_error_msg));
                            }
                            snackbarfun(msg);
                            mScannerView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only clears loading so the user can retry; nothing is
                // shown.
                loading = false;
            }
        });
    }

    /**
     * Same flow as the email transfer but with type "8" and the recipient under the "mobile" key;
     * the response handling is identical.
     */
    private void callWalletMobileAPI(final String mobile, final String amount) {
        if (loading) {
            return;
        }
        loading = true;
        Map<String, String> map = new HashMap<>();
        map.put("type", "8");
        map.put("user_name", SharedPreference.getUserName(thisActivity));
        map.put("password", SharedPreference.getPassword(thisActivity));
        map.put("user_id", SharedPreference.getUserId(thisActivity));
        map.put("amount", amount);
        map.put("mobile", mobile);
        new CustomRequest().newStringRequest(thisActivity, true, CommonUtitlites.jniGetString("", 33), map, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);
                try {
                    loading = false;
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                        final String id = jsonObject.getJSONObject("data").getString("id");
                        String email = jsonObject.getJSONObject("data").getJSONObject("recipient").getString("email");
                        SuccessDFragment.newInstance(true, id, amount, false, "").show(((MainActivity) thisActivity).getSupportFragmentManager(), "dialog");
                    } else {
                        Log.i(TAG, "PAYMENTFAILED");
                        if (jsonObject.has("data")) {
                            String des =jsonObject.getJSONObject("data").getString("description");
                            SuccessDFragment.newInstance(false, "", amount, des, false).show(((MainActivity) thisActivity).getSupportFragmentManager(), "dialog");
                        }
                        if (jsonObject.has("message")) {
                            String msg = jsonObject.getString("message");
                            if (msg.endsWith(".")) {
                                new CommonAlertDialog().showDialog(thisActivity, thisActivity.getResources().getString(R.string.common_error_msg));
                            }
                            snackbarfun(msg);
                            mScannerView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.proceed_txt:
                // TextUtils.isDigitsOnly is true for empty text, so an empty recipient goes down
                // the mobile path and fails the ten-digit check. A "+" prefix is not a digit, so
                // "+91…" is tested as an email instead.
                boolean isNumber = TextUtils.isDigitsOnly(walletNumberEdTxt.getText());
                String mobileNumber = "";
                String emailId = "";
                int lengthcount = 0;
                if (isNumber) {
                    Log.i(TAG, "nUMBERONLYE");
                    mobileNumber = walletNumberEdTxt.getText().toString();
                    lengthcount = mobileNumber.length();
                } else {
                    Log.i(TAG, "STRINGONLY");
                    emailId = walletNumberEdTxt.getText().toString();
                }
                // Both start at 0, so an empty amount passes the balance comparison and reaches
                // the "Enter the amount" branch.
                Float amountEnteredValue = Float.valueOf(0);
                Float availableBalance = Float.valueOf(0);

                Log.i(TAG, "DASFJ==>> " + DURATIONTIME);
                amount = amountEdTxt.getText().toString();
                if (!amount.isEmpty()) {
                    try {
                        amountEnteredValue = Float.parseFloat(amount);
                    } catch (NumberFormatException e) {
                        // not a number (a lone "."): taken as no amount
                        amount = "";
                    }
                    // The balance comes from SharedPreference; an empty stored value counts as 0,
                    // so any positive amount is then reported as insufficient.
                    String walletAmt = SharedPreference.getWalletAmt(thisActivity);
                    availableBalance = walletAmt.isEmpty() ? 0 : Float.parseFloat(walletAmt);
                }
                // Strictly greater: amount "150" against balance "100.5" is rejected with
                // "Insufficient Balance", while an amount equal to the balance passes.
                if (amountEnteredValue > availableBalance) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        amountEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                    amountEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    snackbarfun("Insufficient Balance");
                } else if (amount.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        amountEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                    amountEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    Log.i(TAG, "DASFgljJ==>> ");
                    snackbarfun("Enter the amount");
                } else if (isNumber) {
                    // Exactly ten digits are required: "98765" gives length 5 and highlights the
                    // recipient field with "Enter valid Mobile Number".
                    if (lengthcount != 10) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            walletNumberEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        }
                        walletNumberEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        snackbarfun("Enter valid Mobile Number");
                    } else {
                        Log.i(TAG, "ENTER lOG mobileID==>> " + mobileNumber);
                        callAccesspin(amount,"1",mobileNumber);
                    }
                } else if (!emailId.matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        walletNumberEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                    walletNumberEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    snackbarfun("Enter valid EmailId");
                } else {
                    Log.i(TAG, "ENTER lOG EMAILID==>> " + emailId);
                    callAccesspin(amount,"2",emailId);
                }
                break;
        }
    }

    /**
     * Makes no request itself: it passes AMOUNT, TYPE ("1" for a mobile number, "2" for an email)
     * and RECEIVER as extras to AccessPinActivity.
     */
    private void callAccesspin(String amount,String type,String reciver) {


            Intent intent = new Intent(thisActivity, AccessPinActivity.class);
           intent.putExtra("AMOUNT",amount);
           intent.putExtra("TYPE",type);
           intent.putExtra("RECEIVER",reciver);
            startActivity(intent);

        }

    /**
     * Shows a long snackbar anchored to parentLinear; the action has an empty label and a listener
     * that does nothing.
     */
    private void snackbarfun(String msg) {
        Snackbar snackBar = Snackbar.make(parentLinear, msg, Snackbar.LENGTH_LONG).setAction("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        snackBar.show();
    }


    /**
     * Inflates the activate-wallet layout and shows msg in it. Its proceed button finishes the
     * given activity and dismisses the dialog through the field set below.
     */
    public void showDialog(final Activity activity, String msg) {
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.dfragment_activate_wallet, null);

        TextView contentTxt = (TextView) dialogLayout.findViewById(R.id.content_txt);
        contentTxt.setText(msg);
        TextView proccedTxt = (TextView) dialogLayout.findViewById(R.id.proceed_txt);
        proccedTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                dialog.dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogLayout);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Scanned contents must be JSON with "mobile", "name" and "img_url" keys. Any parse failure or
     * missing key is caught and the preview resumes at once, so other codes are skipped silently.
     * On success the person dialog opens and the preview resumes only after 2000 ms.
     */
    @Override
    public void handleResult(Result rawResult) {
        String res = rawResult.getContents();
        try {
            JSONObject jsonObject = new JSONObject(res);
            String number = jsonObject.getString("mobile");
            String name = jsonObject.getString("name");
            String ImageURl = jsonObject.getString("img_url");
            new PersonIdDialog().showDialog(thisActivity, number, name, ImageURl);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScannerView.resumeCameraPreview(SendMoneyFragment.this);
                }
            }, 2000);
        } catch (Exception e) {
            mScannerView.resumeCameraPreview(SendMoneyFragment.this);
        }
    }

    /**
     * Inner rather than static so that its buttons can reach the fragment's recipient field,
     * scanner view and image-loader fields.
     */
    public class PersonIdDialog {
        Dialog dialog;

        public void showDialog(final Activity activity, final String number, String name, String ImageURl) {
            dialog = new Dialog(activity, R.style.Theme_CustomDialog);
            // requestFeature must be called before setContentView, otherwise Android throws an
            // AndroidRuntimeException.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            // Not cancelable, so only the Yes or No button closes it and each path sets the
            // recipient field and scanner state.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dfragment_person_identify);
            ImageView imageView = (ImageView) dialog.findViewById(R.id.profile_img);
            TextView nameTxt = (TextView) dialog.findViewById(R.id.name_txt);
            TextView mobileTxt = (TextView) dialog.findViewById(R.id.mobile_txt);
            // The loader fields are reassigned on every dialog. The options use dummy_post as the
            // placeholder while loading, for an empty URI and on failure, and cache in memory and
            // on disk. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, halving bitmap
            // memory.
            uImageLoader = new UImageLoader();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(thisActivity));
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.dummy_post).showImageForEmptyUri(R.drawable.dummy_post)
                    .showImageOnFail(R.drawable.dummy_post).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            Log.i(TAG, "name==>> " + name + " number==>> " + number + " ImageURl==>> " + ImageURl);
            // The scanned img_url is appended to a prefix string from jniGetString before it is
            // loaded.
            ImageURl = CommonUtitlites.jniGetString("", 2) + ImageURl;
            Log.i(TAG, "ImageURl==>> " + ImageURl);
            if (!ImageURl.isEmpty()) {
                imageLoader.displayImage(ImageURl, imageView, options);
            }
            nameTxt.setText(name);
            mobileTxt.setText(number);

            TextView yesTxt = (TextView) dialog.findViewById(R.id.yes_txt);
            TextView noTxt = (TextView) dialog.findViewById(R.id.no_txt);
            // Yes puts the scanned number in the field, removes its key listener so it cannot be
            // typed over, and hides the scanner. onClick then takes the digits-only mobile path
            // for it.
            yesTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    walletNumberEdTxt.setText(number);
                    walletNumberEdTxt.clearFocus();
                    walletNumberEdTxt.setClickable(true);
                    walletNumberEdTxt.setKeyListener(null);
                    dialog.dismiss();
                    mScannerView.setVisibility(View.GONE);
                }
            });
            // No clears the field, shows the scanner again, and sets the email-address input
            // variation so the user can type a recipient instead.
            noTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mScannerView.setVisibility(View.VISIBLE);
                    walletNumberEdTxt.setText("");
                    walletNumberEdTxt.setFocusable(true);
                    walletNumberEdTxt.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(permissionGiven){
            mScannerView.stopCamera();
        }
    }
}
