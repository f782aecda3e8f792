/*
 * Gives every screen the shared order, the analytics tracker and the SDK, and checks in onCreate
 * that the print services are loaded. When they are not, and the screen is not an
 * AlwaysReadyActivity, it starts SplashActivity in a fresh task, finishes itself and leaves
 * mIsAppReady false, so subclasses must return early from their own onCreate. It also keeps a
 * single progress dialog, helpers that post dialogs to the UI thread, and one CompositeDisposable
 * that onDestroy clears. removeInvalidPhotos drops cart items whose photo is no longer valid.
 */
package com.zenvatia.printicularandroid.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvaren.printicularsdk.PrinticularSDK;
import com.galvaren.printicularsdk.model.jsonapi.PrintService;
import com.google.android.material.snackbar.Snackbar;
import com.zenvatia.printicularandroid.PrinticularApplication;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker;
import com.zenvatia.printicularandroid.core.AlwaysReadyActivity;
import com.zenvatia.printicularandroid.model.OrderItem;
import com.zenvatia.printicularandroid.model.PrinticularOrder;
import com.zenvatia.printicularandroid.screen.splash.SplashActivity;
import com.zenvatia.printicularandroid.service.imagepreloader.GlideImagePreloader;
import com.zenvatia.printicularandroid.service.imagepreloader.ImagePreloader;
import com.zenvatia.printicularandroid.util.ErrorUtils;
import com.zenvatia.printicularandroid.util.FirebaseSettings;
import com.zenvatia.printicularandroid.util.PromoUtils;

import java.util.Iterator;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The base of every screen: the process-wide order, analytics, progress and error dialogs, and the
 * bounce back to the launcher when the app's data did not survive (process death).
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** The process-wide order; set before onCreate, since some screens read it earlier. */
    public PrinticularOrder mPrinticularOrder = PrinticularApplication.getPrinticularOrder();
    /** False when onCreate found the app's data missing and already went back to the launcher. */
    protected boolean mIsAppReady;
    protected AnalyticsTracker mTracker;
    protected ImagePreloader imagePreloader = new GlideImagePreloader();
    /** The dialog the screen is showing, if any. */
    protected MaterialDialog dialog;
    protected final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    protected PromoUtils promoUtils = new PromoUtils();

    protected abstract String getAnalyticsName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read again here so the field holds whatever order the application holds when the screen
        // is created, not only when it was constructed.
        mPrinticularOrder = PrinticularApplication.getPrinticularOrder();
        mTracker = ((PrinticularApplication) getApplication()).getAnalyticsTracker();
        // Subclasses check this flag and skip their setup when it is false, since the screen is
        // already finishing.
        mIsAppReady = isAppDataReady();
        if (!mIsAppReady) {
            revertToFirstScreen();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the screen on each resume, including returns from other screens; mTracker is set in
        // onCreate, which always runs first.
        mTracker.logScreen(getAnalyticsName());
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog that is showing, then clear disposes every subscription added to
        // mCompositeDisposable, so their callbacks do not reach a destroyed screen.
        dismissDialog();
        mCompositeDisposable.clear();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /** True when the print services are loaded, or for screens that work without them. */
    protected boolean isAppDataReady() {
        // Screens implementing AlwaysReadyActivity skip the check and stay open even without a
        // catalogue.
        if (this instanceof AlwaysReadyActivity) {
            return true;
        }
        // A null order, a null list or an empty list all count as not ready.
        List<PrintService> printServices = mPrinticularOrder == null ? null : mPrinticularOrder.getAvailablePrintServices();
        return printServices != null && !printServices.isEmpty();
    }

    protected void revertToFirstScreen() {
        restartApp();
        finish();
    }

    /** Starts the launcher in a new task; the caller finishes itself. */
    protected void restartApp() {
        // NEW_TASK with CLEAR_TASK drops the whole back stack, so pressing back on the launcher
        // does not return to a screen without data.
        startActivity(new Intent(this, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    protected PrinticularSDK getSdk() {
        // Picks the SDK instance by the isNewUploaderEnabled setting: one built from a named
        // SharedPreferences file, or one built from this context.
        return FirebaseSettings.isNewUploaderEnabled(this)
                ? PrinticularSDK.shared(getSharedPreferences("com.galvaren.printyum", Context.MODE_PRIVATE))
                : PrinticularSDK.shared(this);
    }

    public void showProgressDialog() {
        // Keeps one progress dialog: if the dialog in the field is showing, whatever kind it is,
        // nothing new is shown.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Not cancelable, so only dismissDialog or hideLoading closes it.
        dialog = new MaterialDialog.Builder(this).content(R.string.loading).progress(true, 0).cancelable(false).show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showLoading() {
        // Posts to the UI thread so background callbacks can call it.
        runOnUiThread(this::showProgressDialog);
    }

    public void hideLoading() {
        runOnUiThread(this::dismissDialog);
    }

    public void showErrorMessage(String message) {
        // A null message falls back to the general error string.
        runOnUiThread(() -> ErrorUtils.displayGeneralErrorDialog(this, message != null ? message : getString(R.string.error_general)));
    }

    public void showEmailSnackBar(String email) {
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.code_sent_to, email), Snackbar.LENGTH_LONG).show();
    }

    public void hideKeyboard() {
        // With nothing focused, the decor view's window token is used instead.
        View view = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Removes the items whose photo expired; true if any was removed. */
    protected boolean removeInvalidPhotos() {
        int removed = 0;
        // Iterator.remove deletes items during the loop without a ConcurrentModificationException;
        // each item is expected to have a photo, because getPhoto() is dereferenced.
        for (Iterator<OrderItem> iterator = mPrinticularOrder.getOrderItems().iterator(); iterator.hasNext(); ) {
            if (!iterator.next().getPhoto().isValid()) {
                iterator.remove();
                removed++;
            }
        }
        if (removed > 0) {
            // Example: with three items of which one is invalid, one is removed, "removed 1
            // photos" is logged and the method returns true; when nothing is removed, nothing is
            // logged and it returns false.
            mTracker.logEvent("ORDER", "removed_invalid_photos", "removed " + removed + " photos", null);
        }
        return removed > 0;
    }

    protected void logPrintButtonClicked() {
        mTracker.logEvent("ORDER", "print_button_clicked", getAnalyticsName(), null);
    }
}
