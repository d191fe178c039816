/*
 * Lets the user enter an amount to move from the wallet to the virtual card. If the amount passes
 * the checks against the locally stored wallet balance, it opens AccessPinActivity to carry out
 * the transfer. onResume sets MainActivity's toolbar to a back-arrow screen and raises the static
 * onback flag, which onDestroyView lowers again. The balance shown and checked here is the one
 * saved in SharedPreference, not one fetched by this screen.
 */
package solderio.com.profile;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.library.SharedPreference;
import solderio.com.wallet.AccessPinActivity;

/**
 * Recharges the virtual card from the wallet: an amount, then the wallet PIN screen performs the
 * transfer (TYPE 3, wallet to virtual card), as the virtual card screen's "Add Fund" does.
 */
public class RechargeMOLSFragment extends Fragment implements View.OnClickListener {

    /**
     * True while this screen is shown; MainActivity's back icon then goes back.
     */
    public static boolean onback = false;
    private View mView;
    Activity thisActivity;
    private LinearLayout rechargeLinear;
    private EditText amountEdtxt;
    private TextView walletBalanceTxt;

    public RechargeMOLSFragment() {
        // Required empty public constructor
    }

    public static RechargeMOLSFragment newInstance(String param1, String param2) {
        return new RechargeMOLSFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_recharge_card, container, false);
        thisActivity = getActivity();
        rechargeLinear = (LinearLayout) mView.findViewById(R.id.recharge_card_linear);
        amountEdtxt = (EditText) mView.findViewById(R.id.amount_edtxt);
        walletBalanceTxt = (TextView) mView.findViewById(R.id.wallet_balance_txt);
        mView.findViewById(R.id.add_fund_txt).setOnClickListener(this);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set on every resume and cleared only in onDestroyView, so it stays true
        // while the view exists, even while the screen is paused.
        onback = true;
        ((MainActivity) thisActivity).homeImg.setVisibility(View.GONE);
        ((MainActivity) thisActivity).headLinear.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).headLinear.setGravity(Gravity.LEFT);
        ((MainActivity) thisActivity).toolbarTxt.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).toolbarTxt.setText("Recharge Card");
        ((MainActivity) thisActivity).bottomNavigationView.setVisibility(View.GONE);
        ((MainActivity) thisActivity).humbericon.setVisibility(View.GONE);
        ((MainActivity) thisActivity).backicon.setVisibility(View.VISIBLE);
        ((MainActivity) thisActivity).notificationFrame.setVisibility(View.GONE);
        ((MainActivity) thisActivity).walletBalanceLinear.setVisibility(View.GONE);
        ((MainActivity) thisActivity).aadharLinear.setVisibility(View.GONE);
        // The balance is read again on each resume, so a balance saved while this screen was
        // covered shows on return.
        walletBalanceTxt.setText("Wallet balance: Rs." + SharedPreference.getWalletAmt(thisActivity));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onback = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_fund_txt:
                String amt = amountEdtxt.getText().toString();
                // An empty field counts as 0, which the checks below reject with the snackbar.
                Float amount = 0.0f;
                if (!amt.isEmpty())
                    amount = Float.parseFloat(amt);
                String walletAmt = SharedPreference.getWalletAmt(thisActivity);
                // A missing stored balance counts as 0, so any positive amount then fails as
                // insufficient.
                Float getAMT = walletAmt.isEmpty() ? 0.0f : Float.parseFloat(walletAmt);
                // The balance check runs first. With a balance of 300, an amount of 500 gets the
                // insufficient-balance toast, 0 or -5 gets the snackbar, and 250 opens the PIN
                // screen.
                if (amount > getAMT) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // setBackgroundTintList exists only from API 21, so older devices get just
                        // the text colour change.
                        amountEdtxt.setBackgroundTintList(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    }
                    amountEdtxt.setTextColor(ColorStateList.valueOf(thisActivity.getResources().getColor(R.color.colorAccent)));
                    Toast.makeText(thisActivity, "insufficient Balance", Toast.LENGTH_SHORT).show();
                } else if (amount <= 0.0f) {
                    Snackbar.make(rechargeLinear, "Please enter correct amount", Snackbar.LENGTH_LONG).show();
                } else {
                    Intent i = new Intent(thisActivity, AccessPinActivity.class);
                    // The field's text is passed on unchanged, e.g. "250.50", not the parsed
                    // float.
                    i.putExtra("AMOUNT", amt);
                    i.putExtra("TYPE", "3");
                    i.putExtra("RECEIVER", "");
                    startActivity(i);
                }
                break;
        }
    }
}
