package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9026$SetRingtoneReceiver extends BroadcastReceiver {

    // reference to activity that created it
    final Podcast9026 activity;


    /**
     * Default constructor
     *
     * @param activity reference to the current activity
     */
    public Podcast9026$SetRingtoneReceiver(Podcast9026 activity) {
        this.activity = activity;
    }


    /**
     * This method is invoked whenever an Intent is fired for a Broadcast with
     * an action exactly matching the intent filter above. In other words
     * Broadcasts from the SetRingtoneService are processed here
     *
     * @param ctx    activity context
     * @param intent intent to process
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();

        if ("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_SET".equals(action)) {
            // nothing to report on success

        } else if ("com.mivorio.dev232445.app282492.SetRingtoneService.ERROR".equals(action)) {
            // failures are not reported
        }
    }
}
