/*
 * Stand-in for Firebase's FirebaseInstanceId. The push service can't be had: the served Firebase
 * artifacts are built for AndroidX and Google Play services. The token is a random UUID made on
 * first use and kept in the app's SharedPreferences, so it stays the same for one install.
 */
package com.google.firebase.iid;

import android.app.AppGlobals;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS_NAME = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * The callers pass no Context, so the preferences are those of the running application.
     */
    public synchronized String getToken() {
        SharedPreferences prefs = AppGlobals.getInitialApplication()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
