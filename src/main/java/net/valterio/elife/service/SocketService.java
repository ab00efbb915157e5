/*
 * Started service that opens the socket connection through SocketManager using a token passed in
 * the start intent. On Android O and later it creates the notification channel "42" and puts
 * itself in the foreground with a bare notification. onStartCommand reads the "token" extra,
 * strips line breaks and connects. It returns START_STICKY, so the system may restart it with a
 * null intent. It cannot be bound, since onBind returns null.
 */
package net.valterio.elife.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import net.valterio.elife.R;
import net.valterio.elife.utils.manager.SocketManager;
import net.valterio.lib_network.okhttp.utils.MyLog;

public class SocketService extends Service {


    /**
     * Static and incremented before each startForeground call, so the first id used is 2;
     * startForeground rejects an id of 0.
     */
    public static int foregroundId = 1;

    /**
     * Holds the token exactly as received, before its line breaks are removed.
     */
    public String token;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("42", "SuDi Chat Service", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(notificationChannel);

            // A foreground notification without a small icon is refused by the system.
            NotificationCompat.Builder builder = new NotificationCompat.Builder( this, "42").setSmallIcon(R.mipmap.ic_launcher);

            foregroundId ++;
            Notification notification = builder.build();

            startForeground(foregroundId, notification);

        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    @Override
    public int onStartCommand (Intent intent , int flags, int startId ) {

        // After a START_STICKY restart the intent can be null; then no connection is attempted.
        if (intent != null) {
            token = intent.getStringExtra("token");

            if (token != null && !"".equals(token)) {
                // Carriage returns and newlines are removed, so a token ending in "\n" is sent
                // without it.
                connectSocket(token.replace("\n", "").replace("\r", ""));


            }
        }
        return START_STICKY;

    }


    public final void connectSocket(String token) {
        SocketManager.connect(token, new SocketManager.SocketCallBack() {
            @Override
            public void onConnected() {
                MyLog.log("SocketManager-Service", "socket连接成功");
            }
        });
    }
}
