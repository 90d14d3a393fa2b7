/*
 * Shows a modal no-connection alert whose only button dismisses it; the Context passed must be
 * able to show a window, such as an Activity.
 */
package com.belrevik.livenewst.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class NetworkCheck {

    /** Tells the user that there is no network connection. */
    public static void onCreateDialog(Context context) {
        // show() is called on the builder, so each call creates and displays a new dialog.
        new AlertDialog.Builder(context)
                .setTitle("No Internet Connection")
                .setMessage("Please check your network connection and try again.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
