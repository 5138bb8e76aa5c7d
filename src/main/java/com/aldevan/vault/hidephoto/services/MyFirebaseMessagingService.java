/*
 * Turns Firebase Cloud Messaging data messages into one high-importance system notification that
 * reopens DialerMainActivity when tapped. onMessageReceived accepts only messages whose data map
 * holds both a VaultTitle and a VaultMessage entry, and passes the whole map to sendNotification.
 * sendNotification builds the notification, creates its channel on Android 8.0 and later, and
 * posts it under a fixed id.
 */
package com.aldevan.vault.hidephoto.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.aldevan.vault.hidephoto.DialerMainActivity;
import com.aldevan.vault.hidephoto.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0 && remoteMessage.getData().containsKey("VaultTitle") && remoteMessage.getData().containsKey("VaultMessage")) {
            // Only the data payload is read here. A message missing either key is dropped without
            // a notification, and both values are logged at debug level before posting.
            Log.d(TAG, "Title" + remoteMessage.getData().get("VaultTitle"));
            Log.d(TAG, "Message" + remoteMessage.getData().get("VaultMessage"));
            sendNotification(remoteMessage.getData());
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param data data received from FCM
     */
    private void sendNotification(Map<String, String> data) {
        String message = data.get("VaultMessage");
        String title = data.get("VaultTitle");
        // CLEAR_TOP together with SINGLE_TOP reuses a DialerMainActivity already on top of the
        // task instead of stacking another copy.
        Intent intent = new Intent(this, DialerMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
        // PendingIntent, and each new post replaces its intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // This channel id must match the channel created below, or Android 8.0 and later will not
        // show the notification. BigTextStyle lets the full message appear when the notification
        // is expanded.
        Notification notification = new NotificationCompat.Builder(this, "DialerVault")
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                .setSmallIcon(R.drawable.ic_stat_push_notification)
                .setLargeIcon(icon)
                .setAutoCancel(true)
                .build();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second one, so repeating this
        // for every message still leaves a single DialerVault channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "DialerVault";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "DialerVault",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // These flags and defaults are set on the built object, adding sound and vibration on top
        // of what the builder configured.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        // The fixed id 0 makes each new message replace the previous notification instead of
        // adding another.
        notificationManager.notify(0, notification);
    }
}
