/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. The push service can't be
 * had: the served Firebase artifacts are built for AndroidX and Google Play services. This is a
 * plain Service that receives nothing by itself; a message is delivered by calling
 * onMessageReceived with a RemoteMessage built from a data map and a body.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Called for each delivered message. Subclasses override it.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
