/*
 * Shows the result of a wallet or card operation as a dialog that cannot be cancelled. newInstance
 * packs the outcome, id, amount, message and flag into the arguments. onCreate unpacks them and
 * keeps the host activity. onCreateView fills the layout, hiding empty rows and stamping the
 * current time. onClick on OK dismisses the dialog and, depending on the flag and the host's type,
 * finishes the host too, so the flow returns to whatever screen started it.
 */
package solderio.com.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.library.Log;

/**
 * The result of a wallet or card operation: success or failure, the transaction id, the amount
 * and a message. OK closes it; when the host is a screen of its own (the wallet PIN screen, the
 * card payment screens, which pass flag true) OK also closes that screen, back to where the
 * operation started.
 */
public class SuccessDFragment extends DialogFragment implements View.OnClickListener {

    View mView;
    /**
     * Taken from getActivity() in onCreate and used by onClick to finish the host after OK.
     */
    Activity thisActivity;
    ImageView successImg;
    TextView statusTxt, statuTxt1, transactionIdLblTxt, transactionIdTxt, transactionAmtTxt, dateTxt, okTxt;
    /**
     * finishHost comes from the "FLAG" argument; success picks between the success and failure
     * look.
     */
    boolean success = false, finishHost = false;
    /**
     * These defaults only remain when no arguments bundle was set, as with the bare constructor;
     * newInstance always writes all three keys.
     */
    String transactionId = "", amount = "", message = "";
    String TAG = getClass().getName();

    public SuccessDFragment() {
        // Required empty public constructor
    }

    /**
     * Everything goes into the arguments bundle rather than into fields, because the framework
     * restores a DialogFragment's arguments when it recreates it, and onCreate reads them back
     * from there.
     */
    public static SuccessDFragment newInstance(boolean success, String transactionId, String amount, boolean flag, String message) {
        SuccessDFragment fragment = new SuccessDFragment();
        Bundle args = new Bundle();
        args.putBoolean("SUCCESS", success);
        args.putString("TRANSACTION_ID", transactionId);
        args.putString("AMOUNT", amount);
        args.putString("MESSAGE", message);
        args.putBoolean("FLAG", flag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the other factory with message and flag swapped in the parameter list; it only
     * reorders them and delegates.
     */
    public static SuccessDFragment newInstance(boolean success, String transactionId, String amount, String message, boolean flag) {
        return newInstance(success, transactionId, amount, flag, message);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets the layout's own shape show, with no default dialog
        // frame around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back and outside taps leave it up; OK in onClick is the only way out.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before onCreateDialog builds the dialog, for it to
        // take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_background);
        thisActivity = getActivity();
        if (getArguments() != null) {
            success = getArguments().getBoolean("SUCCESS");
            transactionId = getArguments().getString("TRANSACTION_ID");
            amount = getArguments().getString("AMOUNT");
            message = getArguments().getString("MESSAGE");
            finishHost = getArguments().getBoolean("FLAG");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_transaction_successs, container, false);
        Log.i(TAG, "success==>> " + success + " transactionid==>> " + transactionId + " amount==>> " + amount);
        successImg = (ImageView) mView.findViewById(R.id.success_img);
        statuTxt1 = (TextView) mView.findViewById(R.id.status_txt1);
        statusTxt = (TextView) mView.findViewById(R.id.status_txt);
        transactionIdLblTxt = (TextView) mView.findViewById(R.id.transactionid_lbl_txt);
        transactionIdTxt = (TextView) mView.findViewById(R.id.transactionid_txt);
        transactionAmtTxt = (TextView) mView.findViewById(R.id.transactionamt_txt);
        dateTxt = (TextView) mView.findViewById(R.id.date_txt);
        okTxt = (TextView) mView.findViewById(R.id.ok_txt);

        // Success shows the success image and a green "Success"; anything else shows the cancel
        // image and a red "Failed".
        if (success) {
            successImg.setImageResource(R.drawable.success);
            statuTxt1.setText("Success");
            statuTxt1.setTextColor(getResources().getColor(R.color.green));
        } else {
            successImg.setImageResource(R.drawable.cancel_img);
            statuTxt1.setText("Failed");
            statuTxt1.setTextColor(getResources().getColor(R.color.bpDarker_red));
        }
        statusTxt.setText(message);
        // An empty message hides the message line entirely instead of leaving a blank gap.
        statusTxt.setVisibility(message.isEmpty() ? View.GONE : View.VISIBLE);
        // An empty id hides both the label and the value; the text is still set below, so it is
        // simply blank while hidden.
        if (transactionId.isEmpty()) {
            transactionIdLblTxt.setVisibility(View.GONE);
            transactionIdTxt.setVisibility(View.GONE);
        }
        transactionIdTxt.setText(transactionId);
        // The amount is prefixed as given, with no formatting: "690" is shown as "Rs.690".
        transactionAmtTxt.setText("Rs." + amount);
        // The time shown is when this view is built, on the device clock, in day-month-year form
        // with 12-hour time and AM/PM.
        dateTxt.setText("Date : " + new SimpleDateFormat("dd-MM-yyyy, hh:mm a").format(Calendar.getInstance().getTime()));
        okTxt.setOnClickListener(this);
        return mView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_txt:
                dismiss();
                // The host is finished when the flag asks for it or when the host is not
                // MainActivity. From MainActivity with flag false only the dialog closes;
                // CardsTest's unpaid-fee test relies on OK finishing CardTransactionActivity this
                // way.
                if (finishHost || !(thisActivity instanceof MainActivity)) {
                    thisActivity.finish();
                }
                break;
        }
    }
}
