/*
 * Fragment for the withdraw-funds screen. Each onResume casts the host to MainActivity and changes
 * its chrome: it hides the home image, bottom navigation, menu icon, notification frame, wallet
 * balance and aadhar rows, and shows a left-aligned "Withdraw Funds" title with a back icon.
 * initialize finds the screen's views and attaches a BankAdapter that always reports three rows
 * and binds nothing to them. onClick has an empty body.
 */
package solderio.com.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import solderio.com.R;
import solderio.com.activities.MainActivity;

// this class is used for handle withdraw fund process in wallet

public class WithdrawFundsFragment extends Fragment implements View.OnClickListener {
    View mView;
    /**
     * Set in onCreateView; onResume casts it to MainActivity, so the fragment must be hosted by
     * MainActivity or onResume throws ClassCastException.
     */
    Activity thisActivity;
    TextView addNewAccountTxt, selectBankLblTxt;
    RecyclerView bankRView;
    EditText amtEdTxt;
    String TAG = getClass().getName();

    public static WithdrawFundsFragment newInstance() {
        return new WithdrawFundsFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        // Runs every time the fragment becomes visible again, so the toolbar setup is reapplied
        // after the user returns from another screen.
        super.onResume();

        ((MainActivity) thisActivity).homeImg.setVisibility(View.GONE);
        ((MainActivity) thisActivity).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).headLinear.setGravity(Gravity.LEFT);
        ((MainActivity) thisActivity).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).toolbarTxt.setText("Withdraw Funds");
        ((MainActivity) thisActivity).bottomNavigationView.setVisibility(View.GONE);

        // Reads the title back only to log it.
        String toolTtitle = ((MainActivity) thisActivity).toolbarTxt.getText().toString();
        Log.i(TAG, "get create tooltxt==>> " + toolTtitle);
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
        mView = inflater.inflate(R.layout.fragment_withdraw_funds, container, false);
        thisActivity = getActivity();
        initialize();
        return mView;
    }

    private void initialize() {

        selectBankLblTxt = (TextView) mView.findViewById(R.id.selectbank_lbl_txt);
        addNewAccountTxt = (TextView) mView.findViewById(R.id.add_new_account_txt);
        bankRView = (RecyclerView) mView.findViewById(R.id.bank_rview);
        amtEdTxt = (EditText) mView.findViewById(R.id.amt_edtxt);

        // Vertical, non-reversed list of bank accounts.
        final LinearLayoutManager llm = new LinearLayoutManager(thisActivity, LinearLayoutManager.VERTICAL, false);
        // The bank list's own size does not depend on its contents, so row changes skip relayout
        // of the parent.
        bankRView.setHasFixedSize(true);
        bankRView.setLayoutManager(llm);
        // The adapter is created inline with no data source; its row count is fixed in
        // getItemCount.
        bankRView.setAdapter(new BankAdapter());
    }

    @Override
    public void onClick(View view) {

    }

    public class BankAdapter extends RecyclerView.Adapter<BankAdapter.ViewHolder> {

        @Override
        public BankAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.content_bank_data, parent, false);
            return new BankAdapter.ViewHolder(view);
        }

        /**
         * Nothing is bound, so each row keeps the text and images defined in the content_bank_data
         * layout.
         */
        @Override
        public void onBindViewHolder(final BankAdapter.ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // Always three rows, whatever account data exists.
            return 3;
        }

        /**
         * Holds a row's radio button, holder name, account number and logo views, looked up once
         * when the row is inflated.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            RadioButton bankRBtn;
            TextView holderNameTxt, acNumberTxt;
            ImageView bankLogoImg;
            public ViewHolder(View itemView) {
                super(itemView);
                bankRBtn = (RadioButton) itemView.findViewById(R.id.bank_radio);
                holderNameTxt = (TextView) itemView.findViewById(R.id.holder_name_txt);
                acNumberTxt = (TextView) itemView.findViewById(R.id.account_number_txt);
                bankLogoImg = (ImageView) itemView.findViewById(R.id.banklogo_img);
            }
        }
    }
}
