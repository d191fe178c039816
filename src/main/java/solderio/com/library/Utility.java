/*
 * Checks a set of runtime permissions and, when any are denied, requests only the denied ones. If
 * Android reports that any of them needs a rationale, a dialog with the caller's text is shown
 * first. A false result means a request may be pending, and the caller continues from its own
 * onRequestPermissionsResult by matching the shared request code.
 */
package solderio.com.library;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission check used before the camera is opened.
 */
public class Utility {

    /**
     * This request code is passed to every request made here, so an Activity's
     * onRequestPermissionsResult can tell these results apart from others.
     */
    public static final int MY_PERMISSIONS_REQUEST = 123;

    /**
     * True when every permission is granted. Otherwise the missing ones are requested (request
     * code 123), after the rationale when Android asks for one, and false is returned.
     */
    public static boolean checkPermission(final Activity activity, String[] permissions, String rationale) {
        // Only the denied permissions are collected. For example, asking for CAMERA and
        // READ_EXTERNAL_STORAGE while CAMERA is already granted requests storage alone.
        final List<String> missing = new ArrayList<>();
        boolean explain = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                // The rationale flags are OR-ed together, so a single permission that needs a
                // rationale is enough to show the dialog before the whole request.
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        // An empty permissions array also ends here and returns true.
        if (missing.isEmpty()) {
            return true;
        }
        final String[] request = missing.toArray(new String[0]);
        // With a rationale, the request waits for the yes button. Cancelling the dialog sends no
        // request, so the caller then gets no permission callback.
        if (explain) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(true);
            builder.setTitle("Permission necessary");
            builder.setMessage(rationale);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(activity, request, MY_PERMISSIONS_REQUEST);
                }
            });
            builder.create().show();
        } else {
            ActivityCompat.requestPermissions(activity, request, MY_PERMISSIONS_REQUEST);
        }
        // The result is false whether the system request was sent now or is still waiting behind
        // the dialog.
        return false;
    }
}
