/*
 * Shows a result dialog for a transaction with a status icon, heading, optional status label,
 * amount, transaction id and the current date and time. newInstance packs status code, id, amount
 * and heading into arguments; onCreateView reads them, picks the icon, colors and visible rows
 * from the status code (1 success, 2 pending, 0 failed), and wires the OK text. Clicking OK
 * finishes the host activity, starts MainActivity with CLEAR_TOP and dismisses. A listener set
 * through setOnDismissListener is called after the default dismiss handling.
 */
package solderio.com.recharge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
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

public class SuccessDFragment extends DialogFragment implements View.OnClickListener {


    TextView okTxt;
    View mView;
    TextView dateTxt;
    Activity thisActivity;
    TextView transactionIdTxt, transactionIdLblTxt;
    ImageView successImg;
    TextView statusTxt;
    TextView statuTxt1;


    /**
     * Defaults apply when no arguments are given, e.g. through the no-argument newInstance: status
     * 0 selects the failed state and the amount row shows just "Rs.".
     */
    String transactionId = "";
    String amount = "";
    int successStatus = 0;
    TextView transactionAmtTxt;

    /**
     * Uses the runtime class name as the log tag.
     */
    String TAG = getClass().getName();


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets only the inflated layout's own drawing show;
        // requestFeature runs before the content is set.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        return dialog;
    }


    public SuccessDFragment() {
        // Required empty public constructor
    }

    /**
     * type is the heading text placed in statusTxt for each of the three handled status codes.
     */
    public static SuccessDFragment newInstance(int successStatus, String transactionId, String amount, String type) {


        SuccessDFragment fragment = new SuccessDFragment();
        Bundle args = new Bundle();
        args.putInt("SUCCESS_STATUS", successStatus);
        args.putString("TRANSACTION_ID", transactionId);
        args.putString("AMOUNT", amount);
        args.putString("TYPE", type);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without arguments onCreateView keeps the field defaults listed above.
     */
    public static SuccessDFragment newInstance() {


        SuccessDFragment fragment = new SuccessDFragment();


        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the dialog_background style with no title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_background);
        // Cached here and used for drawables, colors and the OK navigation.
        thisActivity = getActivity();
    }

    /**
     * Activity.getDrawable(int) exists from API 21, which the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_transaction_successs, container, false);
        String type = "";

        if (getArguments() != null) {
            // getInt gives 0 when the key is absent, which selects the failed state.
            successStatus = getArguments().getInt("SUCCESS_STATUS");
            transactionId = getArguments().getString("TRANSACTION_ID");
            amount = getArguments().getString("AMOUNT");
            type = getArguments().getString("TYPE");


        }
        Log.i(TAG, "successStatus==>> " + successStatus + "transactionid==>> " + transactionId + "amount==>> " + amount);

        Calendar calendar = Calendar.getInstance();
        System.out.println("Current time =&gt; " + calendar.getTime());

        // Two-digit day, month, four-digit year, then 12-hour time with an AM/PM marker, in the
        // default locale.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy, hh:mm a");
        String formattedDate = df.format(calendar.getTime());


        successImg = (ImageView) mView.findViewById(R.id.success_img);
        statuTxt1 = (TextView) mView.findViewById(R.id.status_txt1);
        statusTxt = (TextView) mView.findViewById(R.id.status_txt);
        okTxt = (TextView) mView.findViewById(R.id.ok_txt);
        transactionIdLblTxt = (TextView) mView.findViewById(R.id.transactionid_lbl_txt);
        transactionIdTxt = (TextView) mView.findViewById(R.id.transactionid_txt);
        transactionAmtTxt = (TextView) mView.findViewById(R.id.transactionamt_txt);
        dateTxt = (TextView) mView.findViewById(R.id.date_txt);
        // Success: success icon and green heading; the status label stays hidden though its text
        // is set.
        if (successStatus == 1) {
            successImg.setImageDrawable(thisActivity.getDrawable(R.drawable.success));
            statusTxt.setText(type);
            statuTxt1.setVisibility(View.GONE);
            statuTxt1.setText("Success");
            statusTxt.setTextColor(thisActivity.getResources().getColor(R.color.green));

        } else if (successStatus == 2) {
            statuTxt1.setVisibility(View.VISIBLE);
            statuTxt1.setText("Pending");
            statuTxt1.setTextColor(getResources().getColor(R.color.bblue));
            if (transactionId.isEmpty()) {
                transactionIdTxt.setVisibility(View.GONE);
                transactionIdLblTxt.setVisibility(View.GONE);
                successImg.setImageDrawable(thisActivity.getDrawable(R.drawable.pending_icon));
                statusTxt.setText(type);
                statusTxt.setTextColor(thisActivity.getResources().getColor(R.color.text_color));
            } else {
                transactionIdTxt.setVisibility(View.VISIBLE);
                transactionIdLblTxt.setVisibility(View.VISIBLE);
                successImg.setImageDrawable(thisActivity.getDrawable(R.drawable.pending_icon));
                statusTxt.setText(type);
                statusTxt.setTextColor(thisActivity.getResources().getColor(R.color.text_color));
            }
        } else if (successStatus == 0) {
            statuTxt1.setVisibility(View.GONE);
            statuTxt1.setText("Failed");
            transactionIdTxt.setVisibility(View.GONE);
            transactionIdLblTxt.setVisibility(View.GONE);
            successImg.setImageDrawable(thisActivity.getDrawable(R.drawable.cancel_img));
            statusTxt.setText(type);
            statusTxt.setTextColor(thisActivity.getResources().getColor(R.color.bpDarker_red));
        }
        // The amount is shown as given, e.g. "199" becomes "Rs.199".
        transactionAmtTxt.setText("Rs." + amount);
        transactionIdTxt.setText(transactionId);
        dateTxt.setText("Date : " + formattedDate);
        okTxt.setOnClickListener(this);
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
     * Replaces whatever is in container_main and adds it to the back stack; the host must be a
     * MainActivity or the cast throws.
     */
    public void replaceFragment(Fragment nextFragment, String backstack) {

        ((MainActivity) thisActivity).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_main, nextFragment)
                .addToBackStack(backstack)
                .commit();
    }

    private DialogInterface.OnDismissListener onDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * The default handling runs first, then the optional listener, which may be null.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        if (onDismissListener != null)
            onDismissListener.onDismiss(dialogInterface);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_txt:
                // The current activity is finished and MainActivity started with CLEAR_TOP, so if
                // MainActivity is already in the task, the activities above it are removed; the
                // dialog is dismissed last.
                thisActivity.finish();
                Intent intent = new Intent(thisActivity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                dismiss();
                break;

            default:
                break;
        }

    }


}
