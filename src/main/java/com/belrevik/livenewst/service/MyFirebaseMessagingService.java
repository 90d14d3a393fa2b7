/*
 * Handles Firebase Cloud Messaging events. New registration tokens are saved to private
 * preferences and announced to the UI by a local broadcast. Data messages are decoded, stored in
 * the local message database and shown as a notification: onMessageReceived records the sender,
 * turns the data map into JSON and passes it to handleDataMessage. handleDataMessage sets the
 * static title and message, saves them with a timestamp through GcmMessageDataSource, then calls
 * sendNotificationWithTimeStamp. The database is opened on the first message and kept open for
 * later ones in the same service instance.
 */
package com.belrevik.livenewst.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.GCMmessageActivity;
import com.belrevik.livenewst.sqlite.GcmMessageDataSource;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingS";

    /**
     * The instance initializer makes this the service itself; it is used for the data source,
     * string resources and the ringtone.
     */
    Context context = this;
    String senderId;
    /**
     * These fields are public and static, so the latest token, title and message can be read from
     * other classes until the next event overwrites them.
     */
    public static String refreshedToken;
    public static String title;
    public static String message;

    /**
     * Null until the first data message arrives, then kept open for reuse.
     */
    GcmMessageDataSource gcmMessageDataSource;

    @Override
    public void onNewToken(String token) {
        try {
            Log.d(TAG, "Refreshed token received");

            refreshedToken = token;
            Log.e(TAG, "token stored");
            // Saving reg id to shared preferences
            storeRegIdInPref(refreshedToken);

            // Only logs the token; nothing is sent anywhere
            sendRegistrationToServer(refreshedToken);

            // Notify UI that registration has completed, so the progress indicator can be hidden.
            Intent registrationComplete = new Intent("registrationComplete");
            // Receivers registered for the "registrationComplete" action read the token from the
            // "token" extra.
            registrationComplete.putExtra("token", refreshedToken);
            LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

        } catch (Exception e) {
            // Failures are only printed, so the token can end up stored but never broadcast.
            e.printStackTrace();
        }
    }

    /**
     * Placeholder for sending the FCM registration token to a server; currently only logs.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        Log.e(TAG, "sendRegistrationToServer called");

    }

    // add this method to store Regid in shared preferences
    private void storeRegIdInPref(String token) {
        // A private preferences file, separate from the default preferences used elsewhere; commit
        // writes synchronously, so the token is saved before the broadcast goes out.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        editor.commit();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage == null)
            return;

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            //assign firebase sender id
            try {
                // getFrom gives the sender id or topic the message came from; the field keeps it
                // so it can be saved with the message.
                senderId = remoteMessage.getFrom();
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }

            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // Builds the JSONObject from the string-to-string data map, so every value in it
                // is a string.
                JSONObject json = new JSONObject(remoteMessage.getData());
                handleDataMessage(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private void handleDataMessage(JSONObject json) {

        try {

            Log.e(TAG, "push json: " + json.toString());

            try {
                // URL-decoding as UTF-8 turns "%20" and "+" into spaces; for example,
                // "Car%20parked+now" becomes "Car parked now".
                title = URLDecoder.decode(json.getString("title"),"UTF-8");
            } catch (Exception e) {
                // A missing key or a malformed escape sequence lands here, falling back to the raw
                // value, or to an empty string when the key is absent.
                title = json.optString("title", "");
                Log.e(TAG, "Exception: " + e.getMessage());
            }

            try {
                // Decoded the same way as the title, with the same fallback.
                message = URLDecoder.decode(json.getString("message"),"UTF-8");
            } catch (Exception e) {
                message = json.optString("message", "");
                Log.e(TAG, "Exception: " + e.getMessage());
            }


            Log.e(TAG, "title: " + title);
            Log.e(TAG, "message: " + message);
            Log.e(TAG, "senderId: " + senderId);

            try {
                // Locale.US keeps the month abbreviations in English whatever the device language.
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
                String receivedGCMTimestamp = df.format(new Date());

                // save GCM message received into database
                if (gcmMessageDataSource == null) {
                    // Created and opened only once per service instance; later messages reuse the
                    // open data source.
                    gcmMessageDataSource = new GcmMessageDataSource(context);
                    gcmMessageDataSource.open();
                }
                // The save comes before the notification, so if it throws, no notification is
                // shown for this message.
                gcmMessageDataSource.save(receivedGCMTimestamp, message, title,senderId);
                Log.e(TAG, "save GCM msg in database from service--");

                sendNotificationWithTimeStamp(title, message);



            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Error : "+e);
            }

        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Shows the message as a notification that opens GCMmessageActivity, and plays the default
     * notification ringtone. The fixed id 100 means each new message replaces the notification
     * still on screen.
     */
    public void sendNotificationWithTimeStamp(String title, String message) {
        System.out.println("generate notification");
        // The channel id comes from a string resource; on API 26+ it is used for both the channel
        // and the notification.
        String channelId = context.getString(R.string.default_notification_channel_id);
        Intent notificationIntent = new Intent(this, GCMmessageActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with no extras, so every message shares one PendingIntent; FLAG_ONE_SHOT
        // lets it fire only once.
        PendingIntent intent = PendingIntent.getActivity(this, 0,
            notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        inboxStyle.addLine(message);
        NotificationManager mNotificationManager = (NotificationManager)
            getSystemService(Context.NOTIFICATION_SERVICE);


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            Notification mNotification = new Notification.Builder(this, channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher))
                .setChannelId(channelId)
                .setAutoCancel(true)
                .setContentIntent(intent)
                .build();
            Log.e("Push", "Push received oriooooo..");

            // The channel takes the message title as its name and the message as its description;
            // calling createNotificationChannel again with an existing id can update those two but
            // not the importance.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(message);
            mNotificationManager.createNotificationChannel(notificationChannel);
            mNotificationManager.notify(100, mNotification);
            try {
                // The ringtone is played directly, in addition to posting the notification, in
                // both branches.
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(context, notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            // Below API 26 the builder ignores the channel id.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_launcher)   // notification icon
                .setContentText(message)    // main notification message
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));

            Log.e("Push", "Push received..");
            mNotificationManager.notify(100, mBuilder.build());
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(context, notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
