/*
 * Shows a modal dialog built from an inflated layout. The given message goes into its content text
 * view, and tapping the proceed text dismisses the dialog.
 */
package solderio.com.library;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import solderio.com.R;

/**
 * An information dialog on the shared dfragment_activate_wallet layout: the message, and the
 * proceed button that closes it.
 */
public class ThankViewDialog {

    public static void showDialog(Context context, String message) {
        // The view is inflated with a null parent because AlertDialog.Builder.setView attaches it
        // to the dialog's own window.
        View view = LayoutInflater.from(context).inflate(R.layout.dfragment_activate_wallet, null);
        TextView contentTxt = view.findViewById(R.id.content_txt);
        TextView proceedTxt = view.findViewById(R.id.proceed_txt);
        contentTxt.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // The dialog is created before the listener is set so the anonymous listener can capture
        // it as a final local. The builder gets no buttons of its own, so proceedTxt is the only
        // in-layout way to close it.
        final AlertDialog dialog = builder.create();
        proceedTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
