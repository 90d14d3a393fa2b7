// Stand-in for Firebase messaging (no Firebase servers here): a message arrives as an Intent with action
// com.google.firebase.MESSAGING_EVENT, its data as String extras and its sender in the extra "from".
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                if (!key.equals("from")) {
                    data.put(key, extras.getString(key));
                }
            }
            onMessageReceived(new RemoteMessage(extras.getString("from"), data));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
