/*
 * Collects a user's KYC details (title, name, birth date, ID proof type and number, address, email
 * and mobile) and uploads them with a photo of the ID proof as one multipart request. Edits to the
 * email or mobile field schedule a debounced server check on a background HandlerThread. The
 * state, city and zipcode fields cannot be typed into; each opens a list dialog backed by
 * StateAdapter, where picking a state fetches its cities and picking a city fetches its pincodes.
 * A photo from the camera or gallery is shown as a preview and then compressed on an RxJava io
 * thread into convertPath. Submit checks the fields in a fixed order and shows the first failure
 * in a Snackbar; on success it records KYC status "2" and shows a thank-you dialog.
 */
package solderio.com.wallet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.VisibleForTesting;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import id.zelory.compressor.Compressor;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.common.MultipartEntity;
import solderio.com.library.CommonAlertDialog;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;
import solderio.com.library.Utility;
import solderio.com.model.StatePojo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the upload, submit and two policy links, and as the date-set
 * callback for the birth-date picker, so both dispatch paths end in methods of this class.
 */
public class AadharVerificationFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    String TAG = this.getClass().getName();
    LinearLayout aadharParentLinear;
    EditText firstNameEdTxt, lastNameEdTxt, dobEdTxt, aadharNumberEdTxt, addressLine1EdTxt, addressLine2EdTxt, cityEdTxt, zipCodeEdTxt, countryEdTxt, stateEdTxt, emailEdTxt, mobileEdTxt;
    int CAMERA_PIC_REQUEST = 0;
    CheckBox agreeCheckBox;
    private String refferCode = "";
    View mView;
    /**
     * Captured in onCreateView before initialize runs, and used for every context, dialog,
     * SharedPreference lookup and MainActivity cast in this fragment.
     */
    Activity thisActivity;
    ImageView imageView;
    TextInputLayout inputLayoutEmailid, inputLayoutMobilenumber, inputLayoutNumber;
    /**
     * Holds the option the user picked in selectImage, "Take Photo" or "Choose from Library", so
     * onRequestPermissionsResult can resume that action once permissions come back; it is null
     * until the user picks an option.
     */
    private String userChoosenTask;
    Spinner titleSpinner, proofSpinner;
    TextView conditionTxt, conditionTxt1, uploadAadharLinkTxt, submitTxt, imgTxt;
    /**
     * Index 0 is a prompt; onClick maps positions 1, 2 and 3 to the title and gender it sends, so
     * this order must stay in step with that mapping.
     */
    String[] titleName = {"Title", "Mr.", "Ms.", "Mrs."};
    /**
     * selectTitle holds the spinner position as a string ("0" to "3"), not the label; email and
     * mobile start from SharedPreference and are replaced on submit by the typed values when their
     * fields are visible.
     */
    String selectTitle = "", mobile = "", email = "";
    /**
     * checkEmail and checkMobile become true when the server answers the availability check with a
     * false or missing status, and false on a true status.
     */
    Boolean check = false, checkEmail = false, checkMobile = false;
    private static int SELECT_FILE = 1;
    /**
     * Never assigned, so it holds the int default 0, which keeps the camera result apart from
     * SELECT_FILE (1) in onActivityResult.
     */
    private static int REQUEST_CAMERA;
    /**
     * The spinner position in this list decides proofid: positions 1 to 4 map to the id_type codes
     * sent to the server, and position 0 is the prompt that submit rejects.
     */
    String[] proofList = {"Select Address & ID Proof",
            "Aadhar ID",
            "Driving License",
            "Passport",
            "Voter ID"};
    RadioGroup genderRadioGroup;
    RadioButton genderRadioButton;
    /**
     * path is the file path of the original image; stateId and cityId are the server ids of the
     * picked state and city, empty until chosen, and an empty stateId blocks the city picker just
     * as an empty cityId blocks the pincode picker.
     */
    String path = "", stateId = "", cityId = "";
    /**
     * proofid first holds the spinner position as a string and is then replaced by an id_type code
     * in the proof spinner listener; tag names the background HandlerThread.
     */
    String proofid = "", tag = "Sign_Check";
    Uri selectedImage = null;
    /**
     * Handler on the background looper; it is created only when null, so later onResume calls
     * reuse the same thread instead of starting another.
     */
    Handler mThreadHandler;
    HandlerThread mHandlerThread;
    /**
     * Recycler of the picker dialog opened most recently; ViewDialog.showDialog replaces it on
     * every call, and callStateAPI attaches its adapter here when the response arrives.
     */
    RecyclerView stateRView;
    TextView noListTxt;
    File sdImageMainDirectory;
    /**
     * Content URI the camera writes the photo to; set in cameraIntent and read back in
     * onActivityResult to show the preview.
     */
    Uri outputFileUri;
    /**
     * The picker or thank-you dialog shown most recently; StateAdapter row clicks and the
     * thank-you button dismiss whichever dialog this points to.
     */
    AlertDialog dialog;
    /**
     * States are fetched once and kept here; a non-empty list lets the State picker reuse
     * stateAdapter without a network call.
     */
    private List<StatePojo> statePojoList = new ArrayList<>();
    StateAdapter stateAdapter;
    /**
     * Tell a StateAdapter row click which picker is open: city when checkCity is true, pincode
     * when checkPincode is true, and state when both are false; each field's click listener sets
     * both flags before opening its dialog.
     */
    Boolean checkCity = false, checkPincode = false;
    /**
     * Filled by callCityAPI and callPinCodeAPI and wrapped by cityAdapter and pincodeAdapter for
     * the City and Pincode pickers.
     */
    private List<StatePojo> cityList = new ArrayList<>(), pinList = new ArrayList<>();
    StateAdapter cityAdapter, pincodeAdapter;
    /**
     * Path of the compressed image, written by compressImage's subscriber; it stays empty until
     * compression finishes, and submit treats an empty value as no uploaded proof.
     */
    String convertPath = "";

    /**
     * Takes no arguments; the fragment reads its starting email and mobile from SharedPreference
     * in initialize.
     */
    public static AadharVerificationFragment newInstance() {
        AadharVerificationFragment fragment = new AadharVerificationFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the request code used by Utility's permission request is handled; other codes fall
        // through with no effect.
        if (requestCode == Utility.MY_PERMISSIONS_REQUEST) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    snackbarfun("Please enable all permissions");
                    return;
                }
            }
            // An empty grantResults array, which the platform delivers when the request is
            // interrupted, starts neither action.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // userChoosenTask was set in selectImage before permissions were asked for, so it
                // names the action to resume; "Cancel" never reaches this point.
                if (userChoosenTask.equals("Take Photo"))
                    cameraIntent();
                else if (userChoosenTask.equals("Choose from Library"))
                    galleryIntent();
            }
        }
    }

    // <editor-fold default state="expand" desc=" watchEmailAndMobile() ">
    private void watchEmailAndMobile() {
        // Each keystroke clears all pending work on the shared handler and then posts a runnable
        // 300 ms later that sends message 1 for email or 2 for mobile, so only the last edit
        // inside a 300 ms window triggers a request.
        if (mThreadHandler == null) {
            // Background-priority thread named by tag; started once and kept while the handler
            // field is set.
            mHandlerThread = new HandlerThread(tag, Process.THREAD_PRIORITY_BACKGROUND);
            mHandlerThread.start();
            mThreadHandler = new Handler(mHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // what 1 checks the email field and 2 the mobile field; the text is read when
                    // the message is handled, so the request carries the field's current text
                    // rather than the text at the moment of the edit.
                    if (msg.what == 1) {
                        emailCheckAPI(emailEdTxt.getText().toString());
                    } else if (msg.what == 2) {
                        mobileCheckAPI(mobileEdTxt.getText().toString());
                    }
                }
            };
        }

        emailEdTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }


            @Override
            public void afterTextChanged(Editable editable) {
                String userText = editable.toString();
                // The handler is shared by both fields, so this also cancels an email or mobile
                // check queued in the last 300 ms for the other field.
                mThreadHandler.removeCallbacksAndMessages(null);
                // Blank or whitespace-only text cancels pending checks without scheduling a new
                // one, so an emptied field sends no request.
                if (!userText.trim().isEmpty()) {
                    // debounce the availability check
                    mThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed runnable only sends the message; the request itself is
                            // made in handleMessage on the same background looper.
                            mThreadHandler.sendEmptyMessage(1);
                        }
                    }, 300);
                }
            }
        });

        mobileEdTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }


            @Override
            public void afterTextChanged(Editable editable) {
                String userText = editable.toString();
                // Same shared handler as the email watcher, so an edit here also drops a pending
                // email check.
                mThreadHandler.removeCallbacksAndMessages(null);
                if (!userText.trim().isEmpty()) {
                    mThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mThreadHandler.sendEmptyMessage(2);
                        }
                    }, 300);
                }
            }
        });
    }

    // </editor-fold>

    // <editor-fold default state="expand" desc=" emailCheckAPI() ">
    private void emailCheckAPI(String emailText) {
        // Posts the email as the form field "email" to the URL returned by
        // CommonUtitlites.jniGetString, and sets checkEmail from the JSON "status" of the reply.
        Map<String, String> postdata = new HashMap<>();
        postdata.put("email", emailText);
        CustomRequest.CustomStringRequest(thisActivity, Request.Method.POST, CommonUtitlites.jniGetString("", 42), postdata,
                new Response.Listener<String>() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response==>>" + response);
                        try {
                            JSONObject mainRes = new JSONObject(response);
                            // A missing "status" key counts as failure; on failure a message
                            // ending in '.' brings up the generic dialog from
                            // R.string.common_error_msg, and other messages are not shown.
                            if (mainRes.has("status") && mainRes.getBoolean("status")) {
                                Log.i("get", " success===>>" + mainRes.getString("message"));
                                checkEmail = false;
                            } else {
                                checkEmail = true;
                                if (mainRes.has("message")) {
                                    String message = mainRes.getString("message");
                                    if (message.endsWith(".")) {
                                        new CommonAlertDialog().showDialog(thisActivity,
                                                thisActivity.getResources().getString(R.string.common_error_msg));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON leaves checkEmail unchanged and is
                            // only printed.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network failures are not reported to the user and leave checkEmail as it
                    // was.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

    }
    // </editor-fold>

    // <editor-fold default state="expand" desc=" mobileCheckAPI() ">
    private void mobileCheckAPI(String mobileText) {
        // Same flow as emailCheckAPI, but the form field is "mobile" and the result goes into
        // checkMobile.
        Map<String, String> postdata = new HashMap<>();
        postdata.put("mobile", mobileText);
        CustomRequest.CustomStringRequest(thisActivity, Request.Method.POST, CommonUtitlites.jniGetString("", 43), postdata,
                new Response.Listener<String>() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response==>>" + response);
                        try {
                            JSONObject mainRes = new JSONObject(response);
                            // A missing "status" key counts as failure; only messages ending in
                            // '.' show the generic error dialog.
                            if (mainRes.has("status") && mainRes.getBoolean("status")) {
                                Log.i("get", " success===>>" + mainRes.getString("message"));
                                checkMobile = false;
                            } else {
                                checkMobile = true;
                                if (mainRes.has("message")) {
                                    String message = mainRes.getString("message");
                                    if (message.endsWith(".")) {
                                        new CommonAlertDialog().showDialog(thisActivity,
                                                thisActivity.getResources().getString(R.string.common_error_msg));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network failures leave checkMobile as it was.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

    }
    // </editor-fold>

    @Override
    public void onResume() {
        // Reconfigures MainActivity's toolbar for this screen: hides the home image, bottom
        // navigation, hamburger icon, notification frame, wallet balance and aadhar views, and
        // shows the back icon and a "KYC Details" title. The casts need the host activity to be
        // MainActivity, otherwise they throw ClassCastException.
        super.onResume();
        ((MainActivity) thisActivity).homeImg.setVisibility(View.GONE);
        ((MainActivity) thisActivity).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).headLinear.setGravity(Gravity.LEFT);
        ((MainActivity) thisActivity).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).toolbarTxt.setText("KYC Details");
        ((MainActivity) thisActivity).bottomNavigationView.setVisibility(View.GONE);
        String toolbarName = ((MainActivity) thisActivity).toolbarTxt.getText().toString();
        Log.i(TAG, "get create tooltxt==>> " + toolbarName);
        ((MainActivity) getActivity()).humbericon.setVisibility(View.GONE);
        ((MainActivity) getActivity()).backicon.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).notificationFrame.setVisibility(View.GONE);
        ((MainActivity) thisActivity).walletBalanceLinear.setVisibility(View.GONE);
        ((MainActivity) thisActivity).aadharLinear.setVisibility(View.GONE);
        String state = stateEdTxt.getText().toString();
        Log.i(TAG, "GET STATENAME==>> " + state);
        // Runs on every resume, after the views exist; the handler thread is created only on the
        // first call.
        watchEmailAndMobile();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and thisActivity captured before initialize, which needs both to
        // find views and build adapters.
        mView = inflater.inflate(R.layout.fragment_aadhar_verification, container, false);
        thisActivity = getActivity();
        initialize();
        return mView;
    }

    /**
     * Binds every view, attaches the tint-reset watchers, sets up both spinners, shows the email
     * and mobile inputs only when SharedPreference has no stored value, and turns the DOB, state,
     * city and zipcode fields into tap-only pickers.
     */
    private void initialize() {
        aadharParentLinear = mView.findViewById(R.id.aadhar_parent_linear);
        firstNameEdTxt = mView.findViewById(R.id.firstname_edtxt);
        lastNameEdTxt = mView.findViewById(R.id.lastname_edtxt);
        dobEdTxt = mView.findViewById(R.id.dob_edtxt);
        aadharNumberEdTxt = mView.findViewById(R.id.aadhar_number_edtxt);
        addressLine1EdTxt = mView.findViewById(R.id.address_line1_edtxt);
        addressLine2EdTxt = mView.findViewById(R.id.address_line2_edtxt);
        cityEdTxt = mView.findViewById(R.id.city_edtxt);
        stateEdTxt = mView.findViewById(R.id.state_edtxt);
        countryEdTxt = mView.findViewById(R.id.country_edtxt);
        zipCodeEdTxt = mView.findViewById(R.id.zipcode_edtxt);
        uploadAadharLinkTxt = mView.findViewById(R.id.upload_aadhar_txt);
        submitTxt = mView.findViewById(R.id.submit_txt);
        imgTxt = mView.findViewById(R.id.img_txt);
        // The image caption and the ID number field start hidden; the number field appears only
        // after an ID proof type is chosen.
        imgTxt.setVisibility(View.GONE);
        imageView = mView.findViewById(R.id.img_view);
        emailEdTxt = mView.findViewById(R.id.email_edtxt);
        mobileEdTxt = mView.findViewById(R.id.mobile_edtxt);
        titleSpinner = mView.findViewById(R.id.title_spinner);
        agreeCheckBox = mView.findViewById(R.id.agree_checkbox);
        inputLayoutEmailid = mView.findViewById(R.id.input_layout_emailid);
        inputLayoutMobilenumber = mView.findViewById(R.id.input_layout_mobilenumber);
        proofSpinner = mView.findViewById(R.id.idproof_spinner);
        inputLayoutNumber = mView.findViewById(R.id.input_layout_aadhar_number);
        inputLayoutNumber.setVisibility(View.GONE);
        conditionTxt = mView.findViewById(R.id.condition_txt);
        conditionTxt1 = mView.findViewById(R.id.condition_txt1);

        // These watchers only bring fields back to blue after submit validation tinted them with
        // colorAccent.
        textWatcher(emailEdTxt);
        textWatcher(mobileEdTxt);
        textWatcher(firstNameEdTxt);
        textWatcher(lastNameEdTxt);
        textWatcher(dobEdTxt);
        textWatcher(aadharNumberEdTxt);
        textWatcher(stateEdTxt);
        textWatcher(cityEdTxt);
        textWatcher(addressLine1EdTxt);
        textWatcher(addressLine2EdTxt);
        textWatcher(zipCodeEdTxt);

        ProofAdapter proofAdapter = new ProofAdapter(thisActivity, proofList);
        proofSpinner.setAdapter(proofAdapter);
        proofSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps the position to the id_type sent to the server: 1 "aadhaar", 2
                // "drivers_id", 3 "passport", 4 "voters_id"; for example choosing "Passport" at
                // position 3 sets proofid to "passport" and relabels the number field.
                proofid = String.valueOf(proofSpinner.getSelectedItemPosition());
                Log.i(TAG, "SELETEDproof==>> " + proofid);
                // The prompt at position 0 keeps proofid as "0", which submit rejects with "Select
                // ID Proof".
                if (proofid.equals("0")) {
                    proofid = "0";
                    inputLayoutNumber.setVisibility(View.GONE);
                } else if (proofid.equals("1")) {
                    inputLayoutNumber.setVisibility(View.VISIBLE);
                    inputLayoutNumber.setHint("Aadhar Number");
                    proofid = "aadhaar";
                    // The number is cleared on every type change so a number typed for one proof
                    // type is not sent under another.
                    aadharNumberEdTxt.setText("");
                } else if (proofid.equals("2")) {
                    inputLayoutNumber.setVisibility(View.VISIBLE);
                    inputLayoutNumber.setHint("Driving License");
                    proofid = "drivers_id";
                    aadharNumberEdTxt.setText("");
                } else if (proofid.equals("3")) {
                    inputLayoutNumber.setVisibility(View.VISIBLE);
                    inputLayoutNumber.setHint("Passport");
                    proofid = "passport";
                    aadharNumberEdTxt.setText("");
                } else if (proofid.equals("4")) {
                    inputLayoutNumber.setVisibility(View.VISIBLE);
                    inputLayoutNumber.setHint("Voter ID");
                    proofid = "voters_id";
                    aadharNumberEdTxt.setText("");
                } else if (proofid.equals("5")) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        TitleAdapter titleAdapter = new TitleAdapter(thisActivity, titleName);
        titleSpinner.setAdapter(titleAdapter);
        titleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the position, not the label; onClick turns 1, 2 and 3 into Mr/male,
                // Miss/female and Mrs/female.
                selectTitle = String.valueOf(titleSpinner.getSelectedItemPosition());
                Log.i(TAG, "SELETEDTITLE==>> " + selectTitle);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A stored email or mobile hides its input and is the value submitted; an empty stored
        // value shows the input, and submit then reads what the user typed.
        email = SharedPreference.getEmailId(thisActivity);
        mobile = SharedPreference.getUsermobile(thisActivity);
        if (email.isEmpty()) {
            inputLayoutEmailid.setVisibility(View.VISIBLE);
            emailEdTxt.setVisibility(View.VISIBLE);
        } else {
            inputLayoutEmailid.setVisibility(View.GONE);
            emailEdTxt.setVisibility(View.GONE);
        }
        if (mobile.isEmpty()) {
            inputLayoutMobilenumber.setVisibility(View.VISIBLE);
            mobileEdTxt.setVisibility(View.VISIBLE);
        } else {
            mobileEdTxt.setVisibility(View.GONE);
            inputLayoutMobilenumber.setVisibility(View.GONE);
        }
        // Removing the key listener keeps the keyboard from editing the field, so the date comes
        // only from the picker in yyyy-MM-dd form.
        dobEdTxt.setKeyListener(null);
        dobEdTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard when a view has focus, so it does not sit over the
                // picker; with no focused view there is no window token to pass.
                if (thisActivity.getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) thisActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(thisActivity.getCurrentFocus().getWindowToken(), 0);
                }
                // Opens the spinner picker at 1 January 1980; months are zero-based, so 0 is
                // January.
                showDate(1980, 0, 1, R.style.DatePickerSpinner);
            }
        });

        stateEdTxt.clearFocus();
        stateEdTxt.setClickable(true);
        stateEdTxt.setKeyListener(null);
        stateEdTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (thisActivity.getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) thisActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(thisActivity.getCurrentFocus().getWindowToken(), 0);
                }
                // Both flags false tells the StateAdapter row click that this dialog picks a
                // state.
                checkCity = false;
                checkPincode = false;
                new ViewDialog().showDialog(thisActivity, "State");
            }
        });

        cityEdTxt.clearFocus();
        cityEdTxt.setClickable(true);
        cityEdTxt.setKeyListener(null);
        cityEdTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (thisActivity.getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) thisActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(thisActivity.getCurrentFocus().getWindowToken(), 0);
                }

                // The city list depends on the chosen state, so the picker opens only once stateId
                // is set; otherwise a Snackbar asks for a state.
                if (!stateId.isEmpty()) {
                    checkCity = true;
                    checkPincode = false;
                    new ViewDialog().showDialog(thisActivity, "City");
                } else {
                    Log.i(TAG, "STATE IS EMPTY");
                    snackbarfun("Please select state");
                }


            }
        });

        zipCodeEdTxt.clearFocus();
        zipCodeEdTxt.setClickable(true);
        zipCodeEdTxt.setKeyListener(null);
        zipCodeEdTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (thisActivity.getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) thisActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(thisActivity.getCurrentFocus().getWindowToken(), 0);
                }

                // The pincode list depends on the chosen city, so the picker opens only once
                // cityId is set.
                if (!cityId.isEmpty()) {
                    checkCity = false;
                    checkPincode = true;
                    new ViewDialog().showDialog(thisActivity, "Pincode");
                } else {
                    Log.i(TAG, "STATE IS EMPTY");
                    snackbarfun("Please select City");
                }
            }
        });

        // Upload, submit and both policy links go through this fragment's onClick, which
        // dispatches on the view id.
        uploadAadharLinkTxt.setOnClickListener(this);
        submitTxt.setOnClickListener(this);
        conditionTxt.setOnClickListener(this);
        conditionTxt1.setOnClickListener(this);

    }

    private void textWatcher(final EditText editText) {
        // Every edit, including setText calls from the pickers, resets the field's text and
        // underline to blue; setBackgroundTintList exists only from Lollipop, while the text color
        // is applied on every version.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    editText.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                }
                editText.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
            }


            @Override
            public void afterTextChanged(Editable editable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    editText.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                }
                editText.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
            }
        });
    }

    @VisibleForTesting
    void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme) {
        // Builds the spinner-style date picker with this fragment as callback, so the chosen date
        // arrives in onDateSet.
        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(thisActivity)
                .callback(this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, monthOfYear, dayOfMonth);

        builder.build().show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Formats the date as yyyy-MM-dd with zero padding: year 1985, monthOfYear 2 and day 7
        // give "1985-03-07", because monthOfYear is zero-based and 1 is added before padding.
        String month = "", day = "";
        // The calendar is only logged; the text is built from the raw picker values.
        GregorianCalendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        Log.i(TAG, "CALENDER==>> " + calendar);
        if (monthOfYear + 1 <= 9) {
            month = "0" + (monthOfYear + 1);
        } else {
            month = String.valueOf(monthOfYear + 1);
        }
        if (dayOfMonth <= 9) {
            day = "0" + dayOfMonth;
        } else {
            day = String.valueOf(dayOfMonth);
        }
        dobEdTxt.setText(year + "-" + month + "-" + day);
    }

    // <editor-fold default state="expand" desc=" selectImage() ">
    private void selectImage() {
        // Each option first asks Utility.checkPermission for camera and both storage permissions,
        // including "Cancel"; when the check returns false, the chosen action is left for
        // onRequestPermissionsResult to start.
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
        builder.setTitle("Add Photo with self attested!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean result = Utility.checkPermission(thisActivity,
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, "External storage and camera permissions are necessary");
                if (items[item].equals("Take Photo")) {
                    // Recorded before the permission result is known so onRequestPermissionsResult
                    // can resume the same action.
                    userChoosenTask = "Take Photo";
                    if (result)
                        cameraIntent();
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    if (result)
                        galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    // </editor-fold>

    // <editor-fold default state="expand" desc=" cameraIntent() ">
    private void cameraIntent() {
        // Creates a random .png path under a "Solderio" folder in external storage, stores it in
        // path, and hands the camera a FileProvider URI for that file so the photo is written
        // there; if the folder cannot be created, the camera is not opened.
        String mCurrentPhotoPath = "", storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Solderio/";
        //Create folder for images
        File albumStorage = new File(storageDir);
        if (!albumStorage.exists()) {
            if (!albumStorage.mkdirs()) {
                Log.d(TAG, "Could not create dir: " + storageDir);
                return;
            }
        }
        // A random UUID name keeps each capture in its own file, so a retake does not overwrite an
        // earlier photo.
        mCurrentPhotoPath = storageDir + UUID.randomUUID().toString() + ".png";
        path = mCurrentPhotoPath;
        Log.d(TAG, "File path: " + path);
        // FileProvider.getUriForFile throws IllegalArgumentException when the authority does not
        // match a declared provider or the file lies outside its configured paths.
        outputFileUri = FileProvider.getUriForFile(thisActivity, "solderio.com.provider", new File(mCurrentPhotoPath));
        //Open Camera activity
        Intent takePhotoFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoFromCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With EXTRA_OUTPUT set, the full-size image goes to the file and no thumbnail is needed
        // from the result intent, which is why onActivityResult uses outputFileUri instead of
        // data.
        takePhotoFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(takePhotoFromCameraIntent, REQUEST_CAMERA);
    }
    // </editor-fold>

    // <editor-fold default state="expand" desc=" galleryIntent() ">
    private void galleryIntent() {
        try {
            // Opens the system picker over external images; the SELECT_FILE result code routes the
            // pick to the gallery branch of onActivityResult, and a device without a picker only
            // logs the exception.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, SELECT_FILE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
    // </editor-fold>

    // <editor-fold default state="expand" desc=" OnActivityResult Function ">
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the preview, path and convertPath as
        // they were.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Reads the picked image's file path from the MediaStore DATA column; when the query
            // returns no cursor, neither the preview nor compression happens.
            if (requestCode == SELECT_FILE) {
                Log.i(TAG, "GETDATA==>> " + data.getData());
                selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = thisActivity.getContentResolver().query(selectedImage, filePath, null, null, null);
                if (c != null) {
                    c.moveToFirst();
                    path = c.getString(c.getColumnIndex(filePath[0]));
                    Log.i(TAG, "PATH==>>" + path);
                    c.close();
                    onSelectFromGalleryResult(data);
                }
            } else if (requestCode == REQUEST_CAMERA) {
                // For the camera the photo was written to outputFileUri, and path already holds
                // its file path from cameraIntent.
                onCaptureImageResult(outputFileUri);
            }
        }
    }

    // </editor-fold>

    // <editor-fold default state="expand" desc=" onSelectFromGalleryResult(Intent data) ">
    private void onSelectFromGalleryResult(Intent data) {
        // Resolves the picked image to a file path, decodes it for the preview and hands the file
        // to compressImage; the compressed copy, not this bitmap, is what submit uploads as
        // files_2.
        Bitmap bm = null;
        path = data.getData().toString();
        Log.i(TAG, "Get onResultpath1a==>> " + path);
        // path first holds the content URI string and is then replaced by the real file path;
        // callAadharAPI later sends the file at this path as files_1.
        path = getRealPathFromURI(data.getData());
        Log.i(TAG, "Get onResultpath1b==>> " + path);
        if (data != null) {
            try {
                // getBitmap decodes the full image; an IOException skips compression and leaves bm
                // null, so the preview shows nothing.
                bm = MediaStore.Images.Media.getBitmap(thisActivity.getContentResolver(), data.getData());
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                File path1 = new File(path);
                compressImage(path1);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The preview is made visible after the try block, so it is shown even when decoding
        // failed.
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bm);
    }
    // </editor-fold>

    // <editor-fold default state="expand" desc=" getRealPathFromURI(Uri contentUri) ">
    private String getRealPathFromURI(Uri contentUri) {
        // Queries the MediaStore DATA column for the URI and returns the first row's value; the
        // finally block closes the cursor on every path, including when getColumnIndexOrThrow
        // throws for a missing column.
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = thisActivity.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    // </editor-fold>

    // <editor-fold default state="expand" desc=" callStateAPI() ">
    private void callStateAPI() {
        // Requests the state list (type 1), turns each entry into a StatePojo with Gson, sorts by
        // name and attaches a new stateAdapter to the open State dialog; the adapter is kept so
        // later State pickers skip the request.
        if (!statePojoList.isEmpty()) {
            statePojoList.clear();
        }
        Map<String, String> postdata = new HashMap<>();
        postdata.put("type", "1");
        CustomRequest stringRequest = new CustomRequest();
        stringRequest.newStringRequest(thisActivity, false, CommonUtitlites.jniGetString("", 37), postdata,
                new Response.Listener<String>() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response==>>" + response);
                        try {
                            JSONObject mainRes = new JSONObject(response);
                            // A false status leaves the list empty after the clear above, so the
                            // next State picker asks the server again.
                            if (mainRes.getBoolean("status")) {
                                statePojoList.clear();
                                JSONArray jsonArray = mainRes.getJSONArray("state");
                                Gson gson = new Gson();
                                StatePojo statePojo = new StatePojo();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectName = (JSONObject) jsonArray.get(i);
                                    Log.i(TAG, "get_id==>> " + jsonObjectName.getString("id"));
                                    statePojo = gson.fromJson(jsonObjectName.toString(), StatePojo.class);
                                    statePojoList.add(statePojo);
                                }

                                // Sorting uses String.compareTo, which is case-sensitive: every
                                // uppercase initial sorts before any lowercase one, for example
                                // "Zeta" before "alpha".
                                Collections.sort(statePojoList, new Comparator<StatePojo>() {
                                    @Override
                                    public int compare(final StatePojo object1, final StatePojo object2) {
                                        return object1.getName().compareTo(object2.getName());
                                    }
                                });
                                stateAdapter = new StateAdapter(thisActivity, statePojoList);
                                // stateRView here is the recycler of the State dialog that
                                // ViewDialog opened, since ViewDialog calls this method only while
                                // the cache is empty.
                                stateRView.setAdapter(stateAdapter);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }
    // </editor-fold>

    // <editor-fold default state="expand" desc=" callCityAPI(String stateID) ">
    private void callCityAPI(String stateID) {
        // Requests the cities of one state (type 2) and builds cityAdapter from the sorted result;
        // the adapter is not attached to any dialog here, so the City picker shows it when it is
        // next opened.
        Map<String, String> postdata = new HashMap<>();
        postdata.put("type", "2");
        postdata.put("state", stateID);

        CustomRequest stringRequest = new CustomRequest();
        stringRequest.newStringRequest(thisActivity, false, CommonUtitlites.jniGetString("", 38), postdata,
                new Response.Listener<String>() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response==>>" + response);
                        try {
                            JSONObject mainRes = new JSONObject(response);
                            if (mainRes.getBoolean("status")) {
                                JSONArray jsonArray = mainRes.getJSONArray("city");
                                Gson gson = new Gson();
                                StatePojo statePojo = new StatePojo();
                                // cityList is cleared only on a true status, so a false status
                                // keeps the previous state's cities in the list.
                                cityList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectName = (JSONObject) jsonArray.get(i);
                                    Log.i(TAG, "get_name==>> " + jsonObjectName.getString("name"));
                                    statePojo = gson.fromJson(jsonObjectName.toString(), StatePojo.class);
                                    cityList.add(statePojo);
                                }
                                Collections.sort(cityList, new Comparator<StatePojo>() {
                                    @Override
                                    public int compare(final StatePojo object1, final StatePojo object2) {
                                        return object1.getName().compareTo(object2.getName());
                                    }
                                });
                                Log.i(TAG, "size==>>" + statePojoList.size());
                                cityAdapter = new StateAdapter(thisActivity, cityList);
                            } else {
                                String errorMsg = mainRes.getString("message");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }
    // </editor-fold>

    // <editor-fold default state="expand" desc=" callPinCodeAPI(String cityID) ">
    private void callPinCodeAPI(String cityID) {
        // Requests the pincodes of one city (type 4) and builds pincodeAdapter from the sorted
        // result; each entry is a StatePojo whose name becomes the zipcode field's text.
        Map<String, String> postdata = new HashMap<>();
        postdata.put("type", "4");
        postdata.put("city", cityID);

        CustomRequest stringRequest = new CustomRequest();
        stringRequest.newStringRequest(thisActivity, false, CommonUtitlites.jniGetString("", 39), postdata,
                new Response.Listener<String>() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response==>>" + response);
                        try {
                            JSONObject mainRes = new JSONObject(response);
                            if (mainRes.getBoolean("status")) {
                                JSONArray jsonArray = mainRes.getJSONArray("pincode");
                                Gson gson = new Gson();
                                StatePojo statePojo = new StatePojo();
                                // pinList is cleared only on a true status, so a false status
                                // keeps the previous city's pincodes.
                                pinList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectName = (JSONObject) jsonArray.get(i);
                                    Log.i(TAG, "get_name==>> " + jsonObjectName.getString("name"));
                                    statePojo = gson.fromJson(jsonObjectName.toString(), StatePojo.class);
                                    pinList.add(statePojo);
                                }
                                Collections.sort(pinList, new Comparator<StatePojo>() {
                                    @Override
                                    public int compare(final StatePojo object1, final StatePojo object2) {
                                        return object1.getName().compareTo(object2.getName());
                                    }
                                });

                                pincodeAdapter = new StateAdapter(thisActivity, pinList);
                            } else {
                                String errorMsg = mainRes.getString("message");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }
    // </editor-fold>


    // <editor-fold default state="expand" desc=" onCaptureImageResult(Uri uri) ">
    private void onCaptureImageResult(Uri uri) {
        // Shows the captured photo straight from its URI and compresses the file at path, which
        // cameraIntent set before launching the camera.
        imageView.setImageURI(uri);
        Log.i(TAG, "Get OriginaltPath==>> " + path);
        try {
            // Cleared first so submit stays blocked until the compressed copy of this new photo is
            // ready, rather than accepting the previous one.
            convertPath = "";
            File file_1 = new File(path);
            compressImage(file_1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    // </editor-fold>

    private void compressImage(File file) {
        // Compresses to JPEG at quality 70 with width and height limited to 720 pixels on an
        // RxJava io thread; the subscriber stores the output path in convertPath, and an error is
        // only printed, leaving convertPath as it was.
        new Compressor(thisActivity)
                .setMaxWidth(720)
                .setMaxHeight(720)
                .setQuality(70)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .compressToFileAsFlowable(file)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        // Runs on the io thread, so convertPath is written from the background
                        // while onClick reads it on the main thread.
                        convertPath = file.getPath();
                        Log.i(TAG, "Get convertPath==>> " + convertPath);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    // <editor-fold default state="expand" desc=" callAadharAPI() ">
    private void callAadharAPI(String birthDate, String aadharNo, String address1, String address2, String city, String state,
                               String zipCode, String gender, String title, String firstName, String lastName, String photoPath, String convertPath, String idType) {
        // Sends the KYC form as a multipart upload (type 8) with account data from
        // SharedPreference, the form values, the original image as files_1 and the compressed copy
        // as files_2; the request is made only when both stateId and cityId are set.
        Log.i(TAG, "STATEID==>> " + stateId + "CITYID==>> " + cityId);
        if (!stateId.isEmpty() && !cityId.isEmpty()) {
            MultipartEntity entity = new MultipartEntity();
            entity.add("user_id", SharedPreference.getUserId(thisActivity));
            entity.add("type", "8");
            entity.add("username", firstName);
            entity.add("last_name", lastName);
            entity.add("password", SharedPreference.getPassword(thisActivity));
            // email and mobile are the fields onClick filled from either SharedPreference or the
            // visible inputs.
            entity.add("email", email);
            entity.add("mobile", mobile);
            entity.add("source", "1");
            entity.add("referrer", SharedPreference.getRefferalCode(thisActivity));
            entity.add("fcm", SharedPreference.getFcm(thisActivity));
            entity.add("device_type", "1");
            entity.add("gender", gender);
            entity.add("title", title);

            entity.add("birthday", birthDate);
            entity.add("id_type", idType);
            entity.add("address_1", address1);
            entity.add("address_2", address2);
            // The server receives the picked ids here, not the names shown in the city and state
            // fields.
            entity.add("city", cityId);
            entity.add("state", stateId);
            // The country is sent as the fixed value "India" for every request.
            entity.add("country", "India");
            entity.add("zipcode", zipCode);

            entity.add("aadhar_no", aadharNo);
            entity.add("files_1", new File(photoPath));
            entity.add("files_2", new File(convertPath));
            CustomRequest stringRequest = new CustomRequest();
            stringRequest.newFileUpload(thisActivity, true, CommonUtitlites.jniGetString("", 27), entity,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject mainRes = new JSONObject(response);
                                // On success the KYC status "2" is set both in MainActivity's
                                // static field and in SharedPreference before the thank-you dialog
                                // appears.
                                if (mainRes.has("status") && mainRes.getBoolean("status")) {
                                    Log.i(TAG, "SUCCESS");
                                    MainActivity.aadharStatus = "2";
                                    SharedPreference.setAadharStatus(thisActivity, "2");

                                    ThankViewDialog thankViewDialog = new ThankViewDialog();
                                    thankViewDialog.showDialog(thisActivity, "ThanksDialog");

                                } else if (mainRes.has("message")) {
                                    String message = mainRes.getString("message");
                                    if (message.endsWith(".")) {
                                        new CommonAlertDialog().showDialog(thisActivity,
                                                thisActivity.getResources().getString(R.string.common_error_msg));
                                    }
                                    snackbarfun(message);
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
    }
    // </editor-fold>

    // <editor-fold default state="expand" desc=" showTermsDialog(String content,Boolean check) ">
    private void showTermsDialog(String content, Boolean check) {
        // Shows a full-width, title-less dialog with the given text; check picks the heading, true
        // for terms and conditions and false for the privacy policy.
        final Dialog dialog = new Dialog(thisActivity, R.style.Theme_CustomDialog);
        // requestFeature must be called before setContentView, otherwise the platform throws
        // because content has already been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(R.layout.dialog_terms_condition);
        // setLayout is applied again after setContentView so the dialog keeps full width once its
        // content is in place.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        TextView headTxt = dialog.findViewById(R.id.head_txt);
        if (check) {
            headTxt.setText(getResources().getString(R.string.terms_condition_head));
        } else {
            headTxt.setText(getResources().getString(R.string.privacy_policy));
        }
        TextView txtMsg = dialog.findViewById(R.id.condition_txt);
        txtMsg.setText(content);
        TextView cancelTxt = dialog.findViewById(R.id.cancel_txt);
        // if button is clicked, close the custom dialog
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    // </editor-fold>

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id: the two policy links open showTermsDialog, upload
        // opens selectImage, and submit validates the form.
        switch (view.getId()) {
            case R.id.condition_txt:
                String terms = getResources().getString(R.string.terms_content);
                showTermsDialog(terms, true);
                break;
            case R.id.condition_txt1:
                String terms1 = getResources().getString(R.string.privacy_policy_content);
                showTermsDialog(terms1, false);
                break;
            case R.id.submit_txt:
                // A visible field means no stored value existed, so the typed value replaces the
                // empty one before validation.
                if (emailEdTxt.getVisibility() == View.VISIBLE) {
                    email = emailEdTxt.getText().toString();
                }

                if (mobileEdTxt.getVisibility() == View.VISIBLE) {
                    mobile = mobileEdTxt.getText().toString();
                }


                Log.i(TAG, "EMAIL==>> " + email + "Mobile==>> " + mobile);
                String firstName = firstNameEdTxt.getText().toString();
                String lastName = lastNameEdTxt.getText().toString();
                String aadharNo = aadharNumberEdTxt.getText().toString();
                String address1 = addressLine1EdTxt.getText().toString();
                String address2 = addressLine2EdTxt.getText().toString();
                String city = cityEdTxt.getText().toString();
                String state = stateEdTxt.getText().toString();
                String birthdate = dobEdTxt.getText().toString();
                String zipCode = zipCodeEdTxt.getText().toString();
                Log.i(TAG, "Get path==>> " + path);
                Log.i(TAG, "STATEID==>> " + stateId + "CITYID==>> " + cityId);
                Log.i(TAG, "proofid==>> " + proofid);
                String title = "", gender = "";

                // Position 0 or an empty selectTitle leaves title and gender empty, but the title
                // check below stops submission in that case.
                if (selectTitle.equals("1")) {
                    title = "Mr";
                    gender = "male";
                } else if (selectTitle.equals("2")) {
                    title = "Miss";
                    gender = "female";
                } else if (selectTitle.equals("3")) {
                    title = "Mrs";
                    gender = "female";
                }
                Log.i(TAG, "GET TITLE==>>" + title + "GET GENDER==>> " + gender);
                // Checks stop at the first failing rule in this order and show its message;
                // failing fields are tinted with colorAccent, and their text watchers turn them
                // blue again on the next edit.
                if (proofid.isEmpty() || proofid.equals("0")) {
                    snackbarfun("Select ID Proof");
                } else if (aadharNo.isEmpty() || aadharNo.length() < 8) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        aadharNumberEdTxt.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    }
                    aadharNumberEdTxt.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    snackbarfun("Please enter ID Proof");
                } else if (selectTitle.isEmpty() || selectTitle.equals("0")) {
                    snackbarfun("Please select Title");
                } else if (firstName.isEmpty() || firstName.length() < 3) {
                    snackbarfun("Name should be minimum 3 character");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        firstNameEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        firstNameEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                } else if (lastName.isEmpty()) {
                    snackbarfun("Please check last Name");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        lastNameEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        lastNameEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                } else if (!email.matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$") || email.isEmpty()) {
                    Log.i(TAG, "==>> EMIAL IS EMPTY OR ERROR IN EMAIL PATTERN");
                    snackbarfun("Please check email id");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        emailEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        emailEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                } else if (mobile.length() != 10 || mobile.isEmpty()) {
                    Log.i(TAG, "==>> MOBILE EDVIEW IS EMPTY OR NOT 10-DIGIT");
                    snackbarfun("Please check mobile number");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mobileEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                        mobileEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                } else if (birthdate.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        dobEdTxt.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    }
                    dobEdTxt.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    snackbarfun("Please enter DOB");
                } else if (state.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        stateEdTxt.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    }
                    stateEdTxt.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    snackbarfun("Please choose the State");
                } else if (city.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cityEdTxt.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    }
                    cityEdTxt.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    snackbarfun("Please choose the City");
                } else if (address1.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        addressLine1EdTxt.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    }
                    addressLine1EdTxt.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    snackbarfun("Please enter the address");
                } else if (address2.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        addressLine2EdTxt.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    }
                    addressLine2EdTxt.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    snackbarfun("Please enter the address");
                } else if (zipCode.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        zipCodeEdTxt.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    }
                    zipCodeEdTxt.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    snackbarfun("Please choose the Zipcode");
                } else if (convertPath.isEmpty()) {
                    Log.i(TAG, "checking");
                    snackbarfun("Please upload ID Proof");
                } else if (agreeCheckBox.isChecked() == false) {
                    snackbarfun("Please agree the terms and Conditions");
                } else {
                    // The displayed city and state names are passed along, while callAadharAPI
                    // sends stateId and cityId for those fields.
                    callAadharAPI(birthdate, aadharNo, address1, address2, city, state, zipCode, gender, title, firstName, lastName, path, convertPath, proofid);
                }

                break;
            case R.id.upload_aadhar_txt:
                selectImage();
                break;
            default:
                break;

        }
    }

    private void snackbarfun(String str) {
        // Shows a long Snackbar anchored to the form's root layout; the action has an empty label
        // and a listener that does nothing.
        Snackbar snackbar = Snackbar.make(aadharParentLinear, str, Snackbar.LENGTH_LONG);
        snackbar.setAction("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        snackbar.show();
    }


    /**
     * Spinner adapter that inflates a content_spinner row for each position and shows the string
     * at that index; the listeners read the selection by position, so getItem returning null and
     * getItemId returning 0 do not affect them.
     */
    public class TitleAdapter extends BaseAdapter {
        Context context;
        String[] title;
        LayoutInflater inflater;

        public TitleAdapter(Context applicationContext, String[] title) {
            this.context = applicationContext;
            this.title = title;

            inflater = (LayoutInflater.from(applicationContext));
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // The passed view is ignored and a new row is inflated on every call, so each row is
            // freshly built.
            view = inflater.inflate(R.layout.content_spinner, null);
            TextView names = (TextView) view.findViewById(R.id.spinner_txt);
            names.setText(title[i]);
            return view;
        }
    }

    /**
     * Same behavior as TitleAdapter, used for proofList in the proof spinner.
     */
    public class ProofAdapter extends BaseAdapter {
        Context context;
        String[] title;
        LayoutInflater inflater;

        public ProofAdapter(Context applicationContext, String[] title) {
            this.context = applicationContext;
            this.title = title;

            inflater = (LayoutInflater.from(applicationContext));
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = inflater.inflate(R.layout.content_spinner, null);
            TextView names = (TextView) view.findViewById(R.id.spinner_txt);
            names.setText(title[i]);
            return view;
        }
    }


    // <editor-fold default state="expand" desc=" StateAdapter ">
    public class StateAdapter extends RecyclerView.Adapter<StateAdapter.ViewHolder> {
        /**
         * RecyclerView adapter shared by the state, city and pincode pickers; each row shows a
         * StatePojo name, and a tap writes the choice into the form according to checkCity and
         * checkPincode.
         */
        private List<StatePojo> stateList = new ArrayList<>();
        private Context context;

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView contentTxt;

            public ViewHolder(View view) {
                super(view);

                contentTxt = view.findViewById(R.id.content_txt);

            }
        }

        public StateAdapter(Context context, List<StatePojo> pojoList) {
            this.context = context;
            // Keeps the caller's list object itself, so clear and add calls on statePojoList,
            // cityList or pinList change what this adapter holds.
            this.stateList = pojoList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated against the parent but not attached, as RecyclerView attaches them
            // itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_text, parent, false);
            ViewHolder vh = new ViewHolder(itemView);
            return vh;

        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final StatePojo statePojo = stateList.get(position);
            holder.contentTxt.setText(statePojo.getName());
            holder.contentTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "CHECKCITY==> " + checkCity);
                    // Picking a city fetches its pincodes only when its id differs from cityId;
                    // the zipcode is cleared in either case, since it may belong to the earlier
                    // city.
                    if (checkCity) {
                        if (!cityId.equals(statePojo.getId())) {
                            callPinCodeAPI(statePojo.getId());
                        }
                        cityEdTxt.setText(statePojo.getName());
                        cityId = statePojo.getId();
                        zipCodeEdTxt.setText("");
                        // Dismisses the dialog field, which ViewDialog set when it opened this
                        // picker.
                        dialog.dismiss();
                    } else if (checkPincode) {
                        zipCodeEdTxt.setText(statePojo.getName());
                        dialog.dismiss();
                    } else {
                        // Picking a state fetches its cities only when the id changed, then clears
                        // city, cityId and zipcode so the dependent pickers must be filled again;
                        // picking the same state again still clears them.
                        if (!stateId.equals(statePojo.getId())) {
                            callCityAPI(statePojo.getId());
                        }
                        stateEdTxt.setText(statePojo.getName());
                        stateId = statePojo.getId();
                        zipCodeEdTxt.setText("");
                        cityEdTxt.setText("");
                        cityId = "";
                        dialog.dismiss();
                    }
                }
            });

        }


        @Override
        public int getItemCount() {
            return stateList.size();
        }
    }
    // </editor-fold>

    // <editor-fold default state="expand" desc=" ViewDialog dialog ">
    public class ViewDialog {

        public void showDialog(Context context, String headLbl) {

            // Inflates the list dialog, points stateRView and noListTxt at its views and chooses
            // the adapter by headLbl: "State" reuses stateAdapter or fetches states, while "City"
            // and "Pincode" use the adapters built by the last callCityAPI or callPinCodeAPI,
            // which are null before their first response, leaving the list empty.
            LayoutInflater factory = LayoutInflater.from(thisActivity);
            final View view = factory.inflate(R.layout.dfragment_state_list, null);
            TextView headlblTxt = view.findViewById(R.id.head_lbl_txt);
            headlblTxt.setText(headLbl);
            stateRView = view.findViewById(R.id.state_rview);
            noListTxt = view.findViewById(R.id.nolist_txt);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(thisActivity, LinearLayoutManager.VERTICAL, false);
            stateRView.setLayoutManager(mLayoutManager);
            stateRView.setHasFixedSize(true);
            stateRView.setItemAnimator(new DefaultItemAnimator());
            // headLbl is both the dialog heading and the selector here, so callers must pass
            // exactly "State", "City" or "Pincode".
            if (headLbl.equals("State")) {
                if (statePojoList.size() == 0) {
                    callStateAPI();
                } else {
                    stateRView.setAdapter(stateAdapter);
                }
            } else if (headLbl.equals("City")) {
                stateRView.setAdapter(cityAdapter);
            } else if (headLbl.equals("Pincode")) {
                stateRView.setAdapter(pincodeAdapter);
            }


            // Builder Alert Dialog
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(thisActivity);
            dialogBuilder.setView(view);
            // Stored in the fragment's dialog field so a StateAdapter row tap can dismiss it.
            dialog = dialogBuilder.create();
            dialog.show();
        }

    }
    // </editor-fold>


    public static class RealPathUtil {
        @SuppressLint("NewApi")
        public static String getRealPathFromURI_API19(Context context, Uri uri) {
            String filePath = "";
            String wholeID = DocumentsContract.getDocumentId(uri);
            // Split at colon, use second item in the array
            String id = wholeID.split(":")[1];
            String[] column = {MediaStore.Images.Media.DATA};
            // where id is equal to
            String sel = MediaStore.Images.Media._ID + "=?";
            Cursor cursor = context.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);
            int columnIndex = cursor.getColumnIndex(column[0]);
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            // The cursor is closed on the normal path only; an exception before this line leaves
            // it open.
            cursor.close();
            return filePath;
        }
    }

    // <editor-fold default state="expand" desc=" ThankViewDialog dialog ">
    public class ThankViewDialog {

        /**
         * Shows the success dialog after an accepted upload; headLbl and activity are not read,
         * and the dialog is inflated from thisActivity.
         */
        public void showDialog(Activity activity, String headLbl) {

            LayoutInflater factory = LayoutInflater.from(thisActivity);
            final View view = factory.inflate(R.layout.dfragment_activate_wallet, null);


            TextView dialogClick = (TextView) view.findViewById(R.id.proceed_txt);
            dialogClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Navigates back first, then dismisses the dialog held in the shared dialog
                    // field, which this method set just below when showing it.
                    thisActivity.onBackPressed();
                    dialog.dismiss();
                }
            });


            // Builder Alert Dialog
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(thisActivity);
            dialogBuilder.setView(view);
            // Overwrites the shared dialog field, so the proceed button's dismiss acts on this
            // dialog unless another picker opens first.
            dialog = dialogBuilder.create();
            dialog.show();
        }

    }
    // </editor-fold>
}
