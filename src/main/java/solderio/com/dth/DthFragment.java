/*
 * Runs the DTH recharge screen, where the user picks an operator, enters a customer number and an
 * amount, and pays from the wallet balance stored in SharedPreference. onCreateView binds the
 * views, shows the stored balance and sets the submit checks. It fills the spinner first from the
 * cached operator list and then from a fresh request whose reply is cached and parsed again by
 * process. A submit of at least 100 that fits the balance goes to callWalletMobileAPI, which posts
 * the payment and turns the JSON reply into a result dialog. A submit above the balance opens
 * ThankViewDialog, which leads to the add-funds screen.
 */
package solderio.com.dth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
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
import solderio.com.library.CommonAlertDialog;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;
import solderio.com.recharge.SuccessDFragment;
import solderio.com.recharge.entity.Operator;
import solderio.com.wallet.AddFundsFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DthFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Backs the spinner; after process runs, index 0 is always the "Select Operator" placeholder
     * with code 0, so spinner positions and list indices match one to one.
     */
    ArrayList<Operator> providerList = new ArrayList<>();
    Spinner operator;
    EditText amt, mobile_edtxt;
    View layout;
    Activity context;
    /**
     * Operator picked in the spinner; it is null until the first selection and is the code-0
     * placeholder when position 0 is chosen, and the submit check rejects both.
     */
    Operator provider;
    View custid, amtIn;
    Operator curPlan;
    /**
     * Balance text read once in onCreateView; submit treats an empty value as 0, and the amount
     * watcher then leaves the pay row as it was.
     */
    String walletAmt = "";
    TextView walletBalanceTxt, payBalanceTxt,submitTxt;
    CheckBox walletCheckBox;
    LinearLayout payLinear;
    LinearLayout payBalanceLinear;
    /**
     * Dialog last built by ThankViewDialog; its proceed click dismisses the dialog through this
     * field.
     */
    Dialog dialog;
    /**
     * Cleared when the payment request finishes, whether it succeeds or fails.
     */
    boolean loading;
    private String mParam1;
    private String mParam2;
    String TAG = getClass().getName();

    public DthFragment() {

    }


    /**
     * The two strings go into the argument bundle so they survive recreation; onCreate reads them
     * back into mParam1 and mParam2.
     */
    public static DthFragment newInstance(String param1, String param2) {
        DthFragment fragment = new DthFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Binds every view before getDthOperators runs, because process sets the adapter on the
     * operator spinner and needs it already bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_dth, container, false);
        context = getActivity();
        operator = (Spinner) layout.findViewById(R.id.operatorSpinner);
        amt = (EditText) layout.findViewById(R.id.amount);
        mobile_edtxt = (EditText) layout.findViewById(R.id.mobile_edtxt);
        custid = layout.findViewById(R.id.custid);
        amtIn = layout.findViewById(R.id.amt);

        payLinear = (LinearLayout) layout.findViewById(R.id.pay_linear);
        walletCheckBox = (CheckBox) layout.findViewById(R.id.wallet_checkbox);
        walletBalanceTxt = (TextView) layout.findViewById(R.id.wallet_balance_txt);
        payBalanceLinear = (LinearLayout) layout.findViewById(R.id.pay_balance_linear);
        payBalanceTxt = (TextView) layout.findViewById(R.id.pay_balance_txt);
        submitTxt = (TextView) layout.findViewById(R.id.submit_txt);


        walletAmt = SharedPreference.getWalletAmt(context);
        // For example, a stored balance of "250.50" is shown as the rs string, a space and 250.50.
        walletBalanceTxt.setText(getResources().getString(R.string.rs) + " " + walletAmt);



        operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so the customer-id and amount rows appear only
                // for a real operator and hide again when the user goes back to 0.
                if (position > 0) {
                    amtIn.setVisibility(View.VISIBLE);
                    custid.setVisibility(View.VISIBLE);
                } else {
                    amtIn.setVisibility(View.GONE);
                    custid.setVisibility(View.GONE);
                }
                // The position indexes providerList directly, which is valid because
                // OperatorAdapter reports providerList.size() as its count.
                provider = providerList.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        getDthOperators();

        layout.findViewById(R.id.submit_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A lone "." is rejected below because Float.parseFloat(".") throws
                // NumberFormatException.
                String amtTxt = amt.getText().toString();
                if (mobile_edtxt.getText().toString().isEmpty()) {
                    showSnack("Dth number should not be empty");
                } else if (provider == null || provider.getOp_code() == 0) {
                    showSnack("Select operator should not be empty");
                } else if (amtTxt.isEmpty() || amtTxt.equals(".")) {
                    showSnack("Amount should not be empty");
                } else if (!walletCheckBox.isChecked()) {
                    showSnack("Please check MolsPay Wallet");
                } else {
                    // The checks run in this order: number, operator, amount, wallet checkbox,
                    // minimum amount, balance. Only the first failing check is reported.
                    float forGatewayAmt = Float.parseFloat(amtTxt);
                    // Builds proCode with CommonUtitlites.jniGetStrings from the amount, the
                    // operator code and the number, using selector 8; callWalletMobileAPI sends it
                    // as client_id.
                    String proCode = CommonUtitlites.jniGetStrings(new String[]{amtTxt,
                            "" + provider.getOp_code(), mobile_edtxt.getText().toString()}, 8);
                    // Gives the balance minus the amount. With balance "250" and amount "300",
                    // tally is -50 and the add-funds dialog opens; with balance "500" it is 200
                    // and the payment is sent. An empty balance counts as 0, so any amount goes
                    // negative.
                    float tally = (walletAmt.isEmpty() ? 0 : Float.parseFloat(walletAmt)) - forGatewayAmt;
                    Log.i(TAG, "TALLYAMT==>> " + tally);
                    // The minimum is checked before the balance, so 99.5 is refused even when the
                    // balance covers it, while exactly 100 passes.
                    if(forGatewayAmt<100){
                        showSnack("Minimum recharge amounting to Rs.100");
                    }

                    else if (tally < 0) {
                        Log.i(TAG, "CALLED GATEWAY");
                        // The shortfall, 50 in the example above, is only logged.
                        float convertTally = Math.abs(tally);
                        Log.i(TAG, "CONVERTTALLY==>> " + convertTally);
                        ThankViewDialog viewDialog = new ThankViewDialog();
                        viewDialog.showDialog(context, "Your wallet not have enough balance.Please add funds to your MolsPay Wallet");
                    } else {
                        Log.i(TAG, "CALLED WALLETAPI");
                        callWalletMobileAPI(proCode, amtTxt);
                    }



                }
            }
        });


        return layout;
    }

    /**
     * Posts the payment with the user id, amount, proCode as client_id, type "2", sub_type "0" and
     * the trimmed number, to the URL from jniGetString with selector 60. The reply is parsed in
     * onResponse into one of the result dialogs.
     */
    private void callWalletMobileAPI(final String proCode, final String amt) {
        final String mobileTxt = mobile_edtxt.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPreference.getUserId(context));
        params.put("amount", amt);
        params.put("client_id", proCode);
        params.put("sub_type", "0");
        params.put("type", "2");
        params.put("number", mobileTxt);
        new CustomRequest().newStringRequest(context, true, CommonUtitlites.jniGetString("", 60), params, new Response.Listener<String>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onResponse(String response) {
                try {
                    loading = false;

                    JSONObject object = new JSONObject(response);
                    // Defaults to "1" when the reply has no "type"; only "2" swaps the failure
                    // text for a refund note.
                    String successType = "1";
                    if (object.has("type")) {
                        successType = object.getString("type");
                    }
                    if (object.has("status") && object.getBoolean("status")) {

                        // An errorCode in data is a failure and this dialog is the only outcome.
                        // Otherwise, if "status" or "rocket_trans_id" is absent, the
                        // JSONException handler shows the pending dialog.
                        if (object.getJSONObject("data").has("errorCode")) {
                            String failMessage = "Bill Payment Failed!";
                            if (successType.equals("2")) {
                                failMessage = "If amount is deducted from your wallet, the amount will be refund to your wallet within 48 hours";
                            }
                            SuccessDFragment.newInstance(0, "", amt, failMessage).show(((MainActivity) context).getSupportFragmentManager(), "dialog");
                            return;
                        }
                        // data.status picks the dialog with a case-sensitive match. "Success"
                        // gives code 1 with the transaction id, and "Pending" gives code 2 with a
                        // refund note. Any other value gives code 0 with an empty id.
                        String transaction_status = object.getJSONObject("data").getString("status");
                        String transId = object.getJSONObject("data").getString("rocket_trans_id");
                        String message = "Bill payment Successful!";
                        if (transaction_status.equals("Success")) {
                            SuccessDFragment.newInstance(1, transId, amt, message).show(((MainActivity) context).getSupportFragmentManager(), "dialog");

                        } else if (transaction_status.equals("Pending")) {
                            message = "If recharge has failed, your amount will be refund to your wallet within 48 hours";
                            SuccessDFragment.newInstance(2, transId, amt, message).show(((MainActivity) context).getSupportFragmentManager(), "dialog");

                        } else {
                            message = "Bill Payment Failed!";
                            if (successType.equals("2")) {
                                message = "Amount will be refund to your wallet within 48 hours";
                            }
                            SuccessDFragment.newInstance(0, "", amt, message).show(((MainActivity) context).getSupportFragmentManager(), "dialog");
                        }
                    } else {
                        // A false or absent status lands here; when the reply holds both "data"
                        // and "message", both a dialog and a snackbar appear.
                        Log.i(TAG, "PAYMENTFAILED");
                        if (object.has("data")) {
                            // If "data" has no "description", getString throws and the catch below
                            // shows the pending dialog. This dialog comes from the wallet
                            // package's SuccessDFragment, whose signature is different.
                            String message = object.getJSONObject("data").getString("description");
                            solderio.com.wallet.SuccessDFragment.newInstance(false, "", amt, message, false).show(((MainActivity) context).getSupportFragmentManager(), "dialog");
                        }
                        if (object.has("message")) {
                            String message = object.getString("message");
                            // A message ending in a period also opens the common error dialog;
                            // every message is still shown as a snackbar.
                            if (message.endsWith(".")) {
                                CommonAlertDialog commonAlertDialog = new CommonAlertDialog();
                                commonAlertDialog.showDialog(context, context.getResources().getString(R.string.common_error_msg));
                            }
                            showSnack(message);
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable reply leaves the outcome open, so it is shown as pending.
                    SuccessDFragment.newInstance(2, "", amt, "If recharge has failed, your amount will be refund to your wallet within 48 hours").show(((MainActivity) context).getSupportFragmentManager(), "dialog");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only clear loading; nothing is shown to the user.
                loading = false;
            }
        });
    }

    /**
     * Anchored on the fragment's root view, so it works only after onCreateView has set layout.
     */
    private void showSnack(String message) {
        Snackbar.make(layout, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Swaps container_main in MainActivity and records the change on the back stack under tag, so
     * pressing back returns to this screen.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        ((MainActivity) context).getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_main, fragment)
                .addToBackStack(tag).commit();
    }


    /**
     * The spinner is filled at once from the cached reply, then a fresh list is requested with
     * type "7" and client_id from jniGetStrings selector 5. On success the reply is cached before
     * parsing, so the next visit starts from it. Errors are ignored, and the cached list stays.
     */
    private void getDthOperators() {
        process(SharedPreference.getDthOperator(context));
        Map<String, String> params = new HashMap<>();
        params.put("client_id", CommonUtitlites.jniGetStrings(new String[]{""}, 5));
        params.put("type", "7");
        new CustomRequest().newStringRequest(context, false, CommonUtitlites.jniGetString("", 60), params, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseString) {
                SharedPreference.setDthOperator(context, responseString);
                process(responseString);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * Expects a JSON array of objects with margin, operator_name and operator_code. For example,
     * [{"margin":"2","operator_name":"X","operator_code":5}] yields the placeholder plus one
     * operator with code 5.
     */
    private void process(String responseString) {
        try {

            // Parsing the array comes before clear, so text that is not a JSON array leaves the
            // current list as it is.
            JSONArray resArray = new JSONArray(responseString);
            // Clearing first stops the cached pass and the network pass from adding the same
            // operators twice.
            providerList.clear();
            providerList.add(new Operator("0", "Select Operator", 0));
            for (int i = 0; i < resArray.length(); i++) {
                JSONObject object = resArray.getJSONObject(i);
                providerList.add(new Operator(object.getString("margin"), object.getString("operator_name"), object.getInt("operator_code")));
            }
            // Each call sets a new adapter, so the spinner redraws from the refreshed list.
            operator.setAdapter(new OperatorAdapter(context));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the outer providerList directly. getItem returns null and ids are 0, so the selection
     * listener looks operators up in providerList by position.
     */
    public class OperatorAdapter extends BaseAdapter {
        LayoutInflater inflter;
        Context context;

        public OperatorAdapter(Context ctx) {
            this.context = ctx;
            inflter = (LayoutInflater.from(ctx));
        }

        @Override
        public int getCount() {
            return providerList.size(); // size of the array list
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
        public View getView(int i, View view, ViewGroup viewgroup) {
            view = inflter.inflate(R.layout.operator_spinner, null);
            TextView txt = (TextView) view.findViewById(R.id.spinner_txt);
            // Each row shows only the operator name.
            txt.setText(providerList.get(i).getOp_name());
            return view;
        }
    }

    /**
     * Shows the message in the activate-wallet layout, using the fragment's context field for the
     * inflater and the builder. Tapping proceed replaces this screen with AddFundsFragment and
     * dismisses the dialog held in the outer dialog field.
     */
    public class ThankViewDialog {
        public void showDialog(Activity activity, String message) {

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewlayout = layoutInflater.inflate(R.layout.dfragment_activate_wallet, null);

            ((TextView) viewlayout.findViewById(R.id.content_txt)).setText(message);

            TextView proceedTxt = (TextView) viewlayout.findViewById(R.id.proceed_txt);
            proceedTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddFundsFragment fragment = AddFundsFragment.newInstance();
                    replaceFragment(fragment, "AddFundsFragment");
                    // The dialog field is assigned below before show, so it is set by the time a
                    // click can arrive.
                    dialog.dismiss();
                }
            });

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setView(viewlayout);

            dialog = alertDialogBuilder.create();
            dialog.show();
        }
    }

    /**
     * On each resume this hides MainActivity's home image, bottom navigation, notification,
     * wallet-balance and aadhar rows. It also swaps the hamburger icon for the back icon and sets
     * the title to "DTH".
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) context).homeImg.setVisibility(View.GONE);
        ((MainActivity) context).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity) context).headLinear.setGravity(Gravity.LEFT);
        ((MainActivity) context).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity) context).toolbarTxt.setText("DTH");
        ((MainActivity) context).bottomNavigationView.setVisibility(View.GONE);
        Log.i("TAG", "get create tooltxt==>> " + ((MainActivity) context).toolbarTxt.getText().toString());
        ((MainActivity) getActivity()).humbericon.setVisibility(View.GONE);
        ((MainActivity) getActivity()).backicon.setVisibility(View.VISIBLE);
        ((MainActivity) context).notificationFrame.setVisibility(View.GONE);
        ((MainActivity) context).walletBalanceLinear.setVisibility(View.GONE);
        ((MainActivity) context).aadharLinear.setVisibility(View.GONE);


        amt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The pay row shows only when an amount is typed and the stored balance parses
                // above 0. For example, "120" shows it and "0" makes it invisible.
                if (editable.toString().length() > 0) {
                    if (!walletAmt.isEmpty()) {
                        if (Double.parseDouble(walletAmt) > 0) {
                            payLinear.setVisibility(View.VISIBLE);
                        } else {
                            payLinear.setVisibility(View.INVISIBLE);
                        }
                    }
                    // Submit becomes visible once any amount is typed; clearing the amount hides
                    // only payLinear.
                    submitTxt.setVisibility(View.VISIBLE);
                } else {
                    payLinear.setVisibility(View.INVISIBLE);
                }
            }
        });

    }
}
