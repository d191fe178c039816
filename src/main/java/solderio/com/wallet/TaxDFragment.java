/*
 * Shows a notice about the 2.5% card fee, reusing the wallet-activation layout with its content
 * text replaced. The caller has to pass in a CallBack through setCallBack before the dialog is
 * shown. Proceed calls that CallBack's onFilter and then dismisses the dialog; closing it any
 * other way calls nothing.
 */
package solderio.com.wallet;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import solderio.com.R;

/**
 * The fee notice before adding money by credit card; proceed hands on to the caller's CallBack.
 */
public class TaxDFragment extends DialogFragment implements View.OnClickListener {

    View mView;
    /**
     * Set only through setCallBack, and never from arguments, so it is not restored when the
     * fragment is recreated.
     */
    CallBack callBack;

    public TaxDFragment() {
        // Required empty public constructor
    }

    public static TaxDFragment newInstance() {
        return new TaxDFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Unlike SuccessDFragment this dialog stays cancelable, so back or an outside tap closes
        // it without reaching the callback.
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_background);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dfragment_activate_wallet, container, false);
        ((TextView) mView.findViewById(R.id.content_txt)).setText("A fee of 2.5% applies when you add money by credit card.");
        mView.findViewById(R.id.proceed_txt).setOnClickListener(this);
        return mView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.proceed_txt:
                // The callback runs before dismiss, while the dialog is still attached, so the
                // caller can go on straight from it.
                callBack.onFilter();
                dismiss();
                break;
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void onFilter();
    }
}
