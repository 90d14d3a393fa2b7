/*
 * Runs a three-minute polling loop that fetches the device list for the stored manager id and
 * raises a parking alert when an armed device starts moving. onCreate starts the Timer. Each tick
 * launches a getDeviceList task: its background step builds the request URL from preferences and
 * does the HTTP GET, and its main-thread step parses the JSON array and checks each device. A
 * device counts as armed when its PrefManager value, keyed by its did, is "true"; raising an alert
 * disarms it by writing "false". Clients bind through MyBinder, and when the last one unbinds the
 * service moves to the foreground with the notification from getNotification.
 */
package com.belrevik.livenewst.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.MainActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.prefrence.PrefManager;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.MyApplication;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoundService extends Service {
    String TAG = "BoundService";

    /**
     * Created in onNewLocation and cancelled in onDestroy; the two methods share this one Timer.
     */
    Timer timer;
    MyTimerTask myTimerTask;
    /**
     * The field initializer runs at construction, so this refers to the service itself; the
     * polling task and the alerts use it for preferences and resources.
     */
    Context context = this;
    MyApplication app;
    /**
     * Id of the foreground notification posted in onUnbind.
     */
    private static final int NOTIFICATION_ID = 12345678;
    /**
     * Channel used by sendNotification on API 26+, separate from the channel createChannel returns
     * for the foreground notification.
     */
    private static final String CHANNEL_ID = "channel_01"; // The id of the channel.
    CharSequence name = "Event Notifications"; // The user-visible name of the channel.
    /**
     * Only the alert channel in sendNotification uses this name and importance; createChannel sets
     * its own values.
     */
    int importance = NotificationManager.IMPORTANCE_HIGH;  // The user-visible importance level of this channel.

    /**
     * Binder handed to clients in onBind().
     */
    private final IBinder localBinder = new MyBinder();

    /**
     * Gives bound clients direct access to this service.
     */
    public class MyBinder extends Binder {
        /**
         * Bound clients call this to get the running instance and call its public methods
         * directly.
         */
        public BoundService getService() {
            return BoundService.this;
        }
    }

    @Override
    public void onCreate() {
        // The cast requires the manifest to declare MyApplication as the application class;
        // otherwise it throws ClassCastException.
        app = (MyApplication) getApplication();
        // Polling starts as soon as the service is created, before any client binds.
        onNewLocation();
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onBind");
        return localBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "onUnbind");

        // Keep the service running in the foreground once the last client has unbound.
        startForeground(NOTIFICATION_ID, getNotification());
        // Returning true makes the system call onRebind rather than onBind when clients bind again
        // later.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.e(TAG, "onRebind");
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        // Stops future ticks; an AsyncTask that an earlier tick already started keeps running.
        timer.cancel();
        super.onDestroy();
    }

    private void onNewLocation() {
        timer = new Timer();
        // With the 1000 ms delay, the first poll runs about one second after onCreate; ticks run
        // on the Timer's own thread, not on the main thread.
        myTimerTask = new MyTimerTask();
        //Parameters for the scheduler (timerTask, long delay, long period)
        timer.schedule(myTimerTask, 1000, 180000);
        //180000mSec=3min.
    }

    /**
     * Returns the Notification shown while the service runs in the foreground.
     */
    public Notification getNotification() {
        // Construct the Notification
        NotificationCompat.Builder builder = null;
        // Stays empty below API 26, where the builder does not use channels.
        String channelId = "";

        // If we're on Android Oreo or higher, then create and set the Notification Channel.
        // Notification channels are required in Oreo and higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createChannel();
        }
        // When a setter is called twice the later value wins, so the title shown is "Parking
        // service active" and the small icon is the launcher icon.
        builder = new NotificationCompat.Builder(this, channelId)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle("snap map fake location")
            .setPriority(Notification.PRIORITY_HIGH)
            .setCategory(Notification.CATEGORY_SERVICE)
            .setOngoing(true)
            .setContentTitle("Parking service active")
            .setSmallIcon(R.drawable.ic_launcher)
            .setTicker("test")
            .setWhen(System.currentTimeMillis())
            .setChannelId(channelId);
        return builder.build();
    }

    /**
     * Creates a Notification Channel
     *
     * @return channelId string
     */
    synchronized private String createChannel() {
        // Reached only on API 26+, from getNotification.
        NotificationManager mNotificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String name = "snap map fake location ";
        // Low importance keeps the ongoing foreground notification without sound, unlike the
        // high-importance alert channel.
        int importance = NotificationManager.IMPORTANCE_LOW;

        String channelId = "snap map channel";
        NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);
        // If the manager is unavailable the service stops itself, but the channel id is still
        // returned and the caller still builds the notification.
        if (mNotificationManager != null) {
            // Creating a channel whose id already exists does not add a second channel, so this
            // can run on every unbind.
            mNotificationManager.createNotificationChannel(mChannel);
        } else {
            stopSelf();
        }

        return channelId;
    }

    /**
     * This TimerTask runs every three minutes and calls getDeviceList from the server
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Log.e("TAG", "---ParkingService----");
            // Each tick needs a new AsyncTask, because one AsyncTask instance can execute only
            // once.
            new getDeviceList().execute();
        }
    }

    public class getDeviceList extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty if any step throws; onPostExecute then fails to parse it as JSON and
            // does nothing this tick.
            String get_data = "";

            try {
                SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // The manager id is read fresh on every tick, so a change takes effect at the next
                // poll; an unset id puts an empty string into the URL.
                String mId = sharedpreferences.getString("managerid", "");
                String url = Apputils.deviceParking_list;
                // The <mid> placeholder in the path template is replaced by the URL-encoded id;
                // replaceAll treats its first argument as a regex, and here that regex matches the
                // literal text.
                url = url.replaceAll("<mid>", URLEncoder.encode(mId));
                // The server choice defaults to 1; only the value 2 selects the alternate host,
                // and any other value keeps the first.
                int serverpref = sharedpreferences.getInt("serverurl_pref", 1);

                String main_url = "http://gps.tracker.example/";
                if (serverpref == 2) {
                    main_url = "http://gps2.tracker.example/";
                }
                System.out.println(main_url + url);
                // A blocking GET, run here on the AsyncTask worker thread, with the host prefix
                // joined directly to the path.
                get_data = CustomHttpClient.executeHttpGet(main_url + url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return get_data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.e(TAG, "result  " + result.trim());

            try {
                // The body must be a JSON array of device objects; an empty or non-array result
                // throws JSONException, which is caught below, and the whole tick is skipped.
                JSONArray jsonArray = new JSONArray(result.trim());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobject = jsonArray.getJSONObject(i);

                    // A separate try for each device, so a missing field in one object skips only
                    // that device.
                    try {
                        Log.e(TAG, "did" + jsonobject.getString("did"));
                        Log.e(TAG, "did status" + PrefManager.getPref(context, jsonobject.getString("did")));
                        // Only armed devices, whose stored value is "true" in any letter case, are
                        // checked further.
                        if (PrefManager.getPref(context, jsonobject.getString("did")).equalsIgnoreCase("true")) {
                            // This string test skips the usual stationary value without parsing;
                            // other zero forms such as "0" fall through to the numeric test and
                            // fail it.
                            if (!jsonobject.getString("speed").equalsIgnoreCase("0.0")) {
                                try {
                                    // Example: speed "12.4" parses to 12.4, which is over 5, so
                                    // the device is disarmed and an alert carrying its dname is
                                    // sent; "4.9" leaves it armed for the next poll. A non-numeric
                                    // speed throws and is only logged.
                                    if (Double.parseDouble(jsonobject.getString("speed")) > 5) {
                                        // Disarming before notifying means each arming gives at
                                        // most one alert, even while later polls keep seeing the
                                        // device moving.
                                        PrefManager.savePref(context, jsonobject.getString("did"), "false");
                                        sendNotification("Parking Alert", jsonobject.getString("dname"));
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "Exception  " + e);
                                }
                            }
                        }
                        Log.e(TAG, "did status after" + PrefManager.getPref(context, jsonobject.getString("did")));
                    } catch (Exception e) {
                        Log.e(TAG, "Exception  " + e);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Posts a parking alert titled with the alert type and showing the device name as its text.
     * The text's hashCode serves as both the PendingIntent request code and the notification id,
     * so a repeat alert for the same name replaces the earlier one.
     */
    public void sendNotification(String title, String message) {
        playNotificationSound();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.putExtra("KEY", "parkingalert");
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The per-name request code stops alerts for different devices from sharing one
            // PendingIntent; FLAG_ONE_SHOT lets the intent fire only once.
            PendingIntent intent = PendingIntent.getActivity(this, message.hashCode(),
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.addLine(message);

            // Custom alert sound from the raw resources; on API 26+ sound belongs to the channel,
            // so it is attached to the channel below instead of to the notification.
            Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.park_music2);
            Notification mNotification =
                new Notification.Builder(this)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher))
                    .setChannelId(CHANNEL_ID)
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setContentIntent(intent)
                    .addAction(R.drawable.ic_launcher, "OK", intent)
                    .build();

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
            // Create a notification and set the notification channel.

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

            // Once a channel exists, the system keeps its first sound and importance; later calls
            // with the same CHANNEL_ID do not change them.
            mChannel.setSound(soundUri, audioAttributes);

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
            mNotificationManager.notify(message.hashCode(), mNotification);
        } else {
            // Below API 26 the sound is set on the notification itself; the content intent carries
            // "Alert", while the OK action opens MainActivity with "parkingalert".
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.putExtra("KEY", "Alert");
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent intent = PendingIntent.getActivity(this, message.hashCode(),
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.addLine(message);
            Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.park_music2);
            NotificationCompat.Builder mBuilder = null;
            // Request code 0 with no flags, so every alert posted below API 26 shares this
            // action's PendingIntent.
            PendingIntent cancelPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class).putExtra("KEY", "parkingalert"), 0);
            mBuilder =
                new NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentText(message)
                    .setSound(soundUri)
                    .setAutoCancel(true)
                    .addAction(R.drawable.ic_launcher, "OK",
                        cancelPendingIntent)
                    .setOngoing(true)
                    .setContentIntent(intent)
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.notify(message.hashCode(), mBuilder.build());
        }
    }

    public void playNotificationSound() {
        // Passes true to MyApplication.isPlaysing; sendNotification calls this before it posts
        // each alert.
        MyApplication.isPlaysing(true);
    }
}
