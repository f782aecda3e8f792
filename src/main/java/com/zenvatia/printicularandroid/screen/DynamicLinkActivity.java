package com.zenvatia.printicularandroid.screen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.galvaren.printicularsdk.PrinticularSDK;
import com.galvaren.printicularsdk.api.callback.PrinticularCallback;
import com.galvaren.printicularsdk.model.PrinticularSdkError;
import com.galvaren.printicularsdk.model.jsonapi.content.Content;
import com.zenvatia.printicularandroid.PrinticularApplication;
import com.zenvatia.printicularandroid.screen.login.view.LoginActivity;
import com.zenvatia.printicularandroid.screen.registerconfirm.view.RegisterConfirmActivity;
import com.zenvatia.printicularandroid.screen.resetpassword.view.ResetPasswordActivity;

/**
 * Routes the app's links (printicular://register-confirm?email_address=..&token=.. and
 * printicular://reset-password?token=.., as the account e-mails carry them) to their screens, with
 * the link's parameters as extras. A promo link (printicular://promo?id=..) loads its content onto the order,
 * whose dialogs and coupon then apply, and the screen goes on as it would without a link.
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
            case "promo":
                loadPromo(uri.getQueryParameter("id"));
                return false;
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

    private void loadPromo(String id) {
        if (id == null) return;
        PrinticularSDK.shared(this).getContent(id, new PrinticularCallback<Content>() {
            @Override
            public void onSuccess(Content content) {
                PrinticularApplication.getPrinticularOrder().setContent(content);
            }

            @Override
            public void onFailure(PrinticularSdkError error) {
            }
        });
    }
}
