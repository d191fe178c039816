/*
 * Gas bill payment screen. It fills a provider spinner from a cached JSON list and then refreshes
 * that list from the network. It checks the account number, provider, amount and, for provider
 * code "MMG", a group number, then charges the amount to the stored wallet balance and shows an
 * outcome dialog chosen from the JSON reply. The spinner listener sets the provider that the
 * submit handler reads, and the wallet balance is read once when the view is built. process()
 * needs the views from onCreateView, and onResume reconfigures the host MainActivity's toolbar
 * each time the screen returns.
 */
package solderio.com.datacard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.dth.entity.Providers;
import solderio.com.library.CommonAlertDialog;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;
import solderio.com.recharge.SuccessDFragment;
import solderio.com.wallet.AddFundsFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GasFragment extends Fragment {

    /**
     * Request code for the contact picker, matched in onActivityResult so only that picker's
     * result fills the account number.
     */
    private final int SELECT_PHONE_NUMBER = 123;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    EditText acc_num, group_number, amt;
    TextInputLayout amtInput, group;
    Spinner operator;
    Providers provider;
    int opCode;
    boolean loading;

    LinearLayout payLinear, payBalanceLinear;
    CheckBox walletCheckBox;
    TextView walletBalanceTxt, payBalanceTxt, submitTxt;
    /**
     * An empty string means no balance is stored. Submit then treats the balance as 0, and the
     * amount watcher leaves the pay row as it was.
     */
    String walletAmt = "";
    View spinner;
    Dialog dialog;
    View layout;
    Activity context;

    /**
     * Index 0 always holds the "Select provider" placeholder, so spinner positions map straight to
     * indices in this list, both in the adapter and in the selection listener.
     */
    ArrayList<Providers> providers = new ArrayList<>();
    String TAG = getClass().getName();

    public GasFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments go in a Bundle so they are restored if the system recreates the fragment
     * through the empty constructor.
     */
    public static GasFragment newInstance(String param1, String param2) {
        GasFragment fragment = new GasFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the empty constructor and not through
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gas, container, false);

        // The activity is kept as context, and later code casts it to MainActivity, so this
        // fragment assumes that host.
        context = getActivity();

        acc_num = (EditText) view.findViewById(R.id.acc_number);
        group_number = (EditText) view.findViewById(R.id.group_number);
        group = (TextInputLayout) view.findViewById(R.id.group);

        operator = (Spinner) view.findViewById(R.id.operatorSpinner);

        layout = view.findViewById(R.id.rootLayout);

        amtInput = (TextInputLayout) view.findViewById(R.id.amtInput);

        spinner = view.findViewById(R.id.spinner);
        amt = (EditText) view.findViewById(R.id.amount);
        amt.setVisibility(View.VISIBLE);

        payLinear = (LinearLayout) view.findViewById(R.id.pay_linear);
        walletCheckBox = (CheckBox) view.findViewById(R.id.wallet_checkbox);
        walletBalanceTxt = (TextView) view.findViewById(R.id.wallet_balance_txt);
        payBalanceLinear = (LinearLayout) view.findViewById(R.id.pay_balance_linear);
        payBalanceTxt = (TextView) view.findViewById(R.id.pay_balance_txt);
        submitTxt = (TextView) view.findViewById(R.id.submit_txt);


        // The balance comes from shared preferences once per view creation and is not refreshed
        // while the screen stays open.
        walletAmt = SharedPreference.getWalletAmt(context);
        walletBalanceTxt.setText(getResources().getString(R.string.rs) + " " + walletAmt);

        operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // Position 0 is the placeholder. Choosing it leaves provider at its earlier value,
                // so submit checks the spinner position rather than provider.
                if (pos > 0) {
                    provider = providers.get(pos);
                    // Only "MMG" uses a group number. For any other provider the field is cleared
                    // and hidden, so the client id built at submit gets an empty group.
                    if(provider.getProvider_code().equals("MMG")) {
                        group.setVisibility(View.VISIBLE);
                    } else {
                        group_number.setText("");
                        group.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        amt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, walletAmt "250.5" shows the pay row and walletAmt "0" hides it. The
                // submit button shows whenever the amount is non-empty, whatever the balance.
                if (editable.toString().length() > 0) {
                    if (!walletAmt.isEmpty()) {
                        if (Double.parseDouble(walletAmt) > 0) {
                            payLinear.setVisibility(View.VISIBLE);
                        } else {
                            payLinear.setVisibility(View.INVISIBLE);
                        }
                    }
                    submitTxt.setVisibility(View.VISIBLE);
                } else {
                    submitTxt.setVisibility(View.INVISIBLE);
                }

            }
        });

        submitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_amt = amt.getText().toString();
                // Checks run in order, and the first failing check shows its snackbar and stops
                // the submit.
                if (isEmpty(acc_num)) {
                    showSnack("Account Number should not be empty");
                } else if (operator.getSelectedItemPosition() == 0) {
                    showSnack("Select provider should not be empty");
                } else if (str_amt.isEmpty() || str_amt.equals(".")) {
                    showSnack("Amount should not be empty");
                } else {
                    // provider here is the one last set by the spinner listener for a
                    // non-placeholder position.
                    if(provider.getProvider_code().equals("MMG") && isEmpty(group_number)) {
                        showSnack("Group should not be empty");
                    } else {
                        if (walletCheckBox.isChecked()) {
                            //process request
                            float payAmount = Float.parseFloat(str_amt);
                            float balanceAmount = walletAmt.isEmpty() ? 0 : Float.parseFloat(walletAmt);
                            // Example: balance 100 and amount 150 give tally -50, which shows the
                            // add-funds dialog. Balance 200 gives 50 and the payment request goes
                            // out. Equal amounts give 0, which also proceeds.
                            float tally = balanceAmount - payAmount;
                            Log.i(TAG, "TALLYAMT==>> " + tally);
                            if (tally < 0) {
                                tally = Math.abs(tally);
                                Log.i(TAG, "CONVERTTALLY==>> " + tally);
                                new ThankViewDialog().showDialog(context,"Your wallet not have enough balance.Please add funds to your MolsPay Wallet");
                            } else {
                                Log.i(TAG, "CALLED WALLETAPI");
                                //CALL API
                                String str_clientid = CommonUtitlites.jniGetStrings(new String[]{provider.getProvider_code(), str_amt, provider.getConnection_provider(), acc_num.getText().toString(), group_number.getText().toString()}, 11);
                                callWalletMobileAPI(str_clientid, str_amt);
                            }
                        } else {
                            showSnack("Please check MolsPay Wallet");
                        }
                    }
                }
            }
        });



        view.findViewById(R.id.phoneBook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, SELECT_PHONE_NUMBER);
            }
        });
        getOperators();
        return view;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // The picked contact's number, without "+91" and spaces, fills the account number.
        if (reqCode == SELECT_PHONE_NUMBER && resultCode == Activity.RESULT_OK) {
            // The picker returns a contact-data URI. Only the NUMBER column is requested, so
            // column 0 is the phone number.
            Cursor cursor = getContext().getContentResolver().query(data.getData(),
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                acc_num.setText(cursor.getString(0).replace("+91", "").replace(" ", ""));
            }
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Posts the wallet payment with the trimmed account number and the untrimmed amount string,
     * then turns the JSON reply into one of the SuccessDFragment dialogs. Code 1 means success, 2
     * means pending and 0 means failure.
     */
    private void callWalletMobileAPI(String client_id, String str_amt) {
        final String str_accnum = acc_num.getText().toString().trim();
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", SharedPreference.getUserId(context));
        params.put("amount", str_amt);
        params.put("client_id", client_id);
        params.put("sub_type", "0");
        params.put("type", "4");
        params.put("number", str_accnum);
        CustomRequest request = new CustomRequest();
        request.newStringRequest(context, true, CommonUtitlites.jniGetString("", 60), params, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                try {
                    loading = false;
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply's "type" defaults to "1". A value of "2" swaps each failure
                    // message for the refund-within-48-hours text.
                    String payTypeCode = "1";
                    if (jsonObject.has("type")) {
                        payTypeCode = jsonObject.getString("type");
                    }
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                        // An errorCode in data is a failure and its dialog is the only outcome.
                        // Otherwise, if status or rocket_trans_id is missing, the JSONException
                        // handler shows the pending dialog.
                        if (jsonObject.getJSONObject("data").has("errorCode")) {
                            String message = "Bill Payment Failed!";
                            if (payTypeCode.equals("2")) {
                                message = "Amount will be refund to your wallet within 48 hours";
                            }
                            SuccessDFragment dFragment = SuccessDFragment.newInstance(0, "", str_amt, message);
                            dFragment.show((((MainActivity) context).getSupportFragmentManager()), "dialog");
                            return;
                        }
                        // Example: status "Failure" with type "2" gives code 0 with the refund
                        // text. "Pending" gives code 2. Only the exact string "Success" gives code
                        // 1.
                        String status = jsonObject.getJSONObject("data").getString("status");
                        String id = jsonObject.getJSONObject("data").getString("rocket_trans_id");
                        String message = "Bill payment Successful!";
                        if (status.equals("Success")) {
                            message = "Bill payment Successful!";

                            SuccessDFragment dFragment = SuccessDFragment.newInstance(1, id, str_amt, message);
                            dFragment.show((((MainActivity) context).getSupportFragmentManager()), "dialog");
                        } else {
                            if (!status.equals("Pending")) {
                                message = "Bill Payment Failed!";
                                if (payTypeCode.equals("2")) {
                                    message = "Amount will be refund to your wallet within 48 hours";
                                }
                                SuccessDFragment dFragment = SuccessDFragment.newInstance(0, id, str_amt, message);
                                dFragment.show((((MainActivity) context).getSupportFragmentManager()), "dialog");
                            } else {
                                message = "If recharge has failed, your amount will be refund to your wallet within 48 hours";
                                SuccessDFragment dFragment = SuccessDFragment.newInstance(2, id, str_amt, message);
                                dFragment.show((((MainActivity) context).getSupportFragmentManager()), "dialog");
                            }
                        }
                    } else {
                        // A false or missing status can show two things. A "data" object shows its
                        // description in the wallet package's dialog. A "message" is shown as a
                        // snackbar, and if it ends with "." the generic error alert appears too.
                        // When both are present, both are shown.
                        if (jsonObject.has("data")) {
                            String errMsg = jsonObject.getJSONObject("data").getString("description");
                            solderio.com.wallet.SuccessDFragment dFragment = solderio.com.wallet.SuccessDFragment.newInstance(false, "", str_amt, errMsg, false);
                            dFragment.show((((MainActivity) context).getSupportFragmentManager()), "dialog");
                        }
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");

                            if (message.endsWith(".")) {
                                new CommonAlertDialog().showDialog(context, context.getResources().getString(R.string.common_error_msg));
                            }
                            showSnack(message);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response leaves the outcome open, so it is shown as pending.
                    e.printStackTrace();
                    SuccessDFragment dFragment = SuccessDFragment.newInstance(2, "", str_amt, "If recharge has failed, your amount will be refund to your wallet within 48 hours");
                    dFragment.show((((MainActivity) context).getSupportFragmentManager()), "dialog");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A network error only clears the loading flag, and the user sees no dialog or
                // snackbar for it.
                loading = false;
            }
        });
    }

    /**
     * The replacement is added to the back stack, so pressing back returns to this screen.
     */
    public void replaceFragment(Fragment fragment, String tagFragmentName) {

        FragmentManager manager = ((MainActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.container_main, fragment);
        transaction.addToBackStack(tagFragmentName);
        transaction.commit();
    }

    /**
     * Snackbars are anchored to the root layout found in onCreateView, so they fail if called
     * before the view exists.
     */
    private void showSnack(String str) {
        Snackbar.make(layout, str, Snackbar.LENGTH_LONG).show();
    }

    boolean isEmpty(EditText editText) {
        return editText.getText().toString().isEmpty();
    }

    /**
     * Runs on every resume, so returning from another screen such as add funds reapplies the "Gas
     * bill" title. It also hides the home, notification, wallet-balance and aadhar views and shows
     * the back icon instead of the menu icon.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) context).homeImg.setVisibility(View.GONE);
        ((MainActivity) context).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity) context).headLinear.setGravity(Gravity.LEFT);
        ((MainActivity) context).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity) context).toolbarTxt.setText("Gas bill");
        ((MainActivity) context).bottomNavigationView.setVisibility(View.GONE);
        Log.i("TAG","get create tooltxt==>> " +((MainActivity) context).toolbarTxt.getText().toString());

        ((MainActivity) getActivity()).humbericon.setVisibility(View.GONE);
        ((MainActivity) getActivity()).backicon.setVisibility(View.VISIBLE);

        ((MainActivity) context).notificationFrame.setVisibility(View.GONE);
        ((MainActivity) context).walletBalanceLinear.setVisibility(View.GONE);
        ((MainActivity) context).aadharLinear.setVisibility(View.GONE);


    }

    /**
     * The cached JSON is processed first so the spinner is filled at once. A successful network
     * reply overwrites the cache and rebuilds the list, while a failed request keeps the cached
     * list.
     */
    private void getOperators() {
        String gasJson = SharedPreference.getGAS(context);
        process(gasJson);
        Map<String, String> params = new HashMap<>();
        String str_clientid = CommonUtitlites.jniGetStrings(new String[]{""}, 4);
        params.put("client_id", str_clientid);
        params.put("type", "7");
        CustomRequest request = new CustomRequest();
        request.newStringRequest(context, false, CommonUtitlites.jniGetString("", 60), params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SharedPreference.setGAS(context, response);
                process(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    private void process(String response) {
        try {
            // The array is parsed before the list is cleared, so an empty or malformed string
            // throws here and leaves the previous providers and adapter as they were.
            JSONArray jsonArray = new JSONArray(response);
            providers.clear();
            // The placeholder uses provider code "0". Each real entry takes its display name from
            // connection_provider and its code from provider_code.
            providers.add(new Providers("Select provider", "0", null));

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                providers.add(new Providers(object.getString("connection_provider"), object.getString("provider_code"), null));
            }
            // A new adapter is set each time, because the adapter reads the outer providers list
            // directly.
            OperatorAdapter adapter = new OperatorAdapter(context);
            operator.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the insufficient-balance dialog. Its proceed button opens the add-funds screen and
     * dismisses the dialog.
     */
    public class ThankViewDialog {

        public void showDialog(Activity activity, String msg) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View promptView = inflater.inflate(R.layout.dfragment_activate_wallet, null);

            TextView contentTxt = (TextView) promptView.findViewById(R.id.content_txt);

            contentTxt.setText(msg);

            TextView proceedTxt = (TextView) promptView.findViewById(R.id.proceed_txt);

            proceedTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddFundsFragment addFundsFragment = AddFundsFragment.newInstance();
                    replaceFragment(addFundsFragment, "AddFundsFragment");
                    dialog.dismiss();
                }
            });


            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setView(promptView);
            // The dialog goes into the outer field before show(), so the proceed listener, which
            // runs later, dismisses this same instance.
            dialog = alertDialogBuilder.create();

            dialog.show();
        }
    }

    /**
     * Spinner rows come from the outer providers list, so getCount always matches its current
     * size. Selection works by position, and getItem and getItemId return fixed values.
     */
    public class OperatorAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflter;

        public OperatorAdapter(Context applicationContext) {
            this.context = applicationContext;
            inflter = (LayoutInflater.from(applicationContext));
        }

        @Override
        public int getCount() {
            return providers.size();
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
            // A new row is inflated on every call, and the recycled view passed in is not used.
            View view1 = inflter.inflate(R.layout.operator_spinner, null);
            TextView txt = (TextView) view1.findViewById(R.id.spinner_txt);
            txt.setText(providers.get(i).getConnection_provider());
            return view1;
        }
    }
}
