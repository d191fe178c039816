/*
 * Collects address, birth date and an ID proof with its photo, then uploads them as a multipart
 * request together with the identity fields passed in by the previous step. State, city and
 * pincode are picked from server lists in that order. Choosing a state clears the city and
 * pincode, and choosing a city clears the pincode. The ID photo comes from the camera or gallery
 * after a runtime permission check; it is previewed, then compressed in the background, and the
 * compressed path gates submission. On success the account details may be stored,
 * CreateWalletPinFragment replaces the screen's container, and result code 100 is set for the
 * caller.
 */
package solderio.com.login;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import id.zelory.compressor.Compressor;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import solderio.com.R;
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
 * The second step of registration (an Activity): address, date of birth, ID proof and its photo,
 * sent with the first step's extras as the registration (entry 27, type 8). With CHECK_TYPE "1"
 * (a rejected KYC) it shows the stored data and the reason, and resubmits for USERID.
 */
public class RegisterFragment extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private String TAG = getClass().getSimpleName();
    /**
     * contentLinear is the anchor for every snackbar in this screen.
     */
    public View container, contentLinear;
    EditText idNumberEdTxt, dobEdTxt, addressLine1EdTxt, addressLine2EdTxt, stateEdTxt, cityEdTxt, zipCodeEdTxt;
    Spinner proofSpinner;
    TextView reasonTxt, uploadTxt, submitTxt;
    ImageView imageView;
    /**
     * proofList and proofTypes are parallel arrays, and the spinner position indexes both.
     * Position 2, "Driving License", sends "drivers_id", and position 0 is the prompt, whose code
     * "0" means nothing has been chosen yet.
     */
    String[] proofList = {"Select Address & ID Proof", "Aadhar ID", "Driving License", "Passport", "Voter ID"};
    String[] proofTypes = {"0", "aadhaar", "drivers_id", "passport", "voters_id"};
    /**
     * These are overwritten in onCreate by the intent extras. A missing extra leaves null rather
     * than the empty default.
     */
    String selectTitle = "", firstName = "", lastName = "", email = "", mobile = "", password = "", userId = "", checkType = "";
    /**
     * stateId and cityId hold server ids, set only by a list pick or by the resubmission extras.
     * path is the original image file and convertPath its compressed copy. userChoosenTask keeps
     * the camera or gallery choice across the permission request.
     */
    String stateId = "", cityId = "", proofid = "0", path = "", convertPath = "", userChoosenTask = "";
    Uri outputFileUri;
    /**
     * These request codes tell onActivityResult whether the result came from the gallery or the
     * camera.
     */
    private static final int SELECT_FILE = 1, REQUEST_CAMERA = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        container = findViewById(R.id.register_container);
        contentLinear = findViewById(R.id.register_content_linear);
        reasonTxt = (TextView) findViewById(R.id.reason_txt);
        proofSpinner = (Spinner) findViewById(R.id.idproof_spinner);
        idNumberEdTxt = (EditText) findViewById(R.id.id_number_edtxt);
        dobEdTxt = (EditText) findViewById(R.id.dob_edtxt);
        addressLine1EdTxt = (EditText) findViewById(R.id.address_line1_edtxt);
        addressLine2EdTxt = (EditText) findViewById(R.id.address_line2_edtxt);
        stateEdTxt = (EditText) findViewById(R.id.state_edtxt);
        cityEdTxt = (EditText) findViewById(R.id.city_edtxt);
        zipCodeEdTxt = (EditText) findViewById(R.id.zipcode_edtxt);
        uploadTxt = (TextView) findViewById(R.id.upload_id_txt);
        imageView = (ImageView) findViewById(R.id.id_img);
        submitTxt = (TextView) findViewById(R.id.submit_txt);

        Intent intent = getIntent();
        selectTitle = intent.getStringExtra("TITLE");
        firstName = intent.getStringExtra("FIRST_NAME");
        lastName = intent.getStringExtra("LAST_NAME");
        email = intent.getStringExtra("EMAIL");
        mobile = intent.getStringExtra("MOBILE");
        password = intent.getStringExtra("PASSWORD");
        userId = intent.getStringExtra("USERID");
        checkType = intent.getStringExtra("CHECK_TYPE");

        ArrayAdapter<String> proofAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, proofList);
        proofAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        proofSpinner.setAdapter(proofAdapter);
        proofSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // proofid follows every spinner change, including a return to the prompt, which
                // sets it back to "0".
                proofid = proofTypes[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A rejected KYC: the stored data and the reason are shown, and the form is sent again.
        if ("1".equals(checkType)) {
            reasonTxt.setVisibility(View.VISIBLE);
            reasonTxt.setText(intent.getStringExtra("REASON"));
            addressLine1EdTxt.setText(intent.getStringExtra("ADDRESS_1"));
            addressLine2EdTxt.setText(intent.getStringExtra("ADDRESS_2"));
            stateId = intent.getStringExtra("STATE_ID");
            stateEdTxt.setText(intent.getStringExtra("STATE_NAME"));
            cityId = intent.getStringExtra("CITY_ID");
            cityEdTxt.setText(intent.getStringExtra("CITY_NAME"));
            zipCodeEdTxt.setText(intent.getStringExtra("ZIPCODE"));
            dobEdTxt.setText(intent.getStringExtra("DOB"));
            // indexOf returns -1 for an unknown or missing DOCUMENT_ID, and 0 for "0"; both leave
            // the prompt selected. Only a real code, such as "passport" at index 3, is
            // preselected.
            int proofPosition = Arrays.asList(proofTypes).indexOf(intent.getStringExtra("DOCUMENT_ID"));
            if (proofPosition > 0) {
                proofSpinner.setSelection(proofPosition);
                // proofid is assigned directly as well, so it is correct even before the spinner
                // reports the new selection.
                proofid = proofTypes[proofPosition];
            }
            idNumberEdTxt.setText(intent.getStringExtra("AADHAR_ID"));
        }

        // The date, state, city and zipcode fields act as pickers: a tap opens a dialog instead of
        // relying on typing.
        dobEdTxt.setOnClickListener(this);
        stateEdTxt.setOnClickListener(this);
        cityEdTxt.setOnClickListener(this);
        zipCodeEdTxt.setOnClickListener(this);
        uploadTxt.setOnClickListener(this);
        submitTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dob_edtxt:
                // The spinner date picker starts at 1 January 1980, since month 0 is January in
                // this builder's zero-based months.
                new SpinnerDatePickerDialogBuilder()
                        .context(this)
                        .callback(this)
                        .spinnerTheme(R.style.DatePickerSpinner)
                        .defaultDate(1980, 0, 1)
                        .build()
                        .show();
                break;
            case R.id.state_edtxt:
                Map<String, String> stateParams = new HashMap<>();
                // Each list has its own endpoint entry and type code: state is entry 37 with type
                // 1, city is 38 with type 2 plus the state id, and pincode is 39 with type 4 plus
                // the city id.
                stateParams.put("type", "1");
                showList(37, stateParams, "state", "State");
                break;
            case R.id.city_edtxt:
                // A city list needs a chosen state, just as a pincode list below needs a chosen
                // city.
                if (stateId.isEmpty()) {
                    snackbarfun("Please select state");
                } else {
                    Map<String, String> cityParams = new HashMap<>();
                    cityParams.put("type", "2");
                    cityParams.put("state", stateId);
                    showList(38, cityParams, "city", "City");
                }
                break;
            case R.id.zipcode_edtxt:
                if (cityId.isEmpty()) {
                    snackbarfun("Please select City");
                } else {
                    Map<String, String> pinParams = new HashMap<>();
                    pinParams.put("type", "4");
                    pinParams.put("city", cityId);
                    showList(39, pinParams, "pincode", "Pincode");
                }
                break;
            case R.id.upload_id_txt:
                selectImage();
                break;
            case R.id.submit_txt:
                String idNumber = idNumberEdTxt.getText().toString();
                String birthdate = dobEdTxt.getText().toString();
                String address1 = addressLine1EdTxt.getText().toString();
                String address2 = addressLine2EdTxt.getText().toString();
                String zipCode = zipCodeEdTxt.getText().toString();
                // The checks run in order, and only the first failure is reported, each with its
                // own snackbar.
                if (proofid.equals("0")) {
                    snackbarfun("Select ID Proof");
                } else if (idNumber.length() < 8) {
                    accent(idNumberEdTxt, "Please enter ID Proof");
                } else if (birthdate.isEmpty()) {
                    accent(dobEdTxt, "Please enter DOB");
                } else if (stateId.isEmpty()) {
                    accent(stateEdTxt, "Please choose the State");
                } else if (cityId.isEmpty()) {
                    accent(cityEdTxt, "Please choose the City");
                } else if (address1.isEmpty()) {
                    accent(addressLine1EdTxt, "Please enter the address");
                } else if (address2.isEmpty()) {
                    accent(addressLine2EdTxt, "Please enter the address");
                } else if (zipCode.isEmpty()) {
                    accent(zipCodeEdTxt, "Please choose the Zipcode");
                } else if (convertPath.isEmpty()) {
                    snackbarfun("Please upload ID Proof");
                } else {
                    callRegisterAPI(birthdate, idNumber, address1, address2, zipCode);
                }
                break;
        }
    }

    private void accent(EditText editText, String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The tint exists only from API 21; the red text and the snackbar apply on every
            // version.
            editText.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
        }
        editText.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
        snackbarfun(message);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1: the default date gives "1980-01-01". Locale.US
        // keeps the digits ASCII in any device language.
        dobEdTxt.setText(String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
    }

    /**
     * Loads the state (37), city (38) or pincode (39) list, as AadharVerificationFragment loads
     * them, and offers it sorted by name.
     */
    private void showList(final int entry, Map<String, String> params, final String key, final String head) {
        new CustomRequest().newStringRequest(this, true, CommonUtitlites.jniGetString("", entry), params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response==>>" + response);
                        try {
                            JSONObject mainRes = new JSONObject(response);
                            // A false status shows nothing, so the field keeps its old value.
                            if (mainRes.getBoolean("status")) {
                                // key is the array's name in the reply: "state", "city" or
                                // "pincode", matching the entry.
                                JSONArray jsonArray = mainRes.getJSONArray(key);
                                final List<StatePojo> list = new ArrayList<>();
                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element is re-serialised with toString and mapped by
                                    // Gson onto StatePojo's id and name.
                                    list.add(gson.fromJson(jsonArray.get(i).toString(), StatePojo.class));
                                }
                                // String.compareTo is case-sensitive, so, for example, "Zirakpur"
                                // sorts before "agra".
                                Collections.sort(list, new Comparator<StatePojo>() {
                                    @Override
                                    public int compare(StatePojo object1, StatePojo object2) {
                                        return object1.getName().compareTo(object2.getName());
                                    }
                                });
                                // names keeps the sorted list's order, so the index a tap returns
                                // maps straight back to its StatePojo.
                                String[] names = new String[list.size()];
                                for (int i = 0; i < names.length; i++) {
                                    names[i] = list.get(i).getName();
                                }
                                new AlertDialog.Builder(RegisterFragment.this)
                                        .setTitle(head)
                                        .setItems(names, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                picked(entry, list.get(which));
                                            }
                                        })
                                        .show();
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

    /**
     * entry tells which level was picked. The else branch covers 39, the only other entry that
     * showList is called with.
     */
    private void picked(int entry, StatePojo statePojo) {
        if (entry == 37) {
            stateId = statePojo.getId();
            stateEdTxt.setText(statePojo.getName());
            // A new state makes the old city and pincode invalid, so both are cleared; a new city
            // clears only the pincode.
            cityId = "";
            cityEdTxt.setText("");
            zipCodeEdTxt.setText("");
        } else if (entry == 38) {
            cityId = statePojo.getId();
            cityEdTxt.setText(statePojo.getName());
            zipCodeEdTxt.setText("");
        } else {
            // A pincode keeps only its name as text; no id is stored for it.
            zipCodeEdTxt.setText(statePojo.getName());
        }
    }

    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo with self attested!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                    return;
                }
                // The choice is stored in a field because, when permissions are still pending,
                // photoIntent runs later from onRequestPermissionsResult.
                userChoosenTask = items[item].toString();
                boolean result = Utility.checkPermission(RegisterFragment.this,
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, "External storage and camera permissions are necessary");
                // On false the flow resumes in onRequestPermissionsResult once the user answers
                // the system request.
                if (result)
                    photoIntent();
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Utility.MY_PERMISSIONS_REQUEST) {
            for (int grantResult : grantResults) {
                // One denial among the three permissions stops the flow. An empty grantResults,
                // which is what an interrupted request returns, is skipped by the length check
                // below.
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    snackbarfun("Please enable all permissions");
                    return;
                }
            }
            if (grantResults.length > 0)
                photoIntent();
        }
    }

    private void photoIntent() {
        if (userChoosenTask.equals("Take Photo")) {
            // Photos go into a Solderio folder at the root of external storage. If the folder
            // cannot be created, the camera is not opened.
            String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Solderio/";
            File albumStorage = new File(storageDir);
            if (!albumStorage.exists() && !albumStorage.mkdirs()) {
                Log.d(TAG, "Could not create dir: " + storageDir);
                return;
            }
            // A random file name avoids overwriting earlier photos. path is kept so
            // onActivityResult can read the file the camera writes.
            path = storageDir + UUID.randomUUID().toString() + ".png";
            // getUriForFile throws IllegalArgumentException unless a provider with this authority
            // is declared with paths that cover this directory.
            outputFileUri = FileProvider.getUriForFile(this, "solderio.com.provider", new File(path));
            Intent takePhotoFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The read grant lets the camera app reach the content URI it is told to write into.
            takePhotoFromCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takePhotoFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(takePhotoFromCameraIntent, REQUEST_CAMERA);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the earlier image and convertPath as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                // The gallery URI is turned into a file path through the media store's DATA
                // column, because decodeFile and the compressor both need a File.
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(data.getData(), filePath, null, null, null);
                if (c != null) {
                    c.moveToFirst();
                    path = c.getString(c.getColumnIndex(filePath[0]));
                    Log.i(TAG, "PATH==>>" + path);
                    c.close();
                    imageView.setImageBitmap(BitmapFactory.decodeFile(path));
                    compressImage(new File(path));
                }
            } else if (requestCode == REQUEST_CAMERA) {
                // The camera writes straight into path, so the intent data is not read here.
                imageView.setImageBitmap(BitmapFactory.decodeFile(path));
                compressImage(new File(path));
            }
        }
    }

    private void compressImage(File file) {
        // convertPath is cleared first, so submission is blocked until this image's compressed
        // copy exists.
        convertPath = "";
        imageView.setVisibility(View.VISIBLE);
        // The copy is scaled to fit 720x720 and saved as JPEG at quality 70. With no observeOn,
        // the success callback runs on the io thread, and it only stores the path.
        new Compressor(this)
                .setMaxWidth(720)
                .setMaxHeight(720)
                .setQuality(70)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .compressToFileAsFlowable(file)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        convertPath = file.getPath();
                        Log.i(TAG, "Get convertPath==>> " + convertPath);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // If compression fails, convertPath stays empty and submission keeps
                        // asking for the upload.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Sends the registration with the same fields AadharVerificationFragment sends. An empty
     * user_id creates the account; a USERID (CHECK_TYPE "1") updates that account's KYC.
     */
    private void callRegisterAPI(String birthDate, String idNumber, String address1, String address2, String zipCode) {
        // TITLE "1" means Mr and male, "2" Miss and female, "3" Mrs and female. Any other value
        // sends both fields empty.
        String title = "", gender = "";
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
        MultipartEntity entity = new MultipartEntity();
        entity.add("user_id", userId);
        entity.add("type", "8");
        entity.add("username", firstName);
        entity.add("last_name", lastName);
        entity.add("password", password);
        entity.add("email", email);
        entity.add("mobile", mobile);
        entity.add("source", "1");
        // The referrer code and FCM token are read from stored preferences, not from the intent.
        entity.add("referrer", SharedPreference.getRefferalCode(this));
        entity.add("fcm", SharedPreference.getFcm(this));
        entity.add("device_type", "1");
        entity.add("gender", gender);
        entity.add("title", title);
        entity.add("birthday", birthDate);
        entity.add("id_type", proofid);
        entity.add("address_1", address1);
        entity.add("address_2", address2);
        entity.add("city", cityId);
        entity.add("state", stateId);
        entity.add("country", "India");
        entity.add("zipcode", zipCode);
        entity.add("aadhar_no", idNumber);
        // files_1 carries the original image at path and files_2 its compressed copy, so both
        // files must exist at submit time.
        entity.add("files_1", new File(path));
        entity.add("files_2", new File(convertPath));
        // The registration is uploaded to the endpoint from jniGetString index 27.
        new CustomRequest().newFileUpload(this, true, CommonUtitlites.jniGetString("", 27), entity,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response==>>" + response);
                        try {
                            JSONObject mainRes = new JSONObject(response);
                            if (mainRes.has("status") && mainRes.getBoolean("status")) {
                                // A new account answers its details as the sign-in does; they
                                // are stored so that the access PIN and the app find the user.
                                if (!"1".equals(checkType)) {
                                    JSONObject customer = mainRes.getJSONObject("customer_details");
                                    userId = customer.getString("customer_id");
                                    String dPassword = customer.getString("password");
                                    try {
                                        // The stored password is URL-encoded, so "a b&c" is saved
                                        // as "a+b%26c". If encoding fails, the raw value is kept.
                                        dPassword = URLEncoder.encode(dPassword, "utf-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    SharedPreference.setLogindetails(RegisterFragment.this, userId, customer.getString("customer_name"),
                                            customer.getString("customer_email"), customer.getString("customer_mobile"),
                                            customer.getString("referalid"), customer.getString("user_name"), dPassword);
                                    SharedPreference.setLoggedIn(RegisterFragment.this, true, "YES");
                                }
                                // The stored KYC status is set to "2" after a new registration and
                                // after a resubmission alike.
                                SharedPreference.setAadharStatus(RegisterFragment.this, "2");
                                // The PIN screen replaces this activity's container instead of
                                // starting a new activity. userId is the new customer_id, or the
                                // passed USERID on resubmission.
                                CreateWalletPinFragment fragment = CreateWalletPinFragment.newInstance(userId, "Create Access PIN", true, "1", "");
                                getSupportFragmentManager().beginTransaction().replace(R.id.register_container, fragment).commit();
                                // Result 100 is set without finishing, so the caller sees it only
                                // when this activity closes.
                                setResult(100);
                            } else if (mainRes.has("message")) {
                                String message = mainRes.getString("message");
                                // A message ending in a period shows the generic error dialog and
                                // also the raw message in the snackbar.
                                if (message.endsWith(".")) {
                                    new CommonAlertDialog().showDialog(RegisterFragment.this,
                                            getResources().getString(R.string.common_error_msg));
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

    private void snackbarfun(String str) {
        // Snackbars are anchored to contentLinear.
        Snackbar.make(contentLinear, str, Snackbar.LENGTH_LONG).show();
    }
}
