/*
 * Provides a form for adding a bank account: holder name, account number, confirmed account
 * number, bank name and IFSC code. onCreateView inflates the layout, captures the host activity
 * and lets initialize bind the fields and the button listener. Each time the screen resumes,
 * onResume reconfigures the shared MainActivity toolbar, navigation and header views for this
 * page. A click on the add button checks the fields in form order and marks the first empty one by
 * tinting its underline.
 */
package solderio.com.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.library.Log;

public class AddBankAccountFragment extends Fragment implements View.OnClickListener {

    View mView;
    Activity thisActivity;
    TextView proceedTxt;
    EditText holderNameEdTxt, acNumberEdTxt, cAcNumberEdTxt, bankNameEdTxt, ifscEdTxt;
    String TAG = getClass().getName();
    private Fragment fragment = null;
    String sFragmentName = "";
    String getAmt = "";

    public static AddBankAccountFragment newInstance() {
        return new AddBankAccountFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        // This runs on every resume because other screens change the same MainActivity views; the
        // host must be MainActivity, or each cast throws.
        super.onResume();
        ((MainActivity) thisActivity).homeImg.setVisibility(View.GONE);
        ((MainActivity) thisActivity).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).headLinear.setGravity(Gravity.LEFT);
        ((MainActivity) thisActivity).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).toolbarTxt.setText("Add Bank Account");

        ((MainActivity) thisActivity).bottomNavigationView.setVisibility(View.GONE);
        // Reads the title back after setting it, only to log it.
        String getToolbarTxt = ((MainActivity) thisActivity).toolbarTxt.getText().toString();
        Log.i(TAG, "get create tooltxt==>> " + getToolbarTxt);
        ((MainActivity) getActivity()).humbericon.setVisibility(View.GONE);
        ((MainActivity) getActivity()).backicon.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).notificationFrame.setVisibility(View.GONE);
        ((MainActivity) thisActivity).walletBalanceLinear.setVisibility(View.GONE);
        ((MainActivity) thisActivity).aadharLinear.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_add_bankaccount, container, false);
        // Captured here, before onResume and onClick, which both depend on it.
        thisActivity = getActivity();
        initialize();
        return mView;
    }

    /**
     * Must run after mView is inflated, because every lookup goes through it.
     */
    private void initialize() {
        holderNameEdTxt = (EditText) mView.findViewById(R.id.holdername_edtxt);
        acNumberEdTxt = (EditText) mView.findViewById(R.id.ac_number_edtxt);
        cAcNumberEdTxt = (EditText) mView.findViewById(R.id.confirm_ac_number_edtxt);
        bankNameEdTxt = (EditText) mView.findViewById(R.id.bankname_edtxt);
        ifscEdTxt = (EditText) mView.findViewById(R.id.ifsc_edtxt);
        proceedTxt = (TextView) mView.findViewById(R.id.addbank_account_txt);
        proceedTxt.setOnClickListener(this);

    }


    /**
     * The annotation covers the tint calls; the runtime checks inside still guard them, so on
     * older versions a click changes nothing visible.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addbank_account_txt:
                String getHolderName = holderNameEdTxt.getText().toString();
                String getAcNumber = acNumberEdTxt.getText().toString();
                String getCAcNumber = cAcNumberEdTxt.getText().toString();
                String getBankName = bankNameEdTxt.getText().toString();
                String getIFCNumber = ifscEdTxt.getText().toString();
                // The else-if chain marks at most one field per click. For example, with a name
                // entered and both account number fields empty, only acNumberEdTxt gets tinted;
                // the confirmation field is marked on a later click once the account number is
                // filled. Nothing here clears a tint.
                if (getHolderName.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holderNameEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                } else if (getAcNumber.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        acNumberEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                } else if (getCAcNumber.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cAcNumberEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                } else if (getBankName.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        bankNameEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                } else if (getIFCNumber.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ifscEdTxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                }
                break;
        }
    }

    /**
     * The host must be MainActivity, and the replaced screen is kept on the back stack under
     * fragmentName.
     */
    public void replaceFragment(Fragment fragment, String fragmentName) {
        ((MainActivity) thisActivity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_main, fragment)
                .addToBackStack(fragmentName)
                .commit();
    }

}
