/*
 * Runs a landline bill-payment screen: it fills an operator spinner from cached JSON and then from
 * the network, shows extra account fields for some operator codes, checks the form, and compares
 * the amount with the stored wallet balance. When the balance is too low it offers an add-funds
 * dialog; otherwise it posts the payment and shows a result dialog built from the reply. The
 * operators list, the opCode field set by the spinner listener and the walletAmt string read when
 * the view is built are shared between the listeners. The host activity is kept in context and
 * cast to MainActivity for dialogs, fragment swaps and toolbar changes, so the fragment only works
 * inside that activity.
 */
package solderio.com.datacard;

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
import solderio.com.library.CommonAlertDialog;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;
import solderio.com.recharge.SuccessDFragment;
import solderio.com.recharge.entity.Operator;
import solderio.com.recharge.entity.Plans;
import solderio.com.wallet.AddFundsFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandlineFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    Activity context;
    EditText mobile,std,cust_num,amt;
    LinearLayout payLinear,payBalanceLinear;
    CheckBox walletCheckBox,individual;
    TextView submitTxt,walletBalanceTxt,payBalanceTxt;
    View layout,spinner,plan;
    TextInputLayout cust_number,amtInput;
    Spinner operator;
    Dialog dialog;
    /**
     * The two strings go into the arguments bundle so they come back in onCreate, including after
     * the system recreates the fragment.
     */
    public static LandlineFragment newInstance(String param1, String param2) {
        LandlineFragment fragment = new LandlineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public LandlineFragment() {
        // Required empty public constructor
    }

    /**
     * Request code passed to startActivityForResult for the contact picker and matched again in
     * onActivityResult to recognise that result.
     */
    private final int SELECT_PHONE_NUMBER = 123;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the empty constructor, and then both
        // param fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    /**
     * Cleared by both the success and error callbacks of the payment request.
     */
    boolean loading;
    /**
     * Index 0 is always the "Select Operator" placeholder added by process, so spinner positions
     * match list indices directly.
     */
    ArrayList<Operator> operators = new ArrayList<>();
    HashMap<String,ArrayList<Plans>> plans  = new HashMap<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =inflater.inflate(R.layout.fragment_landline, container, false);
        // Must be assigned before the SharedPreference reads and before getOperators, since both
        // use this context.
        context=getActivity();
        mobile=(EditText)view.findViewById(R.id.mobile_edtxt);
        std=(EditText)view.findViewById(R.id.std_code);
        cust_num=(EditText)view.findViewById(R.id.customer_acc);
        operator=(Spinner)view.findViewById(R.id.operatorSpinner);
        layout=view.findViewById(R.id.rootLayout);
        amtInput=(TextInputLayout)view.findViewById(R.id.amtInput);
        cust_number=(TextInputLayout)view.findViewById(R.id.cust_acc);
        spinner=view.findViewById(R.id.spinner);
        amt=(EditText)view.findViewById(R.id.amount);
        amt.setVisibility(View.VISIBLE);
        payLinear=(LinearLayout)view.findViewById(R.id.pay_linear);
        walletCheckBox=(CheckBox)view.findViewById(R.id.wallet_checkbox);
        walletBalanceTxt=(TextView)view.findViewById(R.id.wallet_balance_txt);
        payBalanceLinear=(LinearLayout)view.findViewById(R.id.pay_balance_linear);
        payBalanceTxt=(TextView)view.findViewById(R.id.pay_balance_txt);
        submitTxt=(TextView)view.findViewById(R.id.submit_txt);
        // The balance is read only once here, so a balance change made elsewhere shows up only
        // when the view is rebuilt; an empty string stands for no stored balance.
        walletAmt= SharedPreference.getWalletAmt(context);
        walletBalanceTxt.setText(getResources().getString(R.string.rs)+" "+walletAmt);
        individual=(CheckBox)view.findViewById(R.id.individualConnection);
        operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the placeholder, so picking it changes nothing and leaves opCode
                // and the field visibility from the previous choice.
                if(position>0){
                    Operator op=operators.get(position);
                    opCode=op.getOp_code();
                    // Code 86 shows both the connection checkbox and the account field, code 33
                    // only the account field, and any other code hides both; the submit handler
                    // checks the same codes when adding extra parameters.
                    if(op.getOp_code()==86)
                    {
                        individual.setVisibility(View.VISIBLE);
                        cust_number.setVisibility(View.VISIBLE);
                    }
                    else if(op.getOp_code()==33)
                    {
                        cust_number.setVisibility(View.VISIBLE);
                        individual.setVisibility(View.GONE);
                    }
                    else {
                        individual.setVisibility(View.GONE);
                        cust_number.setVisibility(View.GONE);
                    }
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
                editable.toString().length();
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
                // A non-empty amount shows the submit button; the pay row shows only when a
                // balance is stored and above zero, and is left as it was when no balance is
                // stored.
                if(editable.toString().length()>0){
                    {
                        if(!walletAmt.isEmpty())
                        {
                            if(Double.parseDouble(walletAmt)>0)
                            {
                                payLinear.setVisibility(View.VISIBLE);
                            }
                            else {
                                payLinear.setVisibility(View.INVISIBLE);
                            }

                        }
                        submitTxt.setVisibility(View.VISIBLE);
                    }

                }
                else
                {
                    submitTxt.setVisibility(View.INVISIBLE);
                }
            }
        });
        submitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order STD code, number, operator and amount, and the first failure
                // shows a snackbar and stops the submit.
                String amount=amt.getText().toString();
                if(isEmpty(std)){
                    showSnack("STD should not be empty");
                    return;
                }
                if(isEmpty(mobile)){
                    showSnack("customer number should not be empty");
                    return;
                }
                if(operator.getSelectedItemPosition()==0){
                    showSnack("Select operator should not be empty");
                    return;
                }
                // A lone "." is rejected here because Float.parseFloat cannot read it further
                // down.
                if(amount.isEmpty() || amount.equals(".")){
                    showSnack("Amount should not be empty");
                    return;
                }
                    // The native helper receives the amount, operator code, the user's stored
                    // mobile, the entered number and the STD code, and its result becomes the
                    // client_id; operator-specific fields are appended to it below as "&key=value"
                    // text.
                    String encryString = CommonUtitlites.jniGetStrings(new String[]{amount, opCode + "", SharedPreference.getUsermobile(context), mobile.getText().toString(),std.getText().toString()}, 9);
                    if(opCode==86)
                    {
                        // For codes 86 and 33 the account number becomes required, and it is
                        // checked only after the base string is built.
                        if(isEmpty(cust_num)){
                            showSnack("Customer account number should not be empty");
                            return;
                        }
                        // The checkbox state picks which of the two type values is sent with the
                        // account number.
                        encryString+="&bsnl_type="+(individual.isChecked()?"LLI":"LLC")+"&cust_acc="+cust_num.getText().toString();
                    }
                    else if(opCode==33)
                    {
                        if(isEmpty(cust_num)){
                            showSnack("Customer account number should not be empty");
                            return;
                        }
                        encryString+="&cust_acc="+cust_num.getText().toString();

                    }
                // Example: with a stored balance of "500" and an amount of "120", tally is 380, so
                // the payment call runs; an amount of "650" gives -150 and opens the add-funds
                // dialog instead. An empty balance counts as 0, so every positive amount fails the
                // check.
                float amtvalue=Float.parseFloat(amount);
                float tally = (walletAmt.isEmpty() ? 0 : Float.parseFloat(walletAmt)) - amtvalue;
                Log.i(TAG, "TALLYAMT==>> " + tally);
                if (tally < 0) {
                    // The absolute shortfall is only logged; the dialog text does not include it.
                    float convertTally = Math.abs(tally);
                    Log.i(TAG, "CONVERTTALLY==>> " + convertTally);
                    new ThankViewDialog().showDialog(context, "Your wallet not have enough balance.Please add funds to your MolsPay Wallet");
                } else {
                    Log.i(TAG, "CALLED WALLETAPI");
                    callWalletMobileAPI(encryString, amount);
                }
            }
        });
        view.findViewById(R.id.phoneBook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, SELECT_PHONE_NUMBER);
            }
        });
        getOperators();
        return view;
    }
    String walletAmt = "";
    String TAG = getClass().getName();
