// Stand-in for the maker's library (com.bsoft.core): the permission-denied dialog. Its positive
// button opens this app's system settings page for a result with the given request code; its
// negative button runs the given listener.
package com.bsoft.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionDeniedDialog {

    public static void show(final Activity activity, final int requestCode, DialogInterface.OnClickListener onCancel) {
        new AlertDialog.Builder(activity)
                .setMessage("Permissions are needed. Grant them in the app settings.")
                .setCancelable(false)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, onCancel)
                .show();
    }
}
