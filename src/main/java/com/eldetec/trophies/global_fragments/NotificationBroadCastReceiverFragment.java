/*
 * Base fragment that calls notificationReceived for each local broadcast with the action
 * notification-broadcast that arrives while the fragment is resumed. The receiver is registered in
 * onResume and unregistered in onPause, so broadcasts sent while paused never reach it. Subclasses
 * supply only notificationReceived.
 */
package com.eldetec.trophies.global_fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import net.obdanor.template.utilities.CocoonFragment;

public abstract class NotificationBroadCastReceiverFragment extends CocoonFragment {

    @Override
    public void onResume() {
        super.onResume();
        registerNotificationBroadCast();
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegisterNotificationBroadCast();
    }

    /**
     * Ignores the intent's contents and only forwards the event.
     */
    private BroadcastReceiver notificationListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notificationReceived();
        }
    };

    private void registerNotificationBroadCast() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((notificationListener),
                new IntentFilter("notification-broadcast")
        );
    }
    private void unRegisterNotificationBroadCast() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver((notificationListener));
    }
    /**
     * Called on the main thread for each matching local broadcast. The intent and its extras are
     * not passed on.
     */
    public abstract void notificationReceived();
}
