package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9027$SetRingtoneReceiver extends BroadcastReceiver
{
 final Podcast9027 podcast;
 
 public Podcast9027$SetRingtoneReceiver(Podcast9027 podcast) { super(); this.podcast = podcast; }
 
 @Override
 public void onReceive(Context context, Intent intent) 
 {
     String action = intent.getAction();
     
     // Both results are currently ignored
     if ("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_SET".equals(action)) 
     {
     } 
     else if ("com.mivorio.dev232445.app282492.SetRingtoneService.ERROR".equals(action)) {
     }
 }
}
