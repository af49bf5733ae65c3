/*
 * Stand-in for the Facebook SDK's LoginManager, a sign-in service. The SDK is not served, and the
 * app's sources never sign in with it: the only call is logOut() when the user logs out. So there
 * is nothing to sign out of, and logOut() only says so in the log.
 */
package com.facebook.login;

import android.util.Log;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        Log.d("LoginManager", "logOut: no Facebook sign-in in this build, nothing to sign out of");
    }
}
