/*
 * Turns a notification button's broadcast into a local, in-process broadcast with action
 * MAIN_ACTION and the original action in the "action" extra. It takes effect only if the home
 * screen has registered for MAIN_ACTION with LocalBroadcastManager.
 */
package com.vr9.cv62.tvl.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import metronome.app.core.shared.util.ProfessionContent;

/**
 * Receives the notification buttons' PendingIntents and hands their action to the home screen.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent action = new Intent(ProfessionContent.MAIN_ACTION);
        action.putExtra("action", intent.getAction());
        LocalBroadcastManager.getInstance(context).sendBroadcast(action);
    }
}
