/*
 * Counts launches in the app's private preferences and shows a two-button dialog asking for a
 * store rating once the count reaches three. show() is the only entry point. It can wipe the
 * counters when the version name changed, then records the launch and, when a prompt is due,
 * builds the dialog. Rating or "no thanks" sets a done flag that silences later calls. Cancelling
 * leaves the flag unset.
 */
package com.galvaren.materialapprater;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvatia.printicularandroid.R;

/**
 * Asks the user to rate the app in the store once it has been reached {@link #LAUNCHES_UNTIL_PROMPT} times.
 * Rating or declining ends the prompts (for this version name, when {@link #showAgainWhenAppVersionNameChanged}
 * is on); cancelling asks again next time.
 */
public class MaterialAppRater {
    private static final String PREFS = "com.galvaren.materialapprater";
    private static final int LAUNCHES_UNTIL_PROMPT = 3;
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_DONE = "dont_show_again";
    private static final String KEY_VERSION = "version_name";

    private final Activity activity;
    private boolean showAgainWhenVersionChanged;
    private MaterialDialog.SingleButtonCallback onNegative;
    private DialogInterface.OnCancelListener onCancel;

    private MaterialAppRater(Activity activity) {
        this.activity = activity;
    }

    public static MaterialAppRater context(Activity activity) {
        return new MaterialAppRater(activity);
    }

    public MaterialAppRater showAgainWhenAppVersionNameChanged(boolean showAgain) {
        showAgainWhenVersionChanged = showAgain;
        return this;
    }

    public MaterialAppRater setOnNegative(MaterialDialog.SingleButtonCallback onNegative) {
        this.onNegative = onNegative;
        return this;
    }

    public MaterialAppRater setOnCancel(DialogInterface.OnCancelListener onCancel) {
        this.onCancel = onCancel;
        return this;
    }

    /** Counts this launch and shows the prompt when it is due; true if it was shown. */
    public boolean show() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String version = versionName();
        // The stored version defaults to the current one, so a first run with nothing stored does
        // not clear. A different stored name clears both the launch count and the done flag, so
        // counting restarts and the new version can prompt again after three launches.
        if (showAgainWhenVersionChanged && !version.equals(prefs.getString(KEY_VERSION, version))) {
            prefs.edit().clear().apply();
        }
        // apply() updates the in-memory preferences at once, so this read already sees any clear
        // above. Example: a stored 2 gives 3, which reaches the threshold and prompts; a stored 0
        // gives 1 and returns false.
        int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
        prefs.edit().putString(KEY_VERSION, version).putInt(KEY_LAUNCHES, launches).apply();
        // The count keeps rising even after the done flag is set. After a cancel the flag stays
        // unset, so launches 4, 5 and onward prompt again.
        if (prefs.getBoolean(KEY_DONE, false) || launches < LAUNCHES_UNTIL_PROMPT) {
            return false;
        }
        CharSequence appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.rater_title, appName))
                .content(activity.getString(R.string.rater_content, appName))
                .positiveText(R.string.rater_rate)
                .negativeText(R.string.rater_no_thanks)
                .onPositive((dialog, which) -> {
                    // The flag is written before the store opens, so later show() calls return
                    // false even if the store cannot be opened.
                    prefs.edit().putBoolean(KEY_DONE, true).apply();
                    openStoreListing();
                })
                .onNegative((dialog, which) -> {
                    // Declining also ends the prompts; the caller's callback, if set, runs after
                    // the flag is written.
                    prefs.edit().putBoolean(KEY_DONE, true).apply();
                    if (onNegative != null) {
                        onNegative.onClick(dialog, which);
                    }
                })
                .cancelListener(onCancel)
                .show();
        return true;
    }

    private String versionName() {
        try {
            // String.valueOf turns a null versionName into a non-null string, so the equals call
            // in show() cannot throw.
            return String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private void openStoreListing() {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException ignored) {
            // No store app on this device: nothing to open.
        }
    }
}
