/*
 * Collects a delivery address through a form whose state, city and pincode fields are filled only
 * by picking from server-fetched lists, then hands the values to CardTransactionActivity. Tapping
 * the state field opens a ViewDialog and fetches states. Picking one in StateAdapter stores
 * stateId and fetches that state's cities, and picking a city stores cityId and fetches its
 * pincodes, so the three pickers must be used in that order. The fragment-level flags checkCity
 * and checkPincode tell the shared adapter which field a tapped row fills, and the dialog and
 * stateRView fields point at the most recently opened picker. On submit, fields are checked in a
 * fixed order and the first empty one is highlighted before anything is sent.
 */
package solderio.com.wallet;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.library.Log;
import solderio.com.model.StatePojo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the form inside MainActivity, whose toolbar it restyles on resume, and handles the submit
 * tap itself through View.OnClickListener. The picker dialog and list adapter are inner classes,
 * so they read and write this fragment's fields directly.
 */
public class DeliveryAddressFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag built from the runtime class name, so a subclass would log under its own name.
     */
    String TAG = getClass().getName();
    /**
     * Host activity, captured in onCreateView before initialize runs. Dialogs, requests and
     * adapters are all built against it, and onResume casts it to MainActivity.
     */
    Activity  thisActivity;
    View mView;
    EditText nameEdTxt, addressLine1EdTxt, addressLine2EdTxt, cityEdTxt, stateEdTxt,
            pinCodeEdTxt;
    /**
     * Ids of the chosen state and city; an empty string means none is chosen, which keeps the City
     * and Pincode pickers from opening. Both ids are sent on submit in place of the displayed
     * names.
     */
    String stateId = "";
    String cityId = "";


    TextView submitTxt;
    /**
     * The picker most recently shown by ViewDialog; a row tap in StateAdapter dismisses whatever
     * this points to.
     */
    AlertDialog dialog;

    LinearLayout deliveryHeadLinear;
    StateAdapter stateAdapter;
    /**
     * States for the picker, refilled by callStateAPI; while it is empty, opening the State dialog
     * fetches again.
     */
    private List<StatePojo> statePojoList = new ArrayList<>();
    TextView noListTxt;
    /**
     * List inside the open picker, replaced on every showDialog call. callStateAPI attaches its
     * adapter here when the response arrives, so it lands in whichever dialog is newest at that
     * moment.
     */
    RecyclerView stateRView;
    /**
     * Cities of the currently chosen state, cleared when the state changes and refilled by
     * callCityAPI.
     */
    private List<StatePojo> cityList = new ArrayList<>();
    StateAdapter cityAdapter;
    /**
     * Mode flags, together with checkCity below, set by the field click handlers just before a
     * picker opens. StateAdapter reads them to decide which field a tapped row fills; both false
     * means state mode.
     */
    boolean checkPincode;
    /**
     * Pincodes of the currently chosen city, filled by callPinCodeAPI.
     */
    private List<StatePojo> pinList = new ArrayList<>();
    StateAdapter pincodeAdapter;
    CheckBox amtCheckBox;
    Boolean checkCity = false;

    public static DeliveryAddressFragment newInstance() {
        return new DeliveryAddressFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //Setting header
    @Override
    public void onResume() {
        // Runs each time the fragment returns to the foreground, so the toolbar is restyled after
        // another screen has changed it. The title is set, the back icon replaces the menu icon,
        // and bottom navigation, notifications, wallet balance and the aadhar row are hidden. The
        // casts require the host to be MainActivity.
        super.onResume();

        ((MainActivity) thisActivity).homeImg.setVisibility(View.GONE);
        ((MainActivity) thisActivity).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).headLinear.setGravity(Gravity.LEFT);
        ((MainActivity) thisActivity).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).toolbarTxt.setText("Delivery Address");
        ((MainActivity) thisActivity).bottomNavigationView.setVisibility(View.GONE);
        // Read back from the toolbar only to log it.
        String getTooltxt = ((MainActivity) thisActivity).toolbarTxt.getText().toString();
        Log.i(TAG, "get create tooltxt==>> " + getTooltxt);
        ((MainActivity) getActivity()).humbericon.setVisibility(View.GONE);
        ((MainActivity) getActivity()).backicon.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).notificationFrame.setVisibility(View.GONE);
        ((MainActivity) thisActivity).walletBalanceLinear.setVisibility(View.GONE);
        ((MainActivity) thisActivity).aadharLinear.setVisibility(View.GONE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework attaches the returned view
        // itself.
        mView = inflater.inflate(R.layout.fragment_delivery_address, container, false);
        // Captured before initialize, because its click handlers build dialogs with this activity.
        thisActivity = getActivity();

        initialize();
        return mView;
    }

    /**
     * Binds the form views and makes state, city and pincode pick-only: keyboard input is disabled
     * and a tap opens the matching picker. The taps are gated, so the city picker needs a chosen
     * state and the pincode picker needs a chosen city.
     */
    private void initialize() {
        deliveryHeadLinear = (LinearLayout) mView.findViewById(R.id.delivery_head_linear);
        nameEdTxt = (EditText) mView.findViewById(R.id.name_edtxt);
        addressLine1EdTxt = (EditText) mView.findViewById(R.id.address_line1_edtxt);
        addressLine2EdTxt = (EditText) mView.findViewById(R.id.addressline2_edtxt);
        cityEdTxt = (EditText) mView.findViewById(R.id.city_edtxt);
        stateEdTxt = (EditText) mView.findViewById(R.id.state_edtxt);
        pinCodeEdTxt = (EditText) mView.findViewById(R.id.pincode_edtxt);
        amtCheckBox = (CheckBox) mView.findViewById(R.id.amt_checkbox);

        // A null key listener stops typing, so the field only ever holds a name chosen from the
        // list.
        stateEdTxt.setKeyListener(null);

        stateEdTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State mode is both flags false. The list is cleared so showDialog finds it empty
                // and fetches states afresh, which means each opening from this field sends a new
                // request.
                checkCity = false;
                checkPincode = false;
                if (!statePojoList.isEmpty()){
                    statePojoList.clear();
                }
                new ViewDialog().showDialog(thisActivity, "State");
            }
        });

        cityEdTxt.setKeyListener(null);

        cityEdTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens nothing until a state has been picked, because cities are fetched per
                // stateId.
                if (!stateId.isEmpty()) {
                    checkCity = true;
                    checkPincode = false;
                    new ViewDialog().showDialog(thisActivity, "City");
                } else {
                    Log.i(TAG, "STATE IS EMPTY");
                }
            }
        });

        pinCodeEdTxt.setKeyListener(null);

        pinCodeEdTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Likewise needs a picked city, because pincodes are fetched per cityId.
                if (!cityId.isEmpty()) {
                    checkCity = false;
                    checkPincode = true;
                    new ViewDialog().showDialog(thisActivity, "Pincode");
                } else {
                    Log.i(TAG, "STATE IS EMPTY");
                }
            }
        });

        // Every field gets a watcher that turns it back to blue once its text changes, undoing the
        // red highlight applied by submit validation. Text set by the pickers triggers it too.
        textWatcher(nameEdTxt);
        textWatcher(addressLine1EdTxt);
        textWatcher(addressLine2EdTxt);
        textWatcher(cityEdTxt);
        textWatcher(stateEdTxt);
        textWatcher(pinCodeEdTxt);


        // The fragment itself handles this tap in onClick.
        submitTxt = (TextView) mView.findViewById(R.id.submit_txt);
        submitTxt.setOnClickListener(this);
    }

    private void textWatcher(EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setBackgroundTintList exists only from Lollipop on, so older devices get only
                // the text colour change.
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

    /**
     * Posts type 1 and the fixed country value to the endpoint string returned by jniGetString. On
     * a response whose status is true, it replaces statePojoList with the parsed states, sorts
     * them and attaches a new adapter to the current stateRView. A false status or a JSON parse
     * failure attaches no adapter.
     */
    private void callStateAPI() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("country", "105");

        new CustomRequest().newStringRequest(thisActivity, true, CommonUtitlites.jniGetString("", 37), params, new Response.Listener<String>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);
                JSONObject jObject = null;
                try {
                    jObject = new JSONObject(response);
                    if (jObject.getBoolean("status")) {
                        JSONArray data = jObject.getJSONArray("state");
                        Gson gson = new Gson();
                        // Cleared right before the refill, so a repeated response cannot duplicate
                        // entries.
                        statePojoList.clear();
                        StatePojo statePojo = new StatePojo();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject Obj = (JSONObject) data.get(i);
                            String id = Obj.getString("id");
                            Log.i(TAG, "get_id==>> " + id);

                            // Gson maps each JSON object onto StatePojo by field name; the id read
                            // just above is used only for logging.
                            statePojo = gson.fromJson(Obj.toString(), StatePojo.class);
                            statePojoList.add(statePojo);
                        }

                        Log.i(TAG, "size==>>" + statePojoList.size());

                        // Sorted with String.compareTo, which is case-sensitive: uppercase sorts
                        // before lowercase, so "Goa" comes before "assam". A null name would throw
                        // here.
                        Collections.sort(statePojoList, new Comparator<StatePojo>() {
                            @Override
                            public int compare(StatePojo statePojo, StatePojo t1) {
                                return statePojo.getName().compareTo(t1.getName());
                            }
                        });

                        // A fresh adapter wraps the same list object, so it shows the sorted
                        // order.
                        stateAdapter = new StateAdapter(thisActivity, statePojoList);

                        stateRView.setAdapter(stateAdapter);

                    } else {
                        jObject.getString("message");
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
     * Same request pattern, with type 2 and the chosen state's id. On success it refills and sorts
     * cityList and stores a new cityAdapter, which showDialog sets on the list when the City
     * picker opens.
     */
    private void callCityAPI(final String stateId) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("state", stateId);

        new CustomRequest().newStringRequest(thisActivity, true, CommonUtitlites.jniGetString("", 38), params, new Response.Listener<String>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);
                JSONObject jObject = null;
                try {
                    jObject = new JSONObject(response);
                    if (jObject.getBoolean("status")) {
                        JSONArray data = jObject.getJSONArray("city");
                        Gson gson = new Gson();
                        // Cleared before the refill; the adapter's state branch also clears it
                        // when a different state is chosen.
                        cityList.clear();
                        StatePojo statePojo = new StatePojo();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject Obj = (JSONObject) data.get(i);
                            Log.i(TAG, "get_name==>> " + Obj.getString("name"));

                            statePojo = gson.fromJson(Obj.toString(), StatePojo.class);
                            cityList.add(statePojo);
                        }

                        Collections.sort(cityList, new Comparator<StatePojo>() {
                            @Override
                            public int compare(StatePojo statePojo, StatePojo t1) {
                                return statePojo.getName().compareTo(t1.getName());
                            }
                        });

                        cityAdapter = new StateAdapter(thisActivity, cityList);


                    } else {
                        jObject.getString("message");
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
     * Same pattern, with type 4 and the chosen city's id. The sorted pinList is wrapped in
     * pincodeAdapter, which the Pincode picker uses when it opens. Names are compared as strings,
     * so digit codes of equal length come out in numeric order, for example "560001" before
     * "560100".
     */
    private void callPinCodeAPI(final String cityid) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "4");
        params.put("city", cityid);

        new CustomRequest().newStringRequest(thisActivity, true, CommonUtitlites.jniGetString("", 39), params, new Response.Listener<String>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onResponse(String response) {
                Log.i(TAG, "response==>>" + response);
                JSONObject jObject = null;
                try {
                    jObject = new JSONObject(response);
                    if (jObject.getBoolean("status")) {
                        JSONArray data = jObject.getJSONArray("pincode");
                        Gson gson = new Gson();
                        StatePojo statePojo = new StatePojo();
                        pinList.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject Obj = (JSONObject) data.get(i);
                            Log.i(TAG, "get_name==>> " + Obj.getString("name"));

                            statePojo = gson.fromJson(Obj.toString(), StatePojo.class);
                            pinList.add(statePojo);
                        }

                        Collections.sort(pinList, new Comparator<StatePojo>() {
                            @Override
                            public int compare(StatePojo statePojo, StatePojo t1) {
                                return statePojo.getName().compareTo(t1.getName());
                            }
                        });

                        pincodeAdapter = new StateAdapter(thisActivity, pinList);

                    } else {
                        jObject.getString("message");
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

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit_txt) {
            String nameStr = nameEdTxt.getText().toString();
            String addressLine1Str = addressLine1EdTxt.getText().toString();
            String addressLine2Str = addressLine2EdTxt.getText().toString();
            String cityStr = cityEdTxt.getText().toString();
            String stateStr = stateEdTxt.getText().toString();
            String pincodeStr = pinCodeEdTxt.getText().toString();

            if (nameStr.isEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    nameEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                }
                nameEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));

                snackbarfun("Please enter the name", false);
            } else if (stateStr.isEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    stateEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                }
                stateEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));

                snackbarfun("Please enter the state", false);

            } else if (cityStr.isEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cityEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                }
                cityEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));

                snackbarfun("Please enter the city", false);
            } else if (addressLine1Str.isEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    addressLine1EdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                }
                addressLine1EdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));

                snackbarfun("Please enter the address", false);
            } else if (addressLine2Str.isEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    addressLine2EdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                }
                addressLine2EdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));

                snackbarfun("Please enter the address", false);
            } else if (pincodeStr.isEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    pinCodeEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                }
                pinCodeEdTxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));

                snackbarfun("Please enter the pincode", false);
            } else if (!amtCheckBox.isChecked()) {
                snackbarfun("Please select agree to pay", false);
            }else {

                // Sends the stored ids for city and state rather than the displayed names. The
                // address lines and pincode go as the text in their fields, and the amount and
                // country are fixed strings.
                Intent intent = new Intent(thisActivity, CardTransactionActivity.class);
                intent.putExtra("AMT", "690");
                intent.putExtra("address_1",addressLine1Str);
                intent.putExtra("address_2",addressLine2Str);
                intent.putExtra("city",cityId);
                intent.putExtra("state",stateId);
                intent.putExtra("country","India");
                intent.putExtra("zipcode",pincodeStr);
                startActivity(intent);


            }
        }

    }


    /**
     * Shows a long snackbar anchored to the header layout. With action true it adds a Retry button
     * whose handler is empty; every caller here passes false.
     */
    private void snackbarfun(String tipstext, Boolean action) {
        Snackbar snackbar = null;
        if (action) {
            snackbar = Snackbar
                    .make(deliveryHeadLinear, tipstext, Snackbar.LENGTH_LONG)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
        } else {
            snackbar = Snackbar
                    .make(deliveryHeadLinear, tipstext, Snackbar.LENGTH_LONG);
        }

        snackbar.show();
    }


    /**
     * Builds a new picker dialog from a fresh layout on each call, reassigning the fragment's
     * stateRView, noListTxt and dialog fields.
     */
    public class ViewDialog {

        /**
         * type must be exactly "State", "City" or "Pincode"; it becomes the dialog title and
         * selects the adapter, and any other value leaves the list without one. States are fetched
         * when none are loaded, and the response attaches their adapter later. The city and
         * pincode lists use the adapters already built after the earlier picks.
         */
        public void showDialog(Context activity , final String type) {

            final LayoutInflater inflater = (LayoutInflater) thisActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View dialogLayout = inflater.inflate(R.layout.dfragment_state_list, null);
            TextView headLblTxt = (TextView) dialogLayout.findViewById(R.id.head_lbl_txt);
            headLblTxt.setText(type);
             stateRView = (RecyclerView) dialogLayout.findViewById(R.id.state_rview);
            noListTxt = (TextView) dialogLayout.findViewById(R.id.nolist_txt);

            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(thisActivity, LinearLayoutManager.VERTICAL, false);
            stateRView.setLayoutManager(layoutManager);
            // Declares that adapter changes do not alter the RecyclerView's own size, so it need
            // not re-measure itself on updates.
            stateRView.setHasFixedSize(true);

            stateRView.setItemAnimator(new DefaultItemAnimator());

            if (type.equals("State")){
                if (statePojoList.size() == 0){
                    callStateAPI();
                }else {
                    stateRView.setAdapter(stateAdapter);
                }
            }else if (type.equals("City")){
                stateRView.setAdapter(cityAdapter);
            }else if (type.equals("Pincode")){
                stateRView.setAdapter(pincodeAdapter);
            }


            AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
            builder.setView(dialogLayout);
            // Kept in the field so that StateAdapter can dismiss it after a row is tapped.
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * One adapter class serves all three pickers. Each row shows getName(), and a tap is routed by
     * checkCity and checkPincode into the city, pincode or state branch.
     */
    public class StateAdapter extends RecyclerView.Adapter<StateAdapter.ViewHolder> {

    private List<StatePojo> stateList = new ArrayList<>();
    private Context context;

    public StateAdapter(Context activity, List<StatePojo> list) {
        context = activity;
        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // through getItemCount.
        stateList = list;
    }

    @Override
    public StateAdapter.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewtype) {
        View view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.content_text, viewgroup, false);
        return new StateAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StateAdapter.ViewHolder viewHolder, int position) {
        // The item is captured once per bind, so the click acts on the item shown when the row was
        // bound.
        final StatePojo statePojo = stateList.get(position);
        viewHolder.contentTxt.setText(statePojo.getName());
        viewHolder.contentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG,"CHECKCITY==> "+checkCity);
                if (checkCity){
                    // Pincodes are fetched again only when a different city is picked or none are
                    // loaded; the previous city's list is dropped first, so the Pincode dialog
                    // never offers it. In either case the pincode text is cleared, since it
                    // belonged to the previous city.
                    if (!cityId.equals(statePojo.getId()) || pinList.isEmpty()) {
                        pinList.clear();
                        callPinCodeAPI(statePojo.getId());
                    }
                    cityEdTxt.setText(statePojo.getName());
                    // Assigned only after the check above, which compares against the previous
                    // city id.
                    cityId = statePojo.getId();
                    pinCodeEdTxt.setText("");

                    dialog.dismiss();
                }else if(checkPincode){
                    // Only the text is kept for a pincode; no id is stored, and submit sends this
                    // text.
                    pinCodeEdTxt.setText(statePojo.getName());

                    dialog.dismiss();
                }else {
                    // A new state triggers a city fetch, after dropping the previous state's
                    // cities so the City dialog never offers them. Re-picking the same state keeps
                    // the city list already loaded, or fetches it if none is. City text, cityId
                    // and pincode are cleared each time, because they depend on the state.
                    if (!stateId.equals(statePojo.getId()) || cityList.isEmpty()) {
                        cityList.clear();
                        callCityAPI(statePojo.getId());
                    }
                    stateEdTxt.setText(statePojo.getName());
                    // Set after the comparison above, which needs the previous state id.
                    stateId = statePojo.getId();
                    cityEdTxt.setText("");
                    // Reset so that the Pincode picker stays closed until a city of the new state
                    // is chosen.
                    cityId = "";
                    pinCodeEdTxt.setText("");

                    dialog.dismiss();
                }



            }
        });
    }

    @Override
    public int getItemCount() {
        return stateList.size();
    }

    /**
     * Holds the single text view of the content_text row layout, which the bind step fills and
     * makes clickable.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView contentTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            contentTxt = (TextView) itemView.findViewById(R.id.content_txt);
        }
    }
}
}
