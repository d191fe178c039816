/*
 * Builds and shows an AppCompat alert with a message and one OK button; each call makes and shows
 * a new dialog.
 */
package solderio.com.library;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A plain alert: the message and an OK button that closes it.
 */
public class CommonAlertDialog {

    public void showDialog(Context activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        // android.R.string.ok supplies the platform's own OK label.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
