/*
 * Turns each incoming push message that has a notification part into a system notification that
 * opens the splash screen, and sends each new messaging token to the SDK for registration. On
 * Android O and later the notification channel is created before each notification is built. A
 * blank title falls back to the app's label.
 */
package com.zenvatia.printicularandroid.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galvaren.printicularsdk.PrinticularSDK;
import com.galvaren.printicularsdk.api.callback.PrinticularCallback;
import com.galvaren.printicularsdk.model.PrinticularSdkError;
import com.galvaren.printicularsdk.model.jsonapi.PushNotificationTokenRegister;
import com.zenvatia.printicularandroid.PrinticularApplication;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker;
import com.zenvatia.printicularandroid.screen.splash.SplashActivity;

import timber.log.Timber;

public class FirebasePushService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Messages without a notification part, such as data-only messages, produce nothing.
        if (remoteMessage.getNotification() == null || notificationManager == null) return;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Android O and later require a channel; creating one whose id already exists leaves
            // that channel as it is, so calling this on every message is harmless.
            notificationManager.createNotificationChannel(new NotificationChannel(getApplicationContext().getString(R.string.foreground_notification_id), getApplicationContext().getString(R.string.foreground_notification_name), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        title = remoteMessage.getNotification().getTitle();
        String message = remoteMessage.getNotification().getBody();
        bigTextStyle.bigText(message);
        Intent launchIntent = new Intent(this, SplashActivity.class);
        // Reuses the splash screen if it is already on top instead of stacking a new copy.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent;
        // Android S and later require an explicit mutability flag; older versions use a one-shot
        // intent that can be sent only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent =
                    PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_ONE_SHOT);
        }

        // An empty or whitespace-only title is replaced by the application label from the package
        // manager.
        if (title == null || title.trim().equals("")) {
            ApplicationInfo applicationInfo = getApplicationInfo();
            PackageManager packageManager = getApplicationContext().getPackageManager();
            title = packageManager.getApplicationLabel(applicationInfo).toString();
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getApplicationContext().getString(R.string.foreground_notification_id));
        notificationBuilder
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_status_bar)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorNotification))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setStyle(bigTextStyle);

        // The message id is the tag and 0 the id, so each distinct message gets its own
        // notification, while messages with the same id replace each other.
        notificationManager.notify(remoteMessage.getMessageId(), 0, notificationBuilder.build());
    }


    @Override
    public void onNewToken(String token) {
        Timber.i("New FirebaseInstanceId received");

        // The result is only logged; a failure is also sent to the app's analytics tracker as an
        // error event.
        PrinticularSDK.shared(getApplicationContext()).registerPushNotification(token, new PrinticularCallback<PushNotificationTokenRegister>() {
            @Override
            public void onSuccess(PushNotificationTokenRegister pushNotificationTokenRegister) {
                Timber.i("Register New FirebaseInstanceId successfully," + "device: " + pushNotificationTokenRegister.getDeviceId());
            }

            @Override
            public void onFailure(PrinticularSdkError error) {
                // Assumes the application object is a PrinticularApplication, which supplies the
                // analytics tracker.
                AnalyticsTracker analyticsTracker = ((PrinticularApplication) getApplication()).getAnalyticsTracker();
                String message = "Register new FirebaseInstanceId failed, " + error.getMsg();
                Timber.w(message);
                analyticsTracker.logError("register_new_fcm_error", "PrinticularApplication: " + message);
            }
        });
    }
}
