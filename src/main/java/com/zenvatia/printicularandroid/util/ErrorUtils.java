/*
 * Shows network and error messages. Every dialog path funnels into showDialog, which returns early
 * when isAvailable is false and otherwise shows an OK-only dialog whose press runs the optional
 * callback. A null String message becomes the generic error text in both the dialog and the
 * snackbar paths.
 */
package com.zenvatia.printicularandroid.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.annotation.StringRes;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.extensions.ContextExtensionsKt;

public class ErrorUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when connected; otherwise shows the no-connection dialog. */
    public static boolean checkNetworkAndDisplayErrorDialogIfNeeded(Activity activity) {
        if (isNetworkConnected(activity)) return true;
        // With no callback passed, OK only closes the dialog.
        showDialog(activity, activity.getString(R.string.ncd_title), activity.getString(R.string.ncd_message), null);
        return false;
    }

    public static void displayGeneralErrorDialog(Activity activity, String message) {
        // Delegates with no OK callback; a null message shows the generic text.
        displayGeneralErrorDialog(activity, message, null);
    }

    public static void displayGeneralErrorDialog(Activity activity, @StringRes int message) {
        displayGeneralErrorDialog(activity, activity.getString(message), null);
    }

    public static void displayGeneralErrorDialog(Activity activity, String message, MaterialDialog.SingleButtonCallback onPositive) {
        showDialog(activity, activity.getString(R.string.error_title),
                message == null ? activity.getString(R.string.error_general) : message, onPositive);
    }

    private static void showDialog(Activity activity, String title, String message, MaterialDialog.SingleButtonCallback onPositive) {
        // Returns silently when isAvailable is false, so callers get no signal that nothing was
        // shown.
        if (!ContextExtensionsKt.isAvailable(activity)) return;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity).title(title).content(message)
                .positiveText(android.R.string.ok);
        if (onPositive != null) builder.onPositive(onPositive);
        builder.show();
    }

    public static void displaySnackBar(Context context, View anchor, String message) {
        // The fallback text is read from the anchor's context.
        String text = message != null ? message : anchor.getContext().getString(R.string.error_general);
        Snackbar.make(anchor, text, Snackbar.LENGTH_LONG).show();
    }

    public static void displaySnackBar(View anchor, @StringRes int message) {
        // The int is a string resource id, which Snackbar resolves.
        Snackbar.make(anchor, message, Snackbar.LENGTH_LONG).show();
    }
}
