/*
 * Runs a data card bill payment screen that pays from the stored wallet balance. onCreateView
 * binds the views, wires the listeners and ends with getOperators, which fills the operator
 * spinner first from the cached list and then from the server. Picking an operator sets opCode,
 * which the plan request and the payment request both read. A plan chosen in the plan dialog
 * writes its amount into the amount field. Submit checks the amount, the wallet checkbox and
 * whether walletAmt covers the amount, then callWalletMobileAPI posts the payment and picks a
 * result dialog from the reply's status fields.
 */
package solderio.com.datacard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import solderio.com.recharge.PlanDialogFragment;
import solderio.com.recharge.PlanFragment;
import solderio.com.recharge.SuccessDFragment;
import solderio.com.recharge.entity.Operator;
import solderio.com.recharge.entity.Plans;
import solderio.com.wallet.AddFundsFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCardFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code for the contact picker; onActivityResult acts only on results that carry this
     * code.
     */
    private final int SELECT_PHONE_NUMBER = 123;
    Activity context;
    /**
     * Index 0 always holds the placeholder that process adds, so spinner positions map one to one
     * onto this list.
     */
    ArrayList<Operator> operators = new ArrayList<>();
    Spinner operator;
    View spinner;
    View plan;
    EditText amt, mobile;
    LinearLayout payLinear,payBalanceLinear;
    TextView payBalanceTxt;
    TextView walletBalanceTxt;
    TextView currPlan;
    View submit;
    boolean loading;
    TextInputLayout amtInput;
    int opCode;
    TextView submitTxt;
    String opCircle = "", circleName;
    Plans curPlan;
    CheckBox walletCheckBox;
    /**
     * Plans grouped by plan type, cleared and rebuilt on each plan reply, then handed to the plan
     * dialog.
     */
    HashMap<String, ArrayList<Plans>> plans = new HashMap<>();
    /**
     * True after postpaid is checked and false after prepaid is checked; it is only written here.
     */
    boolean isPrePost;
    String opName;
    View layout;
    RadioGroup radioGroup;
    RadioButton prepaid, postpaid;
    /**
     * Wallet balance text read from preferences in onCreateView; an empty string means no stored
     * balance and is treated as 0 when paying.
     */
    String walletAmt = "";
    String TAG = getClass().getName();
    /**
     * Holds the last insufficient-balance dialog so the proceed button's listener can dismiss it.
     */
    Dialog dialog;
    private String mParam1;
    private String mParam2;

    public DataCardFragment() {
        // Required empty public constructor
    }

    /**
     * The two strings travel in the arguments bundle and onCreate copies them back into mParam1
     * and mParam2, so they survive when the fragment is recreated.
     */
    public static DataCardFragment newInstance(String param1, String param2) {
        DataCardFragment fragment = new DataCardFragment();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_datacard, container, false);
        context = getActivity();
        mobile = view.findViewById(R.id.mobile_edtxt);
        operator = view.findViewById(R.id.operatorSpinner);
        layout = view.findViewById(R.id.rootLayout);
        amtInput = view.findViewById(R.id.amtInput);
        spinner = view.findViewById(R.id.spinner);
        radioGroup = view.findViewById(R.id.radioGroup);
        prepaid = view.findViewById(R.id.prepaid);
        postpaid = view.findViewById(R.id.postPaid);
        plan = view.findViewById(R.id.plans);
        amt = view.findViewById(R.id.amount);
        currPlan = view.findViewById(R.id.currentPlan);
        submit = view.findViewById(R.id.submit_txt);
        payLinear = view.findViewById(R.id.pay_linear);
        walletCheckBox=view.findViewById(R.id.wallet_checkbox);
        walletBalanceTxt=view.findViewById(R.id.wallet_balance_txt);
        payBalanceLinear = view.findViewById(R.id.pay_balance_linear);
        payBalanceTxt=view.findViewById(R.id.pay_balance_txt);
        submitTxt = view.findViewById(R.id.submit_txt);

        // Read once per view creation, so a balance stored later is not shown until the view is
        // rebuilt.
        walletAmt = SharedPreference.getWalletAmt(context);
        walletBalanceTxt.setText(getResources().getString(R.string.rs)+" "+walletAmt);

        // With the group hidden, the two listeners below run only when a button is checked by
        // code.
        radioGroup.setVisibility(View.GONE);
        // Prepaid shows the plan picker, so the amount can come from a chosen plan.
        prepaid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isPrePost = false;
                    plan.setVisibility(View.VISIBLE);
                }
            }
        });
        // Postpaid hides the plan picker and makes sure the amount field is visible for typing a
        // value.
        postpaid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isPrePost = true;
                    plan.setVisibility(View.GONE);
                    amtInput.setVisibility(View.VISIBLE);
                }
            }

        });
        operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "Select Operator" placeholder: it clears opCode and hides the
                // amount field.
                if (i > 0) {
                    // The adapter's count equals operators.size(), so i is always a valid index
                    // here.
                    opCode = operators.get(i).getOp_code();
                    amtInput.setVisibility(View.VISIBLE);
                } else {
                    opCode = 0;
                    amtInput.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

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
                // A non-empty amount reveals submit. The pay row follows the balance only when
                // walletAmt is set: "250" shows it and "0" hides it. A non-numeric stored balance
                // would make parseDouble throw.
                if (editable.toString().length() > 0) {
                    if (!walletAmt.isEmpty())
                    {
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
            public void onClick(View view) {
                String amount=amt.getText().toString();
                // A lone "." is stopped here because Float.parseFloat below would throw
                // NumberFormatException on it.
                if (amount.isEmpty() || amount.equals("."))
                    showSnack("Amount should not be empty");
                else {

                    // The wallet is the only way to pay on this screen, so the box must be ticked
                    // before anything is sent.
                    if (!walletCheckBox.isChecked())
                    {
                        showSnack("Please check MolsPay Wallet");
                    }
                    else {
                        // Order matters for jniGetStrings: amount, opCode as text, an empty third
                        // slot, then the mobile text as typed (untrimmed, unlike the number sent
                        // later).
                        String[] enStr = new String[]{amount, (opCode+""),"",mobile.getText().toString()};
                        String clientId = CommonUtitlites.jniGetStrings(enStr, 18);
                        // remaining wallet balance after paying the amount; an empty stored
                        // balance counts as 0
                        float tallyamt = (walletAmt.isEmpty() ? 0 : Float.parseFloat(walletAmt)) - Float.parseFloat(amount);
                        Log.i(TAG, "TALLYAMT==>> " + tallyamt);
                        // Example: walletAmt "100" and amount "150" give -50, so the add-funds
                        // dialog appears; amount "100" gives 0, which is enough, so the payment is
                        // sent.
                        if (tallyamt < 0)
                        {
                            // The absolute value is the shortfall (50 in the example above); it is
                            // only logged.
                            tallyamt = Math.abs(tallyamt);

                            Log.i(TAG, "CONVERTTALLY==>> " + tallyamt);

                            new ThankViewDialog().showDialog(context, "Your wallet not have enough balance.Please add funds to your MolsPay Wallet");

                        }
                        else {


                            Log.i(TAG, "CALLED WALLETAPI");
                            callWalletMobileAPI(clientId, amount);
                        }
                    }

                }
            }
        });
        // Opens the contacts picker limited to phone entries; the chosen number arrives in
        // onActivityResult.
        View imgview = view.findViewById(R.id.phoneBook);

        imgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, SELECT_PHONE_NUMBER);

            }


        });
        plan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Sends the current opCode and opCircle; the request still goes out with opCode 0
                // when the placeholder is selected.
                getPlans(opCode, opCircle);

            }
        });


        // Runs after all listeners are set, so the spinner already has its selection listener when
        // process attaches the adapter.
        getOperators();
        return view;
    }

    /**
     * Posts the payment with type "5" and sub_type "0". The parameter amt shadows the amount
     * EditText field. Every result dialog is shown through MainActivity's fragment manager, so the
     * host must be MainActivity.
     */
    private void callWalletMobileAPI(String clientId, final String amt) {
        final String number = mobile.getText().toString().trim();
        Map<String, String> param = new HashMap<>();
        param.put("user_id", SharedPreference.getUserId(context));
        param.put("amount", amt);
        param.put("client_id", clientId);
        param.put("sub_type", "0");
        param.put("type", "5");
        param.put("number", number);
        String url_param = "";
        CustomRequest mobile_recharge = new CustomRequest();
        mobile_recharge.newStringRequest(context, true, CommonUtitlites.jniGetString(url_param, 60), param, new Response.Listener<String>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onResponse(String response) {
                try {
                    loading = false;
                    JSONObject jsonObject = new JSONObject(response);
                    // type defaults to "1" when absent. Type "2" shows the refund message with no
                    // transaction id. Any other type needs data.status and data.rocket_trans_id,
                    // and a missing key throws JSONException, so the pending dialog is shown.
                    String type = "1";
                    if (jsonObject.has("type"))
                        type = jsonObject.getString("type");
                    // Example with status true and type "1": data.status "Success" gives state 1
                    // with the transaction id, "Pending" gives state 2, and any other value such
                    // as "Failure" gives state 0 with the refund message.
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                        if (type.equals("2")) {
                            SuccessDFragment.newInstance(0, "", amt, "Amount will be refund to your wallet within 48 hours")
                                    .show(((MainActivity)context).getSupportFragmentManager(), "dialog");
                        } else {
                            String recStatus = jsonObject.getJSONObject("data").getString("status");
                            String txnId = jsonObject.getJSONObject("data").getString("rocket_trans_id");
                            if (recStatus.equals("Success")) {
                                SuccessDFragment.newInstance(1, txnId, amt, "Bill payment Successful!")
                                        .show(((MainActivity)context).getSupportFragmentManager(), "dialog");

                            } else if (!recStatus.equals("Pending")) {
                                SuccessDFragment.newInstance(0, txnId, amt, "Amount will be refund to your wallet within 48 hours")
                                        .show(((MainActivity)context).getSupportFragmentManager(), "dialog");

                            } else {
                                SuccessDFragment.newInstance(2, txnId, amt, "If recharge has failed, your amount will be refund to your wallet within 48 hours")
                                        .show(((MainActivity)context).getSupportFragmentManager(), "dialog");

                            }
                        }
                    } else {
                        // Reached when status is false or missing. The description dialog and the
                        // message snackbar can both appear for one reply. A data object without
                        // description throws and ends in the pending dialog from the catch block.
                        if (jsonObject.has("data")) {
                            String errmsg=jsonObject.getJSONObject("data").getString("description");
                            solderio.com.wallet.SuccessDFragment.newInstance(false, "", amt, errmsg, false)
                                    .show(((MainActivity)context).getSupportFragmentManager(), "dialog");
                        }
                        if (jsonObject.has("message")) {
                            String err = jsonObject.getString("message");
                            // A message ending in "." also raises the generic error alert before
                            // the snackbar shows the raw message.
                            if (err.endsWith(".")) {
                                new CommonAlertDialog().showDialog(context, context.getResources().getString(R.string.common_error_msg));
                            }
                            showSnack(err);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable reply leaves the outcome open, so it is shown as pending.
                    SuccessDFragment.newInstance(2, "", amt, "If recharge has failed, your amount will be refund to your wallet within 48 hours")
                            .show(((MainActivity)context).getSupportFragmentManager(), "dialog");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only clears loading; no message is shown to the user.
                loading = false;
            }
        });

    }

    /**
     * Swaps container_main for the given fragment and pushes the change on the back stack under
     * tag, so Back returns to this screen.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        ((MainActivity)context).getSupportFragmentManager().beginTransaction().replace(R.id.container_main, fragment).addToBackStack(tag).commit();

    }

    /**
     * Anchored on the root layout and shown for Snackbar.LENGTH_LONG.
     */
    private void showSnack(String msg) {
        Snackbar.make(layout, msg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Opens the plan dialog over the current plans map. The callback keeps the chosen plan, writes
     * its amount into the amount field, which fires the amount watcher and reveals submit, and
     * shows talktime only when it is above 0. Example: validity "28 days" with talktime 0 gives
     * "Validity : 28 days  ".
     */
    public void showPlanDialog() {
        PlanDialogFragment fragment = PlanDialogFragment.newInstance(plans);
        fragment.setCallBack(new PlanFragment.CallBack() {
            @Override
            public void close(Plans curPlan) {
                DataCardFragment.this.curPlan = curPlan;
                amt.setText(curPlan.getAmt() + "");
                String str = "Validity : " + curPlan.getValidity() + "  ";
                if (curPlan.getTt() > 0)
                    str += "Talktime : " + curPlan.getTt();
                currPlan.setText(str);
            }
        });
        fragment.show(getChildFragmentManager(), "dialog");
    }



    /**
     * Sets up MainActivity's shared toolbar each time this screen resumes: title "Datacard", back
     * icon shown, and the menu, home, bottom navigation, notification, wallet and aadhar views
     * hidden. The casts require the host to be MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)context).homeImg.setVisibility(View.GONE);
        ((MainActivity)context).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity)context).headLinear.setGravity(Gravity.LEFT);
        ((MainActivity)context).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity)context).toolbarTxt.setText("Datacard");
        ((MainActivity)context).bottomNavigationView.setVisibility(View.GONE);
        Log.i("TAG","get create tooltxt==>> "+((MainActivity)context).toolbarTxt.getText().toString());
        ((MainActivity)this.getActivity()).humbericon.setVisibility(View.GONE);
        ((MainActivity)this.getActivity()).backicon.setVisibility(View.VISIBLE);
        ((MainActivity)context).notificationFrame.setVisibility(View.GONE);
        ((MainActivity)context).walletBalanceLinear.setVisibility(View.GONE);
        ((MainActivity)context).aadharLinear.setVisibility(View.GONE);
    }

    /**
     * The reply is a JSON array of plans grouped by plan_type, keeping the server's order within
     * each type. Example: types "3G", "3G", "Topup" give {"3G": [first, second], "Topup":
     * [third]}. A bad entry throws, which leaves the map partly filled and the dialog unopened;
     * request errors are ignored.
     */
    private void getPlans(int opCode, String cirlce) {
        Map<String, String> param = new HashMap<>();
        String[] enStr = new String[]{opCode + "", cirlce};
        String clientId = CommonUtitlites.jniGetStrings(enStr, 6);
        param.put("client_id", clientId);
        param.put("type", "7");
        String url_param = "";
        CustomRequest get_plans = new CustomRequest();
        get_plans.newStringRequest(context, true, CommonUtitlites.jniGetString(url_param, 60), param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    plans.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        Plans plan = new Plans(obj.getInt("amount"), obj.getString("plan_type"), obj.getString("remark"), obj.getDouble("talktime"), obj.getString("validity"));
                        String planType = plan.getPlanType();
                        if (!plans.containsKey(planType))
                            plans.put(planType, new ArrayList<Plans>());
                        plans.get(planType).add(plan);
                    }
                    showPlanDialog();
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
     * The cached list fills the spinner right away. A successful request then overwrites the cache
     * and rebuilds the list, while a failed one leaves the cached list in place.
     */
    private void getOperators() {
        process(SharedPreference.getOperator(context));
        Map<String, String> param = new HashMap<>();
        String[] enStr = new String[]{""};
        String clientId = CommonUtitlites.jniGetStrings(enStr, 2);
        param.put("client_id", clientId);
        param.put("type", "7");
        String url_param = "";
        CustomRequest get_op = new CustomRequest();
        get_op.newStringRequest(context, false, CommonUtitlites.jniGetString(url_param, 60), param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SharedPreference.setOperator(context, response);
                process(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Rebuilds operators with the placeholder first, then one entry per object made of margin,
     * name and code. If the array itself can't be parsed, the list and adapter stay as they were.
     * If a later entry fails, the list is left partly rebuilt and no new adapter is set.
     */
    private void process(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            operators.clear();
            operators.add(new Operator("0", "Select Operator", 0));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                Operator operator = new Operator(obj.getString("margin"), obj.getString("operator_name"), obj.getInt("operator_code"));
                operators.add(operator);
            }
            operator.setAdapter(new OperatorAdapter(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Only results from this fragment's own picker with RESULT_OK are handled; a cancelled
        // pick does nothing.
        if (reqCode == SELECT_PHONE_NUMBER && resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();

            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
            // Only the number column is requested from the picked contact's URI.
            Cursor cursor = getContext().getContentResolver().query(contactData, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex
                        (ContactsContract.CommonDataKinds.Phone.NUMBER);
                String number = cursor.getString(column);

                // Removes the "+91" prefix and all spaces, so "+91 98765 43210" becomes
                // "9876543210"; other characters such as dashes are kept.
                mobile.setText(number.replace("+91", "").replace(" ", ""));
            }

            // The cursor is closed even when it returned no row.
            if (cursor != null)
                cursor.close();
        }

    }


    /**
     * Reads the outer operators list directly, so the row count follows that list; process
     * installs a new instance after each rebuild.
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
            return operators.size();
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
            view = inflter.inflate(R.layout.operator_spinner, null);
            TextView names = view.findViewById(R.id.spinner_txt);
            // Each row shows only the operator name at position i, including the placeholder at 0.
            names.setText(operators.get(i).getOp_name());
            return view;
        }
    }
    /**
     * Shown when the balance can't cover the amount. Its proceed button replaces this screen with
     * AddFundsFragment on the back stack and then dismisses the dialog.
     */
    public class ThankViewDialog {
        public void showDialog(Activity context, String msg) {
            LayoutInflater inflater = (LayoutInflater) DataCardFragment.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dfragment_activate_wallet,null);
            TextView txtview_content=layout.findViewById(R.id.content_txt);

            txtview_content.setText(msg);
            TextView txtproceed_okay = layout.findViewById(R.id.proceed_txt);

            txtproceed_okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddFundsFragment addWalletFragment = AddFundsFragment.newInstance();
                    replaceFragment(addWalletFragment, "AddFundsFragment");
                    dialog.dismiss();
                }
            });


            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DataCardFragment.this.context);
            alertDialogBuilder.setView(layout);
            // Stored in the outer field before it is shown, because the proceed listener dismisses
            // it through that field.
            dialog = alertDialogBuilder.create();
            dialog.show();
        }
    }
}
