/*
 * Turns each incoming Firebase push into a system notification that opens the intent built by
 * NotificationModel. Before showing it, the service resets the cached update times. For trade and
 * offer events it also sends a local broadcast with the trade id for receivers inside the app. The
 * notification id, taken from the clock, also serves as the pending intent's request code. On
 * Android O and later the channel is created before every notify.
 */
package com.eldetec.trophies.utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.eldetec.trophies.R;
import com.eldetec.trophies.models.NotificationModel;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import net.obdanor.template.caching.PrefsUtilities;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The channel id and name are fixed, so every notification from this service goes to the same
     * channel.
     */
    private static final String CHANNEL_NAME = "my_channel_name";
    private static final String CHANNEL_ID = "my_channel_id";

    /**
     * Extra key under which the trade id is put on the local broadcast.
     */
    public static final String TRADE_ID = "trade_id";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // getNotification returns null for data-only messages, so such a message throws here and
        // no notification is shown. This catch also swallows any NullPointerException raised
        // inside sendNotification.
        try {
            sendNotification(remoteMessage.getNotification().getBody(), new JSONObject(remoteMessage.getData()));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, JSONObject data) {
        Log.d("testMessage", "onMessageReceived : testMessage data : " + data.toString());
        // Resets the cached last-updated times on every push, before the message type is checked.
        PrefsUtilities.instance().resetAllTimeUpdated();
        // buildModel returns the launch intent with the parsed model stored under the
        // notification_model extra, which is read back on the next line.
        Intent intent = NotificationModel.buildModel(data, this);
        NotificationModel model = intent.getParcelableExtra("notification_model");
        try {
            // Only trade, offer_accepted, offer_declined and offer_canceled send the broadcast. A
            // null model or type is caught below, and the notification is still shown.
            if
                    (
                    model.notificationType.equals(NotificationModel.NotificationType.trade.toString()) ||
                            model.notificationType.equals(NotificationModel.NotificationType.offer_accepted.toString()) ||
                            model.notificationType.equals(NotificationModel.NotificationType.offer_declined.toString()) ||
                            model.notificationType.equals(NotificationModel.NotificationType.offer_canceled.toString())
                    ) {

                Intent broadCast = new Intent("notification-broadcast");
                broadCast.putExtra(TRADE_ID, model.objectId);
                LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // CLEAR_TOP closes any activities above an existing instance of the target activity, so
        // that instance comes to the front and no duplicate is stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The modulo keeps the value inside int range before the cast. For example, 5,000,000,000
        // ms gives 5,000,000,000 − 2 × 2,147,483,647 = 705,032,706.
        int notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);

        // The notification's id is the request code, so each notification keeps its own pending
        // intent and extras. FLAG_ONE_SHOT lets the pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_push))
                        .setSmallIcon(R.drawable.ic_push_2)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Creating a channel with an id that already exists adds
        // no duplicate, so doing it on every message makes sure the channel exists before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

}
