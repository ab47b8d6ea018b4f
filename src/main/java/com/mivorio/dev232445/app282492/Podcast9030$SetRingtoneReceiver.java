package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9030$SetRingtoneReceiver extends BroadcastReceiver
{
    final Podcast9030 activity;

    public Podcast9030$SetRingtoneReceiver(Podcast9030 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_SET".equals(action))
        {
        }
        else if ("com.mivorio.dev232445.app282492.SetRingtoneService.ERROR".equals(action))
        {
        }
    }
}
