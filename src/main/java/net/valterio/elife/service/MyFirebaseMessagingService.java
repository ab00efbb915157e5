/*
 * Handles Firebase Cloud Messaging callbacks for the app. Incoming messages that carry a
 * notification payload are turned into system notifications that open HomeActivity. A refreshed
 * device token is saved to shared preferences under "device_token" and, when an "Authorization"
 * value is stored, sent to the server through MemberApi. The static notificationId counter is
 * shared by every instance, so each shown notification gets its own id.
 */
package net.valterio.elife.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import net.valterio.elife.R;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.utils.MyLog;
import net.valterio.lib_network.okhttp.utils.SharedPreferencesUtil;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Called when message is received.
     *
     * @param message Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);
        MyLog.log("onMessageReceived: ____________________________收到消息");
        message.getData();

        RemoteMessage.Notification notification = message.getNotification();

        // Only messages with a notification payload produce anything visible; data-only messages
        // are just logged here.
        if (notification != null) {

            showNotification(notification);

        }
    }

    /**
     * Keeps the new token as "device_token", which every request carries, and uploads it at once
     * when a member is logged in (HomeActivity uploads it after the next login otherwise).
     */
    @Override
    public void onNewToken(@NonNull String token) {
        MyLog.log(token);
        super.onNewToken(token);
        SharedPreferencesUtil.getInstance(this).putString("device_token", token);
        // TextUtils.isEmpty treats a null and an empty "Authorization" value alike, so both count
        // as logged out and skip the upload.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getString("Authorization"))) {
            MemberApi.uploadDeviceToken(new DisposeBusinessDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                }

                @Override
                public void onFailure(OkHttpException exception) {
                    // A failed upload is only logged; the token is already saved, so it can be
                    // sent again later.
                    MyLog.log("uploadDeviceToken: " + exception.getEmsg());
                }
            });
        }
    }

    /**
     * Pre-incremented before each notify, so the first id is 1. Ids keep growing, so a new
     * notification never replaces an earlier one still on screen.
     */
    public static int notificationId = 0;

    public final void showNotification(@NonNull RemoteMessage.Notification notification) {
        Intent intent = new Intent(this, HomeActivity.class);
        // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it are
        // finished and it is brought forward instead of stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        // From Android 12 (S) on, every PendingIntent must state its mutability, so FLAG_IMMUTABLE
        // is given there; older versions get FLAG_ONE_SHOT, which lets the intent fire only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getBody())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds no second channel, so repeating this
            // for each notification keeps a single channel.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // A notification posted with a new id is shown beside the earlier ones rather than
        // replacing them.
        notificationManager.notify(++notificationId, notificationBuilder.build());
    }

}
