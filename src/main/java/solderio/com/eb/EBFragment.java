/*
 * Runs an electricity bill payment screen. A provider list fills a spinner, first from a cached
 * reply and then from the server. The chosen provider code decides which extra inputs appear and
 * how the request id is built. Submitting asks the server for the due amount through getBill. A
 * nonzero amount opens showBillDialog, which compares it with the stored wallet balance and either
 * offers to add funds or pays through callWalletMobileAPI, whose reply becomes a result dialog.
 * The listeners share ebArrayList, ebProvider and walletAmt, and ebProvider is set only by the
 * operator listener, so a provider must be chosen before submit or pay run.
 */
package solderio.com.eb;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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
import solderio.com.wallet.AddFundsFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EBFragment extends Fragment {
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";
  Activity context;
  View layout;
  LinearLayout payLinear;
  CheckBox walletCheckBox;
  TextView walletBalanceTxt;
  LinearLayout payBalanceLinear;
  TextView payBalanceTxt;
  TextView submitTxt;
  EditText amountTxt;
  Dialog dialog;
  FrameLayout dummyFrame;
  TextInputLayout amtInput;
  boolean loading;
  TextInputLayout acc, billUnit;
  EditText acc_num, bill_unit;
  Spinner operator, processing_cycle;
  View pc,submit;
  private String mParam1;
  private String mParam2;
  /**
   * Index 0 always holds the "Select operator" placeholder added by process, so spinner positions
   * map directly onto list indices and real providers start at 1.
   */
  ArrayList<EB> ebArrayList = new ArrayList<>();
  /**
   * An empty string stands for an unknown balance. showBillDialog treats it as 0, and the amount
   * watcher in onResume leaves the pay section alone.
   */
  String walletAmt = "";
  String TAG = getClass().getName();
  /**
   * Set only when a real provider (position above 0) is selected. Choosing the placeholder again
   * hides the inputs but leaves this value unchanged.
   */
  EB ebProvider = null;


  public EBFragment() {
    // Required empty public constructor
  }

  /**
   * Both strings go into the arguments bundle so they survive recreation of the fragment; onCreate
   * reads them back into mParam1 and mParam2.
   */
  public static EBFragment newInstance(String param1, String param2) {
    EBFragment fragment = new EBFragment();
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
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_eb, container, false);
    context = getActivity();
    operator = view.findViewById(R.id.operatorSpinner);
    processing_cycle = view.findViewById(R.id.processingCycleSpinner);
    pc = view.findViewById(R.id.processing_cycle);
    submit = view.findViewById(R.id.submit_txt);
    layout = view;
    acc = view.findViewById(R.id.acc);
    billUnit = view.findViewById(R.id.billUnit);
    amtInput = view.findViewById(R.id.amtInput);
    acc_num = view.findViewById(R.id.acc_number);
    bill_unit = view.findViewById(R.id.bill_unit);
    amountTxt = view.findViewById(R.id.amount);
    payLinear = view.findViewById(R.id.pay_linear);
    walletCheckBox = view.findViewById(R.id.wallet_checkbox);
    walletBalanceTxt = view.findViewById(R.id.wallet_balance_txt);
    payBalanceLinear = view.findViewById(R.id.pay_balance_linear);
    payBalanceTxt = view.findViewById(R.id.pay_balance_txt);
    submitTxt = view.findViewById(R.id.submit_txt);
    dummyFrame = view.findViewById(R.id.dummy_frame);


    // The wallet balance is read once when the view is created; showBillDialog compares the bill
    // against this stored string.
    walletAmt = SharedPreference.getWalletAmt(context);
    String balanceStr = getResources().getString(R.string.rs) + " " + walletAmt;
    walletBalanceTxt.setText(balanceStr);
    // Called after the views are bound because process sets the adapter on operator.
    getEbOperator();

    operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Every selection first hides all optional inputs and then shows only the ones its code
        // needs, so switching providers never leaves the previous provider's fields visible. The
        // amount field stays hidden in every case.
        acc.setVisibility(View.GONE);
        billUnit.setVisibility(View.GONE);
        pc.setVisibility(View.GONE);
        amountTxt.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        // Position 0 is the placeholder, so only the hidden state applies.
        if (position > 0) {
          EB eb = ebArrayList.get(position);
          ebProvider = eb;
          String code = eb.getProviderCode();
          acc.setVisibility(View.VISIBLE);
          submit.setVisibility(View.VISIBLE);
          // "MDE" needs an account number, a bill unit and a processing cycle from 0 to 8. The
          // first spinner item is a prompt that submit rejects by checking for position 0.
          if (code.equals("MDE")) {
            billUnit.setVisibility(View.VISIBLE);
            pc.setVisibility(View.VISIBLE);
            billUnit.setHint("Bill Unit");
            String[] items = new String[]{"Processing cycle", "0", "1", "2", "3", "4", "5", "6", "7", "8"};

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                    R.layout.operator_spinner, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            processing_cycle.setAdapter(adapter);
          } else if (code.equals("REE")) {
            billUnit.setVisibility(View.VISIBLE);
            billUnit.setHint("Cycle number");
          } else if (code.equals("TPE")) {
            pc.setVisibility(View.VISIBLE);
            String[] items = new String[]{"City", "AHMEDABAD", "AGRA", "BHIWANDI", "SURAT"};
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            processing_cycle.setAdapter(adapter);

          }
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }

    });

    submitTxt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The provider name is URL encoded as UTF-8; if that encoding were unsupported, the raw
        // name would be kept.
        String provider = ebProvider.getProvider();
        try {
          provider = URLEncoder.encode(provider, "utf-8");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        String code = ebProvider.getProviderCode();
        // Checks run in order and the first failure shows a snackbar and stops. For example, an
        // "MDE" entry with the account filled but the bill unit empty reports the bill unit,
        // whatever the spinner shows.
        if (code.equals("MDE")) {
          if (isEmpty(acc_num)) {
            showSnack("Please enter your Eb number");
          } else if (isEmpty(bill_unit)) {
            showSnack("Please enter your Eb bill unit");
          } else if (processing_cycle.getSelectedItemPosition() == 0) {
            showSnack("Please select processing cycle");
          } else {
            // The argument order must match the one built for payment in showBillDialog; only the
            // last element differs, "" here and "123" there.
            String client_id = CommonUtitlites.jniGetStrings(new String[]{provider, code, getText(acc_num), "10",
                            getText(bill_unit), processing_cycle.getSelectedItem().toString(), ""},
                    14);
            getBill(client_id);
          }
        } else if (code.equals("REE")) {
          if (isEmpty(acc_num)) {
            showSnack("Please enter your account number");
          } else if (isEmpty(bill_unit)) {
            showSnack("Please enter your Cycle number");
          } else {
            String client_id = CommonUtitlites.jniGetStrings(new String[]{provider, code, getText(acc_num),
                    "10", getText(bill_unit), ""}, 15);
            getBill(client_id);
          }
        } else if (code.equals("TPE")) {
          if (isEmpty(acc_num)) {
            showSnack("Please enter your account number");
          } else if (processing_cycle.getSelectedItemPosition() == 0) {
            showSnack("Please select your city");
          } else {
            String client_id = CommonUtitlites.jniGetStrings(new String[]{provider, code, getText(acc_num),
                    "10", processing_cycle.getSelectedItem().toString(), ""}, 16);
            getBill(client_id);
          }
        } else {
          // Any code other than the three above needs only the account number.
          if (isEmpty(acc_num)) {
            showSnack("Please enter your account number");
          } else {
            // Uses a different index than the pay step in showBillDialog, which also adds the
            // amount to the array.
            String client_id = CommonUtitlites.jniGetStrings(new String[]{provider, code, getText(acc_num)}, 12);
            getBill(client_id);
          }
        }
      }
    });
    return view;
  }

  /**
   * Posts the payment with the user id, amount, client id, the trimmed account number and fixed
   * type "3" and sub_type "0". The JSON reply is mapped onto a SuccessDFragment state: 1 for
   * "Success", 2 for "Pending" or an unreadable reply, and 0 for any other outcome.
   */
  private void callWalletMobileAPI(final String clientId, final String amt) {
    final String number = acc_num.getText().toString().trim();
    Map<String, String> params = new HashMap<String, String>();
    params.put("user_id", SharedPreference.getUserId(context));
    params.put("amount", amt);
    params.put("client_id", clientId);
    params.put("sub_type", "0");
    params.put("type", "3");
    params.put("number", number);
    CustomRequest customRequest = new CustomRequest();
    customRequest.newStringRequest(context, true, CommonUtitlites.jniGetString("", 60), params, new Response.Listener<String>() {
      @TargetApi(Build.VERSION_CODES.LOLLIPOP)
      @Override
      public void onResponse(String response) {
        try {
          loading = false;
          JSONObject jsonObject = new JSONObject(response);
          // Defaults to "1" when the reply has no type. Only "2" changes the failure text to the
          // refund message.
          String uType = "1";
          if (jsonObject.has("type")) {
            uType = jsonObject.getString("type");
          }
          // A missing or false status skips the data checks and goes to the failure branch below.
          if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
            String message = "Bill payment Successful!";
            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
            // An errorCode in data is a failure and its dialog is the only outcome.
            if (jsonObject1.has("errorCode")) {
              String errorMessage;
              if (uType.equals("2")) {
                errorMessage = "Amount will be refund to your wallet within 48 hours";
              } else {
                errorMessage = "Bill Payment Failed!";
              }
              SuccessDFragment successDFragment = SuccessDFragment.newInstance(0, "",
                      amt, errorMessage);
              successDFragment.show(((MainActivity) context).getSupportFragmentManager(), "dialog");
              return;
            }
            // A missing status or rocket_trans_id throws JSONException, which is caught below and
            // shows the pending dialog.
            String status = jsonObject.getJSONObject("data").getString("status");
            String rocket_trans_id = jsonObject.getJSONObject("data").getString("rocket_trans_id");

            // Exact, case-sensitive matches. Any other status text, such as "Failed", takes the
            // final branch with state 0.
            if (status.equals("Success")) {
              SuccessDFragment successDFragment = SuccessDFragment.newInstance(1, rocket_trans_id,
                      amt, message);
              successDFragment.show(((MainActivity) context).getSupportFragmentManager(), "dialog");
            } else if (status.equals("Pending")) {
              message = "If recharge has failed, your amount will be refund to your wallet within " +
                      "48 hours";
              SuccessDFragment successDFragment = SuccessDFragment.newInstance(2, rocket_trans_id,
                      amt, message);
              successDFragment.show(((MainActivity) context).getSupportFragmentManager(), "dialog");
            } else {
              if (uType.equals("2")) {
                message = "Amount will be refund to your wallet within 48 hours";
              } else {
                message = "Bill Payment Failed!";
              }

              SuccessDFragment successDFragment = SuccessDFragment.newInstance(0, rocket_trans_id,
                      amt, message);
              successDFragment.show(((MainActivity) context).getSupportFragmentManager(), "dialog");
            }

          } else {
            Log.i(TAG, "PAYMENTFAILED");
            if (jsonObject.has("data")) {
              JSONObject jsonObject1 = jsonObject.getJSONObject("data");
              String des = jsonObject1.getString("description");
              solderio.com.wallet.SuccessDFragment successDFragment = solderio.com.wallet.SuccessDFragment.newInstance(false, "", amt,
                      des, false);
              successDFragment.show(((MainActivity) context).getSupportFragmentManager(), "dialog");
            }
            if (jsonObject.has("message")) {
              String message = jsonObject.getString("message");
              // A message ending in a period also opens the generic error alert, in addition to
              // the snackbar.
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
          SuccessDFragment successDFragment = SuccessDFragment.newInstance(2, "", amt,
                  "If recharge has failed, your amount will be refund to your wallet within 48 hours");
          successDFragment.show(((MainActivity) context).getSupportFragmentManager(), "dialog");
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // A network failure only clears loading and shows nothing to the user.
        loading = false;
      }
    });
  }

  /**
   * Adds the transaction to the back stack under the tag, so Back returns to this screen. context
   * must be a MainActivity or the cast throws.
   */
  public void replaceFragment(Fragment fragment, String tag) {
    FragmentTransaction fragmentTransaction = ((MainActivity)
            context).getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.container_main, fragment).addToBackStack(tag).commit();
  }

  /**
   * Anchored on the root view saved in onCreateView, so it needs the view to exist.
   */
  private void showSnack(String message) {
    Snackbar.make(layout, message, Snackbar.LENGTH_LONG).show();
  }

  /**
   * Does not trim, so a field holding only spaces counts as filled.
   */
  private boolean isEmpty(EditText etText) {
    return getText(etText).isEmpty();
  }

  private String getText(EditText etText) {
    return etText.getText().toString();
  }

  /**
   * Sends type "7" with the built client id. A reply with resp_code must hold
   * particulars.due_amount, and only the exact text "0" counts as no bill, so "0.00" would open
   * the dialog. Without resp_code, the reply's message is shown. Parse and network errors leave
   * the screen unchanged.
   */
  private void getBill(String clientId) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("client_id", clientId);
    params.put("type", "7");
    CustomRequest customRequest = new CustomRequest();

    customRequest.newStringRequest(context, true, CommonUtitlites.jniGetString("", 60), params, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        try {
          JSONObject object = new JSONObject(response);
          if (object.has("resp_code")) {
            String amt = object.getJSONObject("particulars").getString("due_amount");
            if (!amt.equals("0")) {
              showBillDialog(amt);
            } else {
              showSnack("No new bills available");
            }
          } else {
            String message = object.getString("message");
            showSnack(message);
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

  public void showBillDialog(String amount) {
    final Dialog dialog = new Dialog(getActivity(), R.style.Theme_CustomDialog);
    // requestFeature has to run before setContentView, otherwise the platform throws.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.eb_pay);
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    TextView billAmtTxt = dialog.findViewById(R.id.billAmt);
    final String amt = amount;
    String prefix = getResources().getString(R.string.rs);
    // Shows the string resource, then ". ", then the amount text exactly as received.
    billAmtTxt.setText(prefix + ". " + amount);
    dialog.findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Dismissed first, so the dialog closes even when the empty-amount check below fails.
        dialog.dismiss();
        String provider = ebProvider.getProvider();
        try {
          provider = URLEncoder.encode(provider, "utf-8");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        String code = ebProvider.getProviderCode();
        if (amt.isEmpty()) {
          showSnack("Please enter the amount");
        } else {
          String client_id = "";
          if (code.equals("MDE")) {
            client_id = CommonUtitlites.jniGetStrings(new String[]{provider, code, getText(acc_num), "10",
                            getText(bill_unit), processing_cycle.getSelectedItem().toString(), "123"},
                    14);
          } else if (code.equals("REE")) {
            client_id = CommonUtitlites.jniGetStrings(new String[]{provider, code, getText(acc_num),
                    "10", getText(bill_unit), "123"}, 15);
          } else if (code.equals("TPE")) {
            client_id = CommonUtitlites.jniGetStrings(new String[]{provider, code, getText(acc_num),
                    "10", processing_cycle.getSelectedItem().toString(), "123"}, 16);
          } else {
            // Unlike the other branches, this one passes the unencoded provider name and adds the
            // amount as the last element.
            client_id = CommonUtitlites.jniGetStrings(new String[]{ebProvider.getProvider(), ebProvider.getProviderCode(), getText(acc_num), amt},
                    13);
          }
          // amt must parse as a number; NumberFormatException is not caught here. An empty stored
          // balance counts as 0.
          float finalAmt = Float.parseFloat(amt);
          float walletAmount = walletAmt.isEmpty() ? 0 : Float.parseFloat(walletAmt);
          // For example, a wallet of "500" and a bill of "750.50" give -250.5: the shortfall of
          // 250.5 is logged and the add-funds prompt opens. A wallet of "1000" gives 249.5 and
          // pays. An exact match gives 0 and also pays.
          float recAmt = walletAmount - finalAmt;
          Log.i(TAG, "TALLYAMT==>> " + recAmt);
          if (recAmt < 0) {
            float shortfall = Math.abs(recAmt);
            Log.i(TAG, "CONVERTTALLY==>> " + shortfall);
            ThankViewDialog thankViewDialog = new ThankViewDialog();
            thankViewDialog.showDialog(context, "Your wallet not have enough balance.Please add funds to your MolsPay Wallet");
          } else {
            Log.i(TAG, "CALLED WALLETAPI");
            callWalletMobileAPI(client_id, amt);
          }
        }
      }
    });
    dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });

    dialog.show();

  }

  /**
   * The cached reply is processed first so the spinner fills without waiting. The fresh reply is
   * then stored and processed again, replacing the list. On a network failure the cached list
   * stays.
   */
  private void getEbOperator() {
    String response = SharedPreference.getEbOperator(context);
    process(response);
    Map<String, String> params = new HashMap<>();
    String client_id = CommonUtitlites.jniGetStrings(new String[]{""}, 17);
    params.put("client_id", client_id);
    params.put("type", "7");
    CustomRequest customRequest = new CustomRequest();
    customRequest.newStringRequest(context, false, CommonUtitlites.jniGetString("", 60), params, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        SharedPreference.setEbOperator(context, response);
        process(response);

      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {


      }
    });

  }

  /**
   * The array is parsed before clear, so unparseable text leaves the old list untouched. If an
   * element lacks a key, the loop throws after clear, leaving a partial list and the previous
   * adapter in place.
   */
  private void process(String response) {
    try {

      JSONArray jsonArray = new JSONArray(response);
      ebArrayList.clear();
      // Re-adding the placeholder on every call keeps index 0 reserved, so repeated calls replace
      // the list instead of appending to it.
      ebArrayList.add(new EB("Select operator", ""));

      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject object = jsonArray.getJSONObject(i);
        ebArrayList.add(new EB(object.getString("connection_provider"), object.getString("provider_code")));
      }
      // A new adapter is created after each refill so the spinner reads the updated list.
      operator.setAdapter(new OperatorAdapter(context));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Reconfigures the host's shared views for this screen: it hides home, bottom navigation, the
   * menu icon, notifications, the wallet balance and aadharLinear, shows the back icon and sets
   * the title. Each cast requires the host to be MainActivity.
   */
  @Override
  public void onResume() {
    super.onResume();
    ((MainActivity) context).homeImg.setVisibility(View.GONE);

    ((MainActivity) context).headLinear.setVisibility(View.VISIBLE);
    ((MainActivity) context).headLinear.setGravity(Gravity.LEFT);
    ((MainActivity) context).toolbarTxt.setVisibility(View.VISIBLE);
    ((MainActivity) context).toolbarTxt.setText("Electricity Bill");
    ((MainActivity) context).bottomNavigationView.setVisibility(View.GONE);
    Log.i("TAG", "get create tooltxt==>> " + ((MainActivity) context).toolbarTxt.getText().toString());

    ((MainActivity) getActivity()).humbericon.setVisibility(View.GONE);
    ((MainActivity) getActivity()).backicon.setVisibility(View.VISIBLE);
    ((MainActivity) context).notificationFrame.setVisibility(View.GONE);
    ((MainActivity) context).walletBalanceLinear.setVisibility(View.GONE);
    ((MainActivity) context).aadharLinear.setVisibility(View.GONE);

    amountTxt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Non-empty text shows the pay section when the stored balance is positive and makes it
        // invisible (still taking space) when the balance is zero or negative. It leaves the
        // section alone when the balance is unknown. Empty text hides both the pay section and the
        // dummy frame, but not the submit button.
        if (editable.toString().length() > 0) {
          if (!walletAmt.isEmpty()) {
            double dwalletAmt = Double.parseDouble(walletAmt);

            if (dwalletAmt > 0) {
              payLinear.setVisibility(View.VISIBLE);
            } else {
              payLinear.setVisibility(View.INVISIBLE);
            }
          }
          dummyFrame.setVisibility(View.VISIBLE);
          submitTxt.setVisibility(View.VISIBLE);
        } else {
          payLinear.setVisibility(View.GONE);
          dummyFrame.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * Shows the add-funds prompt. Proceed opens AddFundsFragment through replaceFragment and then
   * dismisses the prompt.
   */
  public class ThankViewDialog {
    public void showDialog(Activity activity, String msg) {
      LayoutInflater inflater = (LayoutInflater) EBFragment.this.context.getSystemService
              (Context.LAYOUT_INFLATER_SERVICE);
      View view = inflater.inflate(R.layout.dfragment_activate_wallet, null);
      TextView contentTxt = view.findViewById(R.id.content_txt);
      contentTxt.setText(msg);

      TextView proceedTxt = view.findViewById(R.id.proceed_txt);
      proceedTxt.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View view) {
                                        AddFundsFragment addFundsFragment = AddFundsFragment.newInstance();
                                        replaceFragment(addFundsFragment, "AddFundsFragment");
                                        dialog.dismiss();
                                      }
                                    }
      );
      AlertDialog.Builder builder = new AlertDialog.Builder(EBFragment.this.context);
      builder.setView(view);
      // Stored in the fragment's dialog field so the proceed listener, which runs later, can
      // dismiss it.
      dialog = builder.create();
      dialog.show();
    }
  }

  /**
   * Reads ebArrayList directly, so getCount always matches the current list. Each row shows the
   * provider name.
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
      return ebArrayList.size();
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int i) {
      return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
      // Inflates a new row on every call and ignores the recycled view passed in.
      view = inflter.inflate(R.layout.operator_spinner, null);
      TextView spinnerTxt = view.findViewById(R.id.spinner_txt);
      spinnerTxt.setText(ebArrayList.get(position).getProvider());
      return view;
    }
  }


}
