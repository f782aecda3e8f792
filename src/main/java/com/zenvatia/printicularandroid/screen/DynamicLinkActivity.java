package com.zenvatia.printicularandroid.screen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.zenvatia.printicularandroid.screen.login.view.LoginActivity;
import com.zenvatia.printicularandroid.screen.registerconfirm.view.RegisterConfirmActivity;
import com.zenvatia.printicularandroid.screen.resetpassword.view.ResetPasswordActivity;

/**
 * Routes the app's links (printicular://register-confirm?email_address=..&token=.. and
 * printicular://reset-password?token=.., as the account e-mails carry them) to their screens, with
 * the link's parameters as extras.
 */
public abstract class DynamicLinkActivity extends PhotoKitActivity {

    /** True when onCreate opened a linked screen. */
    protected boolean mLinkRouted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLinkRouted = routeLink(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        routeLink(intent);
    }

    private boolean routeLink(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || !"printicular".equals(uri.getScheme()) || uri.getHost() == null) {
            return false;
        }
        Class<?> screen;
        switch (uri.getHost()) {
            case "register-confirm":
                screen = RegisterConfirmActivity.class;
                break;
            case "reset-password":
                screen = ResetPasswordActivity.class;
                break;
            case "login":
                screen = LoginActivity.class;
                break;
            default:
                return false;
        }
        Intent target = new Intent(this, screen);
        for (String name : uri.getQueryParameterNames()) {
            target.putExtra(name, uri.getQueryParameter(name));
        }
        startActivity(target);
        return true;
    }
}
