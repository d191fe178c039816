/*
 * Dialog that lets the user pick where the amount from AddFundsFragment comes from: virtual card,
 * physical card or credit card. The amount arrives as the "AMOUNT" argument text. The card options
 * check it against balances that AddFundsFragment cached in SharedPreference, then start
 * AccessPinActivity with TYPE "5" or "6". The credit card option first shows TaxDFragment, and its
 * callback starts WalletTransactionActivity with TYPE "2". Dismissal is passed on to an optional
 * listener.
 */
package solderio.com.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;

public class CardOptionDFragment extends DialogFragment implements View.OnClickListener {
    View mView;
    TextView labelTxt, vcardToWalletTxt, pCardToWalletTxt, creditCardTxt;
    FrameLayout closeFrame;
    Activity thisActivity;
    String amount = "";
    String TAG = this.getClass().getName();
    /**
     * Optional; stays null unless setOnDismissListener is called, and onDismiss checks for that.
     */
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Shared by every ThankViewDialog shown from this fragment so its button can dismiss it.
     */
    AlertDialog dialog;

    public static CardOptionDFragment newInstance(String getAmt) {
        CardOptionDFragment fragment = new CardOptionDFragment();
        Bundle args = new Bundle();
        args.putString("AMOUNT", getAmt);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window background is made transparent so only the inflated layout's own drawing is
        // visible around the content.
        Dialog v = super.onCreateDialog(savedInstanceState);
        v.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        v.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return v;
    }

    /**
     * Sets no arguments, so amount stays "" and Float.parseFloat in the card branches would throw
     * NumberFormatException.
     */
    public static CardOptionDFragment newInstance() {
        CardOptionDFragment fragment = new CardOptionDFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_background);
        // Captured in onCreate because onCreateView reads preferences through thisActivity before
        // any click.
        thisActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.dfragment_card_option, container, false);
        if (getArguments() != null) {
            amount = getArguments().getString("AMOUNT");
        }
        Log.i(TAG, "getmsg==>> "+amount);
        labelTxt = mView.findViewById(R.id.label_txt);
        vcardToWalletTxt = mView.findViewById(R.id.vcard_to_wallet_txt);
        pCardToWalletTxt = mView.findViewById(R.id.pcard_to_wallet_txt);
        creditCardTxt = mView.findViewById(R.id.creditcard_txt);
        closeFrame = mView.findViewById(R.id.close_frame);
        // Same status test as AddFundsFragment, which caches the physical card balance only for
        // "3" or "4"; hiding the option otherwise avoids reading a balance that was never fetched.
        String pCardStatus = SharedPreference.getPCardStatus(thisActivity);
        if (pCardStatus.equals("3") || pCardStatus.equals("4")) {
            pCardToWalletTxt.setVisibility(View.VISIBLE);
        } else {
            pCardToWalletTxt.setVisibility(View.GONE);
        }
        closeFrame.setOnClickListener(this);
        vcardToWalletTxt.setOnClickListener(this);
        pCardToWalletTxt.setOnClickListener(this);
        creditCardTxt.setOnClickListener(this);

        return mView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sets a listener that is notified when this dialog is dismissed.
     *
     * @param onDismissListener
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onClick(View targetView) {
        int id = targetView.getId();
        switch (id) {
            case R.id.close_frame:
                dismiss();
                break;
            case R.id.vcard_to_wallet_txt:
                String vCardAmt = SharedPreference.getVCardAMT(thisActivity);
                // An empty cache means the virtual card fetch never stored a value; the balance
                // check is then skipped and the PIN screen opens directly.
                if(!vCardAmt.isEmpty()){
                    Float vCardBalance = Float.parseFloat(vCardAmt);
                    Float requested = Float.parseFloat(amount);
                    // Example: cached "250.00" with amount "300" fails and shows the insufficient
                    // balance dialog; amount "0" also fails because of the nonzero test.
                    if(requested <= vCardBalance && requested != 0) {
                        Intent accessPin = new Intent(thisActivity, AccessPinActivity.class);
                        accessPin.putExtra("AMOUNT", amount);
                        accessPin.putExtra("TYPE", "5");
                        accessPin.putExtra("RECEIVER", "");
                        startActivity(accessPin);
                        dismiss();
                    } else {
                        // This AlertDialog is built on the activity, so it stays visible after
                        // dismiss closes this fragment.
                        new ThankViewDialog().showDialog(thisActivity,"Insufficent Balance in Virtual Card");
                        dismiss();
                    }
                }else {
                    Intent accessPin = new Intent(thisActivity, AccessPinActivity.class);
                    accessPin.putExtra("AMOUNT", amount);
                    accessPin.putExtra("TYPE", "5");
                    accessPin.putExtra("RECEIVER", "");
                    startActivity(accessPin);
                    dismiss();
                }
                break;
            case R.id.pcard_to_wallet_txt:
                // Unlike the virtual branch, there is no empty check here; an empty cached PCard
                // amount makes Float.parseFloat throw.
                Float pCardBalance = Float.parseFloat(SharedPreference.getPCardAMT(thisActivity));
                Float requested = Float.parseFloat(amount);
                if (requested <= pCardBalance && requested != 0) {
                    String pCardStatus = SharedPreference.getPCardStatus(thisActivity);
                    // Status is checked again at click time; if it is no longer "3" or "4", the
                    // dialog just closes without starting the PIN screen.
                    if (pCardStatus.equals("3") || pCardStatus.equals("4")) {
                        Intent accessPin = new Intent(thisActivity, AccessPinActivity.class);
                        accessPin.putExtra("AMOUNT", amount);
                        accessPin.putExtra("TYPE", "6");
                        accessPin.putExtra("RECEIVER", "");
                        startActivity(accessPin);
                    } else {
                        dismiss();
                    }
                } else {
                    new ThankViewDialog().showDialog(thisActivity,"Insufficent Balance in Physical Card");
                    dismiss();
                }
                break;
            case R.id.creditcard_txt:
                TaxDFragment dialogFragment = TaxDFragment.newInstance();
                dialogFragment.show(((MainActivity) thisActivity).getSupportFragmentManager(), "dialog");
                // The callback is set right after show(); TaxDFragment invokes onFilter, and the
                // transaction screen receives the amount under the "AMT" key rather than "AMOUNT".
                dialogFragment.setCallBack(new TaxDFragment.CallBack() {
                    @Override
                    public void onFilter() {
                        // The parsed value is discarded; a non-numeric amount throws here before
                        // the transaction activity starts.
                        Float.parseFloat(amount);
                        Intent transaction = new Intent(thisActivity, WalletTransactionActivity.class);
                        transaction.putExtra("AMT", amount);
                        transaction.putExtra("TYPE", "2");
                        startActivity(transaction);
                        dismiss();
                    }
                });
                break;
        }
    }
    /**
     * Copy of AddFundsFragment's dialog helper, bound to this fragment's thisActivity and dialog
     * fields.
     */
    public class ThankViewDialog {
        public void showDialog(Activity activity, String msg) {
            LayoutInflater inflater = (LayoutInflater) thisActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View promptView = inflater.inflate(R.layout.dfragment_activate_wallet, null);
            TextView contentTxt = promptView.findViewById(R.id.content_txt);
            contentTxt.setText(msg);
            TextView proceedTxt =  promptView.findViewById(R.id.proceed_txt);
            proceedTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            AlertDialog.Builder alert = new AlertDialog.Builder(thisActivity);
            alert.setView(promptView);
            dialog = alert.create();
            dialog.show();
        }
    }
}
