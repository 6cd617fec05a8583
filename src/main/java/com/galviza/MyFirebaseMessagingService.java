/*
 * Turns each received FCM message into a notification the user can tap. onMessageReceived takes
 * types, title, message and ids from the data payload, falling back to the notification payload's
 * title and body. sendNotification packs them as extras on an intent to NewHome and posts the
 * notification on the admin channel.
 */
package com.galviza;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Shows each push message as a notification. Tapping it opens NewHome with the message data's
 * types, title, message and ids, which NewHome routes to the matching screen.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    private static final String ADMIN_CHANNEL_ID = "admin_channel";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Log.d(TAG, "From: " + remoteMessage.getFrom() + " data: " + data);

        // Data-payload values win. The notification payload fills only title and message, and only
        // when the data lacks them.
        String types = data.get("types");
        String title = data.get("title");
        String message = data.get("message");
        String ids = data.get("ids");
        if (remoteMessage.getNotification() != null) {
            if (title == null) {
                title = remoteMessage.getNotification().getTitle();
            }
            if (message == null) {
                message = remoteMessage.getNotification().getBody();
            }
        }
        sendNotification(types, title, message, ids);
    }

    private void sendNotification(String types, String title, String message, String ids) {
        Intent intent = new Intent(this, NewHome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // types is added only when present, because NewHome routes a launch only when its intent
        // has a "types" extra.
        if (types != null) {
            intent.putExtra("types", types);
        }
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("ids", ids);

        // The mask keeps the low 28 bits of the clock, which gives a non-negative int below
        // 268435456. It serves as both request code and notification id, so each message gets its
        // own PendingIntent and notification. Two messages in the same millisecond share one id,
        // and the second replaces the first.
        int requestCode = (int) (System.currentTimeMillis() & 0xfffffff);
        // FLAG_IMMUTABLE is required when targeting Android 12 and later. FLAG_UPDATE_CURRENT
        // replaces the extras of a matching pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android 8 onward. Creating one again with the same id does not reset
        // settings the user changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(ADMIN_CHANNEL_ID,
                    "Notifications", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);

        notificationManager.notify(requestCode, builder.build());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token: " + token);
    }
}
