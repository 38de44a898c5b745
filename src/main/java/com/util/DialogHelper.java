/*
 * Builds and shows, on the given Context, a titled alert with a single OK button.
 */
package com.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message in an alert with an OK button.
 */
public class DialogHelper {

    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setMessage(message);
        // A null listener means tapping OK only closes the dialog.
        alert.setPositiveButton("OK", null);
        alert.show();
    }
}
