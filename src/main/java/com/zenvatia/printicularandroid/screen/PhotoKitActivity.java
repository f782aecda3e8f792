package com.zenvatia.printicularandroid.screen;

import androidx.annotation.Nullable;

import com.zenvatia.photokit.models.Source;
import com.zenvatia.printicularandroid.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A screen that signs in to photo sources. A source that cannot sign in here refuses, and the
 * refusal is shown.
 */
public abstract class PhotoKitActivity extends BaseActivity {

    public void loginToSource(@Nullable Source source, Runnable onLoggedIn) {
        if (source == null) {
            showErrorMessage(getString(R.string.error_sign_in_unavailable));
            return;
        }
        mCompositeDisposable.add(source.login(this).observeOn(AndroidSchedulers.mainThread())
                .subscribe(onLoggedIn::run, error -> showErrorMessage(error.getMessage())));
    }
}
