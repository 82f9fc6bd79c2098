// Stand-in for the maker's library (com.bsoft.core): the "more apps" dialog, a plain dialog here
// (the real one lists the maker's apps from its server).
package com.bsoft.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class MoreAppsDialog extends DialogFragment {

    public static void show(FragmentManager fragmentManager) {
        new MoreAppsDialog().show(fragmentManager, "MoreAppsDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle("More apps")
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
