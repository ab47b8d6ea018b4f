package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9031$SetRingtoneReceiver extends BroadcastReceiver{
final Podcast9031 podcast;

public Podcast9031$SetRingtoneReceiver(Podcast9031 podcast){
this.podcast=podcast;
}

@Override 
public void onReceive(Context context, Intent intent){
String action=intent.getAction();
if(!"com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_SET".equals(action)){
"com.mivorio.dev232445.app282492.SetRingtoneService.ERROR".equals(action);
}
}
}