/**
 * Posts the payment as form parameters: clientId is the encoded string built in the submit
 * handler, amount is the raw text, and number is the trimmed phone field; sub_type and type are
 * fixed values.
 */
private void callWalletMobileAPI(String clientId,String amount){
    String number=mobile.getText().toString().trim();
    Map<String, String> parameters=new HashMap<>();
    parameters.put("user_id",SharedPreference.getUserId(context));
    parameters.put("amount",amount);
    parameters.put("client_id",clientId);
    parameters.put("sub_type","0");
    parameters.put("type","6");
    parameters.put("number",number);
    // The endpoint address comes from the native helper; getOperators uses the same call.
    String Url= CommonUtitlites.jniGetString("",60);
    new CustomRequest().newStringRequest(context, true, Url, parameters, new Response.Listener<String>() {
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onResponse(String response) {
            try{
            loading=false;
            JSONObject mainobject = new JSONObject(response);
                // Type defaults to "1" when the reply has none; only "2" changes the failure text
                // to the refund notice.
                String type="1";
            if(mainobject.has("type"))
                type=mainobject.getString("type");
            // On a true status the data object must be present; if it has no errorCode, its status
            // decides the dialog: "Success" gives code 1, "Pending" gives code 2, and any other
            // value gives code 0. A missing key throws JSONException and ends in the pending
            // dialog of the catch block.
            if(mainobject.has("status") && mainobject.getBoolean("status"))
            {
                // An errorCode in data is a failure and its dialog is the only outcome.
                if(mainobject.getJSONObject("data").has("errorCode")){
                    String message=type.equals("2")?"Amount will be refund to your wallet within 48 hours":"Bill Payment Failed!";
                    SuccessDFragment.newInstance(0,"",amount,message).show(((MainActivity)context).getSupportFragmentManager(), "dialog");
                    return;
                }
                // Example: {"status":true,"data":{"status":"Pending","rocket_trans_id":"T1"}}
                // shows dialog 2 with id "T1" and the refund notice.
                String status=mainobject.getJSONObject("data").getString("status");
                String rocket=mainobject.getJSONObject("data").getString("rocket_trans_id");
                String message="Bill payment Successful!";
                if(status.equals("Success"))
                    SuccessDFragment.newInstance(1,rocket,amount,message).show(((MainActivity)context).getSupportFragmentManager(), "dialog");
                    else if(status.equals("Pending"))
                    SuccessDFragment.newInstance(2,rocket,amount,"If recharge has failed, your amount will be refund to your wallet within 48 hours").show(((MainActivity)context).getSupportFragmentManager(), "dialog");
                    else {
                    message="Bill Payment Failed!";
                    if(type.equals("2")){
                        message="Amount will be refund to your wallet within 48 hours";
                    }
                    SuccessDFragment.newInstance(0,rocket,amount,message).show(((MainActivity)context).getSupportFragmentManager(), "dialog");
                    }
            }
                else {
                // A false or missing status can show both a wallet-package result dialog with the
                // data description and a snackbar with the message, since the two checks are
                // independent.
                Log.i(TAG,"PAYMENTFAILED");
                if(mainobject.has("data"))
                {
                    String message=mainobject.getJSONObject("data").getString("description");
                    solderio.com.wallet.SuccessDFragment.newInstance(false,"",amount,message,false).show(((MainActivity)context).getSupportFragmentManager(), "dialog");
                }
                if(mainobject.has("message"))
                {
                    String message=mainobject.getString("message");
                    // A message ending in a period also opens the generic error alert, and the
                    // snackbar is shown either way.
                    if(message.endsWith("."))
                    {
                        new CommonAlertDialog().showDialog(context, context.getResources().getString(R.string.common_error_msg));
                    }
                    showSnack(message);
                }
                }
            } catch (JSONException e) {
            e.printStackTrace();
            // An unreadable reply leaves the outcome open, so it is shown as pending.
            SuccessDFragment.newInstance(2,"",amount,"If recharge has failed, your amount will be refund to your wallet within 48 hours").show(((MainActivity)context).getSupportFragmentManager(), "dialog");
        }
        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A network error only clears the flag; the user sees no dialog or snackbar.
            loading=false;
        }
    });
}
    /**
     * Replaces whatever is in container_main and pushes the change on the back stack under the
     * given name, so Back returns to this screen.
     */
    public void replaceFragment(Fragment someFragment,String backstack) {
        FragmentTransaction transaction = (((MainActivity)context).getSupportFragmentManager()).beginTransaction();
        transaction.replace(R.id.container_main, someFragment);
        transaction.addToBackStack(backstack);
        transaction.commit();
    }
    public class ThankViewDialog {

        /**
         * Inflates with the fragment's context and stores the built dialog in the fragment's
         * dialog field, which the proceed handler dismisses.
         */
        public void showDialog(Activity activity, String content) {
            View dialogView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.dfragment_activate_wallet, null);
            ((TextView)dialogView.findViewById(R.id.content_txt)).setText(content);
            ((TextView) dialogView.findViewById(R.id.proceed_txt)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the add-funds screen first, then closes this dialog.
                    AddFundsFragment fragment = AddFundsFragment.newInstance();
                    replaceFragment(fragment, "AddFundsFragment");
                    dialog.dismiss();
                }
            });

            android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(context);
            adb.setView(dialogView);
            dialog = adb.create();
            dialog.show();
        }

    }
    /**
     * The snackbar is anchored to the root layout, so it needs onCreateView to have run.
     */
    private void showSnack(String msg){
        Snackbar.make(layout,msg,Snackbar.LENGTH_LONG).show();
    }
    /**
     * Only a zero-length field counts as empty; text made of spaces passes.
     */
    boolean isEmpty(EditText editText){
        return editText.getText().toString().isEmpty();

    }
    @Override
    public void onResume() {
        // Sets up the host toolbar for this screen on every resume: it shows the "Landline bill"
        // title and back icon and hides the home image, bottom navigation, menu icon,
        // notifications, wallet balance and aadhar rows.
        super.onResume();
        ((MainActivity)context).homeImg.setVisibility(View.GONE);
        ((MainActivity)context).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity)context).headLinear.setGravity(Gravity.LEFT);
        ((MainActivity)context).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity)context).toolbarTxt.setText("Landline bill");
        ((MainActivity)context).bottomNavigationView.setVisibility(View.GONE);
        Log.i("TAG","get create tooltxt==>> "+ ((MainActivity)context).toolbarTxt.getText().toString());
        ((MainActivity) getActivity()).humbericon.setVisibility(View.GONE);
        ((MainActivity) getActivity()).backicon.setVisibility(View.VISIBLE);
        ((MainActivity) context).notificationFrame.setVisibility(View.GONE);
        ((MainActivity)context).walletBalanceLinear.setVisibility(View.GONE);
        ((MainActivity) context).aadharLinear.setVisibility(View.GONE);
    }
    /**
     * Stays 0 until a real operator is picked, so the submit's code checks fall through to no
     * extra fields.
     */
    int opCode;
    /**
     * Cached JSON is parsed first so the spinner fills at once; a successful reply then overwrites
     * the cache and rebuilds the list, while a failed request keeps the cached list.
     */
    private void getOperators(){
        String cached=SharedPreference.getLandline(context);
        process(cached);
        Map<String,String> args=new HashMap<>();
        // The client_id here comes from the native helper given a single empty string, and type
        // "7" is sent alongside it.
        args.put("client_id",CommonUtitlites.jniGetStrings(new String[]{""},3));
        args.put("type","7");
        (new CustomRequest()).newStringRequest(context, false, CommonUtitlites.jniGetString("", 60), args, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                SharedPreference.setLandline(context,s);
                process(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }
    /**
     * Rebuilds the list from a JSON array of objects with margin, operator_name and operator_code,
     * always putting the placeholder first, then sets a fresh adapter. Text that is not a JSON
     * array makes the parse fail before the list is touched, so the spinner keeps its previous
     * state; a bad element part-way through leaves the list partly rebuilt without a new adapter.
     */
    private void process(String results){
        try {
            JSONArray array=new JSONArray(results);
            operators.clear();
            operators.add(new Operator("0","Select Operator",0));
            for (int i=0;i<array.length();i++)
            {
                JSONObject object=array.getJSONObject(i);
                Operator operator=new Operator(object.getString("margin"),object.getString("operator_name"),object.getInt("operator_code"));
                operators.add(operator);
            }
            operator.setAdapter(new LandlineFragment.OperatorAdapter(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the fragment's operators list directly, so its count and labels follow whatever
     * process last loaded; BaseAdapter uses getView for the drop-down rows as well.
     */
    public class OperatorAdapter extends BaseAdapter{
        Context context;
        LayoutInflater inflter;
        public OperatorAdapter( Context applicationContext) {
            context = applicationContext;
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
            // A new row is inflated on every call, and the view handed in for reuse is ignored.
            view = inflter.inflate(R.layout.operator_spinner, null);
            TextView name=(TextView)view.findViewById(R.id.spinner_txt);
            name.setText(operators.get(i).getOp_name());
            return view;
        }
    }
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only a successful result from the contact picker is handled; a cancel or another request
        // code is ignored.
        if (reqCode == SELECT_PHONE_NUMBER && resultCode == Activity.RESULT_OK) {
            // Get the URI that points to the selected contact
            Uri contactUri = data.getData();

            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
            Cursor cursor = getContext().getContentResolver()
                    .query(contactUri, projection, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int numberColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String number = cursor.getString(numberColumnIndex);

                // Strips the "+91" prefix and all spaces, so "+91 12345 67890" becomes
                // "1234567890".
                number = number.replace("+91", "").replace(" ", "");
                mobile.setText(number);
            }
            // The cursor is closed whenever the query returned one, even when it had no rows.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
