/*
 * Drives a mobile recharge and bill-payment screen. A ten-digit number typed or picked from
 * contacts is looked up on the server, which sets the operator spinner and circle. Changing the
 * spinner loads that operator's plans into a map grouped by plan type. Submit checks the amount
 * against the locally stored wallet balance. It then either offers an add-funds dialog or posts
 * the payment and maps the JSON reply to a result dialog. The fragment fields hold the state
 * shared by the async Volley callbacks and the view listeners: operator code, circle, plans and
 * wallet balance.
 */
package solderio.com.recharge;

import android.annotation.TargetApi;
import android.app.Activity;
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
import android.support.v7.app.AlertDialog;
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
import java.util.Set;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.common.CommonUtitlites;
import solderio.com.common.CustomRequest;
import solderio.com.library.CommonAlertDialog;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;
import solderio.com.recharge.entity.Operator;
import solderio.com.recharge.entity.Plans;
import solderio.com.wallet.AddFundsFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network callback writes into the fields below, and the listeners set up in onCreateView
 * read them. The values in effect are therefore those of the latest reply to arrive.
 */
public class RechargeFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code for the contact picker, matched again in onActivityResult so other results are
     * ignored.
     */
    private final int SELECT_PHONE_NUMBER = 123;
    Activity context;
    EditText mobile;
    Spinner operator;
    View layout;
    TextInputLayout amtInput;
    View spinner;
    /**
     * False for prepaid and true for postpaid. It decides whether submit checks the amount against
     * plans and which field set is encoded for the payment request.
     */
    boolean isPrePost;
    RadioGroup radioGroup;
    RadioButton prepaid, postpaid;
    OperatorAdapter adapter;
    View plan;
    EditText amt;
    TextView currPlan;
    /**
     * Set only by the plan dialog callback in showPlanDialog, and used there to fill the amount
     * and the plan summary.
     */
    Plans curPlan;
    /**
     * Filled by checkNumber from the lookup reply, and left empty when the reply has no circle.
     * getPlans returns early only for null, so an empty circle still produces a plans request.
     */
    String opCircle = "";
    String circleName = "";
    String opName = "";
    /**
     * Index 0 always holds the "Select Operator" placeholder with code 0. A spinner position is
     * therefore the same index into this list.
     */
    ArrayList<Operator> operators = new ArrayList<>();
    /**
     * Plans grouped by their plan type string. Each successful getPlans reply clears and rebuilds
     * it, and checkValidAmt and the plan dialog read it.
     */
    HashMap<String, ArrayList<Plans>> plans = new HashMap<>();
    /**
     * Written both by checkNumber (from the lookup reply) and by the spinner listener (from the
     * chosen row). It is 0 while the placeholder is selected.
     */
    int opCode;
    boolean loading;
    TextView submit;
    String walletAmt = "", TAG = getClass().getName();
    LinearLayout rechargePayLinear, payBalanceLinear;
    CheckBox walletCheckBox;
    TextView walletBalanceTxt, payBalanceTxt;
    CheckBox specialOfferCheckBox;
    private String mParam1;
    private String mParam2;
    Dialog dialog;

    /**
     * Packs the two strings into the argument bundle so that onCreate can read them back,
     * including after the system recreates the fragment.
     */
    public static RechargeFragment newInstance(String param1, String param2) {
        RechargeFragment fragment = new RechargeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public RechargeFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments are read only when present, so a fragment built with the empty constructor keeps
     * both params null.
     */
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

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_recharge, container, false);

        // The host activity is kept here, and later callbacks cast it to MainActivity for dialogs,
        // the fragment manager and the toolbar.
        context = getActivity();


        mobile = rootView.findViewById(R.id.mobile_edtxt);
        operator = rootView.findViewById(R.id.operatorSpinner);
        layout = rootView.findViewById(R.id.rootLayout);
        amtInput = rootView.findViewById(R.id.amtInput);
        spinner = rootView.findViewById(R.id.spinner);
        radioGroup = rootView.findViewById(R.id.radioGroup);
        prepaid = rootView.findViewById(R.id.prepaid);
        postpaid = rootView.findViewById(R.id.postPaid);
        plan = rootView.findViewById(R.id.plans);
        amt = rootView.findViewById(R.id.amount);
        currPlan = rootView.findViewById(R.id.currentPlan);
        submit = rootView.findViewById(R.id.submit_txt);

        rechargePayLinear = rootView.findViewById(R.id.recharge_pay_linear);
        walletCheckBox = rootView.findViewById(R.id.wallet_checkbox);
        walletBalanceTxt = rootView.findViewById(R.id.wallet_balance_txt);
        payBalanceLinear = rootView.findViewById(R.id.pay_balance_linear);
        payBalanceTxt = rootView.findViewById(R.id.pay_balance_txt);
        // The balance is read once per view creation from shared preferences. The amount watcher
        // and submit use this copy, so a change made elsewhere shows up only after the view is
        // rebuilt.
        walletAmt = SharedPreference.getWalletAmt(context);
        walletBalanceTxt.setText(getResources().getString(R.string.rs) + " " + walletAmt);
        specialOfferCheckBox = rootView.findViewById(R.id.specialoffer_checkbox);

        // Choosing prepaid shows the plan picker and clears isPrePost, so submit will require the
        // amount to match a loaded plan.
        prepaid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isPrePost = false;
                    plan.setVisibility(View.VISIBLE);
                    submit.setText("Recharge");
                }
            }
        });

        // Postpaid hides the plan picker but keeps the amount field visible, because the amount is
        // typed freely and is not checked against plans.
        postpaid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isPrePost = true;
                    plan.setVisibility(View.GONE);
                    amtInput.setVisibility(View.VISIBLE);
                    submit.setText("Pay Now");
                }
            }
        });


        // Called before the spinner listener is attached. It loads the cached operator list at
        // once and then refreshes it from the network.
        getOperators();

        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String mobile = s.toString();
                // Only a length of exactly 10 starts the operator lookup. Typing an eleventh digit
                // or deleting one hides the operator, plan and amount controls again, until the
                // number is back to 10 digits.
                if (mobile.length() == 10) {
                    checkNumber(mobile);
                } else {
                    radioGroup.setVisibility(View.INVISIBLE);
                    plan.setVisibility(View.GONE);
                    amtInput.setVisibility(View.INVISIBLE);
                    spinner.setVisibility(View.INVISIBLE);
                }
            }
        });

        operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder. For example, selecting position 3 takes
                // operators.get(3)'s code and requests its plans for the circle currently in
                // opCircle.
                if (i > 0) {
                    amtInput.setVisibility(View.VISIBLE);
                    opCode = operators.get(i).getOp_code();
                    getPlans(opCode, opCircle);
                } else {
                    opCode = 0;
                    amtInput.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        amt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Reveals submit as soon as the amount is non-empty. The wallet row and the
            // special-offer box are shown only when the stored balance parses above zero.
            public void afterTextChanged(Editable s) {
                String amtValue = s.toString();

                if (amtValue.length() > 0) {

                    // When no balance is stored, the wallet row keeps whatever visibility it had,
                    // and only submit is toggled.
                    if (!walletAmt.isEmpty()) {
                        if (Double.parseDouble(walletAmt) > 0) {
                            rechargePayLinear.setVisibility(View.VISIBLE);
                            specialOfferCheckBox.setVisibility(View.VISIBLE);
                        } else {
                            rechargePayLinear.setVisibility(View.INVISIBLE);
                            specialOfferCheckBox.setVisibility(View.INVISIBLE);
                        }
                    }
                    submit.setVisibility(View.VISIBLE);
                } else {
                    submit.setVisibility(View.INVISIBLE);
                    rechargePayLinear.setVisibility(View.INVISIBLE);
                    specialOfferCheckBox.setVisibility(View.INVISIBLE);
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String amount = amt.getText().toString();
                // The checks run in order: a non-empty amount, then the ticked wallet box, then
                // (for prepaid only) a plan match unless the special-offer box is ticked. The
                // first failure shows a snackbar and stops.
                if (amount.isEmpty() || amount.equals(".")) {
                    showSnack("Amount should not be empty");
                } else if (!walletCheckBox.isChecked()) {
                    showSnack("Please check MolsPay Wallet");
                } else if (!isPrePost && !checkValidAmt() && !specialOfferCheckBox.isChecked())
                    showSnack("No plans available for entered amount");
                else {
                    // CALCULATE AMOUNT
                    float amountValue = Float.parseFloat(amount);
                    // A missing balance counts as 0. For example, a balance of 100 and an amount
                    // of 149 give -49, which opens the add-funds dialog. An amount of 99 gives 1,
                    // which goes to the wallet payment call.
                    final float tallyAmt = (walletAmt.isEmpty() ? 0 : Float.parseFloat(walletAmt)) - amountValue;
                    Log.i(TAG, "TALLYAMT==>> " + tallyAmt);
                    String wallet_mobile = "";
                    // The prepaid encoding includes the circle, while the postpaid one has only
                    // the amount, operator code and number. Each uses its own mode in
                    // jniGetStrings.
                    if (!isPrePost) {
                        wallet_mobile =
                                CommonUtitlites.jniGetStrings(new String[]{amount, opCode + "", opCircle, mobile.getText().toString()}, 7);
                    } else {
                        wallet_mobile = CommonUtitlites.jniGetStrings(new String[]{amount, opCode + "", mobile.getText().toString()}, 10);
                    }

                    if (tallyAmt < 0)  // insufficient balance: offer to add funds
                    {
                        Log.i(TAG, "CALLED GATEWAY");
                        // The shortfall is only logged and is not passed on.
                        float convertTally = Math.abs(tallyAmt);
                        Log.i(TAG, "CONVERTTALLY==>> " + convertTally);
                        new ThankViewDialog().showDialog(context, "Your wallet have insufficient balance.Please add funds to your MolsPay Wallet");

                    } else  //REMAINING WALLET BALANCE AVILABLE CALL WALLETMODE
                    {
                        Log.i(TAG, "CALLED WALLETAPI");
                        callWalletMobileAPI(wallet_mobile, amount);

                    }
                }
            }
        });
        rootView.findViewById(R.id.phoneBook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system contact picker limited to phone entries. The chosen entry comes
                // back through onActivityResult with SELECT_PHONE_NUMBER.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, SELECT_PHONE_NUMBER);
            }
        });

        plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map is non-empty only after a getPlans reply has been parsed. Tapping before
                // that, or after an empty reply, shows the common error dialog.
                if (plans.size() > 0)
                    showPlanDialog();
                else {
                    solderio.com.library.ThankViewDialog.showDialog(context, context.getResources().getString(R.string.common_error_response));
                }

            }
        });

        return rootView;
    }

    /**
     * The typed amount is truncated to an int before comparing. For example, "149.9" becomes 149
     * and matches a plan of 149. Plans of every type are searched, and the first match returns
     * true.
     */
    private boolean checkValidAmt() {
        int amount = (int) Float.parseFloat(amt.getText().toString());
        Set<String> it = plans.keySet();
        for (String key : it) {
            for (Plans p : plans.get(key)) {
                if (p.getAmt() == amount) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showSnack(String message) {
        Snackbar.make(layout, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Adding the transaction to the back stack under the tag lets back navigation return to this
     * screen from the replacing fragment.
     */
    public void replaceFragment(Fragment fragment, String fragmentTag) {
        ((MainActivity) context).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_main, fragment)
                .addToBackStack(fragmentTag)
                .commit();
    }

    /**
     * Builds the payment form: user id from preferences, the amount, the encoded client field,
     * fixed type and sub_type values, and the trimmed number.
     */
    private void callWalletMobileAPI(String wallet_mobile, final String amount) {
        final String number = mobile.getText().toString().trim();

        final Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPreference.getUserId(context));
        params.put("amount", amount);
        params.put("client_id", wallet_mobile);
        params.put("sub_type", "0");
        params.put("type", "1");
        params.put("number", number);

        new CustomRequest().newStringRequest(context, true, CommonUtitlites.jniGetString("", 60), params, new Response.Listener<String>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onResponse(String response) {
                // The reply's type defaults to "1" when absent. Type "2" switches the failure
                // texts to refund wording.
                try {
                    loading = false;
                    JSONObject obj = new JSONObject(response);
                    String type = "1";
                    if (obj.has("type"))
                        type = obj.getString("type");
                    if (obj.has("status") && obj.getBoolean("status")) {
                        // A successful status whose data carries errorCode is still shown as a
                        // failure dialog (code 0), with no transaction id.
                        if (obj.getJSONObject("data").has("errorCode")) {
                            String message = "Bill Payment Failed!";
                            if (type.equals("2"))
                                message = "Amount will be refund to your wallet within 48 hours";

                            SuccessDFragment.newInstance(0, "", amount, message).show(((MainActivity) context).getSupportFragmentManager(), "dialog");
                        } else {
                            // The data status maps to the dialog code: "Success" gives 1,
                            // "Pending" gives 2, and any other value gives 0 with a failure
                            // message. The transaction id is passed in all three cases.
                            String status = obj.getJSONObject("data").getString("status");
                            String rocket_trans_id = obj.getJSONObject("data").getString("rocket_trans_id");
                            String message = "Recharge Successful!";
                            Log.i(TAG, "status==>>" + status);
                            Log.i(TAG, "transactionId==>>" + rocket_trans_id);
                            if (status.equals("Success"))
                                SuccessDFragment.newInstance(1, rocket_trans_id, amount, message).show(((MainActivity) context).getSupportFragmentManager(), "dialog");
                            else if (status.equals("Pending"))
                                SuccessDFragment.newInstance(2, rocket_trans_id, amount, "If recharge has failed, your amount will be refund to your wallet within 48 hours").show(((MainActivity) context).getSupportFragmentManager(), "dialog");
                            else {

                                if (type.equals("2"))
                                    message = "If Amount is deducted from your wallet.It will be refund to your wallet within 48 hours";
                                else
                                    message = "Recharge Failed!";
                                SuccessDFragment.newInstance(0, rocket_trans_id, amount, message).show(((MainActivity) context).getSupportFragmentManager(), "dialog");
                            }
                        }
                    } else {
                        // On a false or missing status, both branches below can run. A description
                        // in data opens the wallet result dialog, and a top-level message is shown
                        // as a snackbar.
                        if (obj.has("data")) {
                            String message = obj.getJSONObject("data").getString("description");
                            solderio.com.wallet.SuccessDFragment.newInstance(false, "", amount, message, false).show(((MainActivity) context).getSupportFragmentManager(), "dialog");
                        }
                        if (obj.has("message")) {

                            String message = obj.getString("message");
                            // A message ending in a period also raises the generic error alert,
                            // before the same message is shown as a snackbar.
                            if (message.endsWith(".")) {
                                new CommonAlertDialog().showDialog(context, context.getResources().getString(R.string.common_error_msg));
                            }

                            showSnack(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable reply leaves the outcome open, so it is shown as pending.
                    SuccessDFragment.newInstance(2, "", amount, "If recharge has failed, your amount will be refund to your wallet within 48 hours").show(((MainActivity) context).getSupportFragmentManager(), "dialog");
                }
            }
        }, new Response.ErrorListener() {
            // A network error only clears the loading flag. No dialog or snackbar is shown, so the
            // user gets no result screen.
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
            }
        });
    }

    /**
     * Passes the whole plan map to the dialog. The callback runs when a plan is chosen and fills
     * in the amount and summary.
     */
    public void showPlanDialog() {
        PlanDialogFragment fragment = PlanDialogFragment.newInstance(plans);
        fragment.setCallBack(new PlanFragment.CallBack() {
            @Override
            public void close(Plans plan) {
                curPlan = plan;

                // Setting the amount fires the amount watcher, which in turn reveals submit and
                // the wallet row just as typing would.
                amt.setText(curPlan.getAmt() + "");
                String val = "Validity : " + curPlan.getValidity() + "  ";
                // Talk time is appended only when positive. For example, validity "28 days" with
                // talk time 0 shows only the validity part.
                if (curPlan.getTt() > 0)
                    val += "Talktime : " + curPlan.getTt();

                currPlan.setText(val);
            }
        });

        fragment.show(getChildFragmentManager(), "dialog");
    }

    /**
     * Runs on every resume, including when returning from the add-funds screen. It reconfigures
     * the shared MainActivity toolbar for this screen and hides bottom navigation, the wallet
     * balance and the other header items.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) context).homeImg.setVisibility(View.GONE);
        ((MainActivity) context).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity) context).headLinear.setGravity(Gravity.LEFT);
        ((MainActivity) context).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity) context).toolbarTxt.setText("Mobile Recharge");

        ((MainActivity) context).bottomNavigationView.setVisibility(View.GONE);

        Log.i("TAG", "get create tooltxt==>> " + ((MainActivity) context).toolbarTxt.getText().toString());
        ((MainActivity) getActivity()).humbericon.setVisibility(View.GONE);
        ((MainActivity) getActivity()).backicon.setVisibility(View.VISIBLE);
        ((MainActivity) context).notificationFrame.setVisibility(View.GONE);
        ((MainActivity) context).walletBalanceLinear.setVisibility(View.GONE);
        ((MainActivity) context).aadharLinear.setVisibility(View.GONE);
    }

    /**
     * A request is sent for each operator selection or confirmed lookup. Replies are not matched
     * to requests, so a late reply for an earlier operator overwrites the map.
     */
    private void getPlans(int opCode, String circle) {
        if (circle == null)
            return;
        Map<String, String> p = new HashMap<>();
        p.put("client_id", CommonUtitlites.jniGetStrings(new String[]{opCode + "", circle}, 6));
        p.put("type", "7");

        new CustomRequest().newStringRequest(context, true, CommonUtitlites.jniGetString("", 60), p, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray ar = new JSONArray(response);
                    // The map is cleared only after the body parses as an array. A non-array reply
                    // keeps the old plans, while a bad item partway through leaves only the items
                    // before it.
                    plans.clear();
                    for (int i = 0; i < ar.length(); i++) {
                        JSONObject o = ar.getJSONObject(i);
                        Plans pl = new Plans(o.getInt("amount"), o.getString("plan_type"), o.getString("remark"), o.getDouble("talktime"), o.getString("validity"));
                        String type = pl.getPlanType();
                        if (!plans.containsKey(type)) {
                            plans.put(type, new ArrayList<Plans>());
                        }
                        plans.get(type).add(pl);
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
     * The cached reply is shown first, so the spinner fills immediately. The network reply is then
     * saved to the cache and processed again.
     */
    private void getOperators() {
        process(SharedPreference.getOperator(context));
        Map<String, String> p = new HashMap<>();
        p.put("client_id", CommonUtitlites.jniGetStrings(new String[]{""}, 1));
        p.put("type", "7");

        new CustomRequest().newStringRequest(context, false, CommonUtitlites.jniGetString("", 60), p, new Response.Listener<String>() {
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
     * Rebuilds the list with the placeholder first and then one entry per array item, in reply
     * order. A fresh adapter is set each time. If the body is not a JSON array, the list and
     * adapter are left unchanged.
     */
    private void process(String response) {
        try {
            JSONArray ar = new JSONArray(response);
            operators.clear();
            operators.add(new Operator("0", "Select Operator", 0));
            for (int i = 0; i < ar.length(); i++) {
                JSONObject o = ar.getJSONObject(i);
                operators.add(new Operator(o.getString("margin"), o.getString("operator_name"), o.getInt("operator_code")));
            }
            adapter = new OperatorAdapter(context);
            operator.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The number is sent with a +91 prefix, and only the first element of the reply array is read.
     */
    private void checkNumber(String number) {
        Map<String, String> p = new HashMap<>();
        p.put("client_id", CommonUtitlites.jniGetStrings(new String[]{"+91" + number}, 0));
        p.put("type", "7");

        new CustomRequest().newStringRequest(context, true, CommonUtitlites.jniGetString("", 60), p, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray ar = new JSONArray(response);
                    JSONObject o = ar.getJSONObject(0);
                    opCode = o.getInt("operator_code");
                    opName = o.getString("operator_name");

                    if (o.has("operator_circle")) {
                        JSONObject circle = o.getJSONObject("operator_circle");
                        opCircle = circle.getString("circle_code");
                        circleName = circle.getString("circle_name");
                    } else {
                        if (opCode == 53) // fallback circle for operator 53
                        {
                            opCircle = "TN";
                            circleName = "Tamil_Nadu";
                        } else {
                            opCircle = "";
                            circleName = "";
                        }
                    }

                    // Scans for the operator whose code matches the lookup. If none matches, the
                    // spinner keeps its current selection and no plans are requested here.
                    int index = 0;
                    for (Operator op : operators) {
                        if (op.getOp_code() == opCode) {
                            // the same operator selects nothing new, so its plans of this circle are fetched here
                            if (operator.getSelectedItemPosition() == index) {
                                getPlans(opCode, opCircle);
                            }
                            operator.setSelection(index);
                            break;
                        }
                        index++;
                    }
                    // These controls are revealed only after a successful parse. Checking prepaid
                    // also clears isPrePost through its listener.
                    radioGroup.setVisibility(View.VISIBLE);
                    prepaid.setChecked(true);
                    amtInput.setVisibility(View.VISIBLE);
                    plan.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    // A reply that is not the expected shape still reveals the controls, so the
                    // operator can be picked by hand from the spinner.
                    try {
                        Snackbar.make(layout, "Unable to find operator for the mobile number", Snackbar.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    radioGroup.setVisibility(View.VISIBLE);
                    plan.setVisibility(View.VISIBLE);
                    amtInput.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Strips "+91" and spaces from the picked number. For example, "+91 12345 67890" becomes
     * "1234567890". Ten digits trigger the mobile watcher and so start the operator lookup.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_PHONE_NUMBER && resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            String[] PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER};
            Cursor c = getContext().getContentResolver().query(contactData, PROJECTION, null, null, null);
            if (c != null && c.moveToFirst()) {
                String phone = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace("+91", "").replace(" ", "");
                mobile.setText(phone);
            }
            c.close();
        }
    }

    /**
     * Inflates the add-funds prompt with the given message. Its proceed button swaps in
     * AddFundsFragment and dismisses the dialog through the outer dialog field, which is why that
     * field is assigned before show.
     */
    public class ThankViewDialog {
        public void showDialog(Activity activity, String msg) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AlertDialog.Builder builder;

            final View dialogView = inflater.inflate(R.layout.dfragment_activate_wallet, null);

            TextView content_txt = dialogView.findViewById(R.id.content_txt);
            content_txt.setText(msg);
            TextView proceed_txt = dialogView.findViewById(R.id.proceed_txt);
            proceed_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddFundsFragment fragment = AddFundsFragment.newInstance();
                    replaceFragment(fragment, "AddFundsFragment");
                    dialog.dismiss();
                }
            });
            builder = new AlertDialog.Builder(context);
            builder.setView(dialogView);
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Reads the outer operators list directly, so a new adapter after each refresh makes the
     * spinner reflect the rebuilt list. Selection relies on positions, not on getItem.
     */
    public class OperatorAdapter extends BaseAdapter {
        LayoutInflater inflter;
        Context context;

        public OperatorAdapter(Context context) {
            this.context = context;
            inflter = (LayoutInflater.from(context));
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
        public View getView(int i, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, without reusing convertView. Each row shows
            // only the operator name at that index.
            View view = inflter.inflate(R.layout.operator_spinner, null);
            TextView tv = view.findViewById(R.id.spinner_txt);
            tv.setText(operators.get(i).getOp_name());
            return view;
        }
    }
}
