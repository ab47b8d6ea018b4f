package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9029$SetRingtoneReceiver extends BroadcastReceiver {
    final Podcast9029 podcast;
    public Podcast9029$SetRingtoneReceiver(Podcast9029 podcast) { this.podcast = podcast; }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Neither result of setting a ringtone needs handling here.
        if ("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("com.mivorio.dev232445.app282492.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
