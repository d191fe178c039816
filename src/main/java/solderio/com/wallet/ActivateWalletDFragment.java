/*
 * Shows a small dialog that lets the user pick between two destination screens, with its texts and
 * actions chosen by a "MESSAGE" argument and a card status read from SharedPreference.
 * newInstance(String) stores the argument, and onCreateView reads it back together with the stored
 * status to set labels and button visibility. onClick then decides the route: it swaps the main
 * container of the host MainActivity through replaceFragment, then dismisses itself. A dismiss
 * listener supplied by the caller is stored and forwarded from onDismiss.
 */
package solderio.com.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import solderio.com.R;
import solderio.com.activities.MainActivity;
import solderio.com.library.Log;
import solderio.com.library.SharedPreference;

public class ActivateWalletDFragment extends DialogFragment implements View.OnClickListener {

    TextView labelTxt, proceedTxt, cancelTxt;
    FrameLayout adjustFrame, closeFrame;
    Activity thisActivity;
    ImageView closeImg;
    CallBack callBack;
    AlertDialog dialog;
    View mView;
    /**
     * Starts empty, so with no argument neither label branch in onCreateView runs, and the proceed
     * button takes the AadharVerificationFragment route.
     */
    String message = "";
    String TAG = getClass().getName();
    /**
     * Only the values "3" and "4" show the second button and let it open PhysicalCardFragment when
     * message is "1".
     */
    String pCardStatus = "";
    /**
     * Set by the caller and forwarded from onDismiss, so the caller learns of every way the dialog
     * closes, including the close frame and the buttons.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    public ActivateWalletDFragment() {

    }

    /**
     * The status is kept in the arguments bundle under "MESSAGE", so a fragment recreated by the
     * system reads the same value again in onCreateView.
     */
    public static ActivateWalletDFragment newInstance(String status) {
        ActivateWalletDFragment activateWalletDFragment = new ActivateWalletDFragment();
        Bundle bundle = new Bundle();
        bundle.putString("MESSAGE", status);
        activateWalletDFragment.setArguments(bundle);
        return activateWalletDFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // ColorDrawable(0) is a fully transparent color, so only the inflated layout is visible
        // and not the default dialog frame.
        d.getWindow().setBackgroundDrawable(
                new ColorDrawable(0));
        // A window feature has to be requested before content is attached, which DialogFragment
        // does only after this method returns.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setStyle(R.style.Theme_CustomDialog, getTheme());
        return d;
    }

    public static ActivateWalletDFragment newInstance() {
        return new ActivateWalletDFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateDialog, so this style applies to the dialog that is built. The
        // activity is captured here because replaceFragment and ThankViewDialog use it later.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_background);
        thisActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dfragment_barcode_check, container, false);

        // Arguments are null when the no-argument newInstance was used; message then keeps its
        // empty default.
        if (getArguments() != null) {
            message = getArguments().getString("MESSAGE");
        }
        Log.i(TAG, "getmsg==>> " + message);
        labelTxt = (TextView) mView.findViewById(R.id.label_txt);
        proceedTxt = (TextView) mView.findViewById(R.id.proceed_txt);
        cancelTxt = (TextView) mView.findViewById(R.id.cancel_txt);
        adjustFrame = (FrameLayout) mView.findViewById(R.id.adjust_frame);
        closeFrame = (FrameLayout) mView.findViewById(R.id.close_frame);
        closeImg = (ImageView) mView.findViewById(R.id.close_img);
        pCardStatus = SharedPreference.getPCardStatus(thisActivity);
        // For example, a stored status of "3" shows both the cancel text and adjustFrame, while
        // "1" hides both, leaving only proceed and close.
        if (pCardStatus.equals("3") || pCardStatus.equals("4")) {
            cancelTxt.setVisibility(View.VISIBLE);
            adjustFrame.setVisibility(View.VISIBLE);
        } else {
            cancelTxt.setVisibility(View.GONE);
            adjustFrame.setVisibility(View.GONE);
        }
        // Any other message leaves the texts from the layout untouched.
        if (message.equals("1")) {
            labelTxt.setText("Choose Card for Fund Transfer");
            proceedTxt.setText("To Virtual Card");
            cancelTxt.setText("To Physical Card");
        } else if (message.equals("2")) {
            labelTxt.setText("Terms and condition");
            proceedTxt.setText("To Virtual Card");
            cancelTxt.setText("To Physical Card");
        }
        proceedTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
        closeFrame.setOnClickListener(this);
        return mView;
    }


    /**
     * Builds a separate AlertDialog from dfragment_activate_wallet that shows msg. It inflates and
     * builds with the outer thisActivity, not the activity parameter, and stores the result in the
     * outer dialog field so that the button handler can dismiss it.
     */
    public class ThankViewDialog {
        public void showDialog(Activity activity, String msg) {

            LayoutInflater layoutInflater = (LayoutInflater) thisActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View promptView = layoutInflater.inflate(R.layout.dfragment_activate_wallet, null);
            TextView contentTxt = (TextView) promptView.findViewById(R.id.content_txt);
            contentTxt.setText(msg);

            TextView proceedBtn = (TextView) promptView.findViewById(R.id.proceed_txt);

            proceedBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes back in the host activity first, then closes this alert.
                    thisActivity.onBackPressed();
                    dialog.dismiss();
                }
            });

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisActivity);
            alertDialogBuilder.setView(promptView);

            dialog = alertDialogBuilder.create();
            dialog.show();
        }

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
     * The host must be MainActivity, or the cast throws. The new screen replaces container_main
     * and the transaction goes on the back stack, so pressing back returns to the screen beneath.
     */
    public void replaceFragment(Fragment fragment, String fragmentName) {
        ((MainActivity) thisActivity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_main, fragment)
                .addToBackStack(fragmentName)
                .commit();
    }
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
    public interface CallBack {
        public void onFilter();
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) onDismissListener.onDismiss(dialog);
    }

    /**
     * Trace for message "1": proceed opens ActivateCardFragment with (false, "2"); cancel opens
     * PhysicalCardFragment with (true, "1") only when the status is "3" or "4", and otherwise does
     * nothing and leaves the dialog open. For any other message, proceed opens
     * AadharVerificationFragment and cancel just dismisses.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.proceed_txt:
                if (message.equals("1")) {
                    // The replacement is committed before dismiss, while thisActivity still hosts
                    // this fragment.
                    replaceFragment(ActivateCardFragment.newInstance(false,"2"), "ActivateCardFragment");
                    dismiss();
                } else {
                    replaceFragment(AadharVerificationFragment.newInstance(), "AadharVerificationFragment");
                    dismiss();
                }
                break;
            case R.id.cancel_txt:
                Log.i(TAG, "PCARDSTATUS==>> " + pCardStatus);
                if (message.equals("1")) {
                    if (pCardStatus.equals("3") || pCardStatus.equals("4")) {
                        replaceFragment(PhysicalCardFragment.newInstance(true,"1"), "PhysicalCardFragment");
                        dismiss();
                    }
                } else {
                    dismiss();
                }
                break;
            case R.id.close_frame:
                dismiss();
                break;
        }

    }
    /**
     * Stores the callback; no method in this class calls it.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
