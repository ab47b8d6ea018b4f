package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9025$SetRingtoneReceiver extends BroadcastReceiver {
	
	final com.mivorio.dev232445.app282492.Podcast9025 activity;

	public Podcast9025$SetRingtoneReceiver(Podcast9025 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		if ("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_SET".equals(action)){

		} else if ("com.mivorio.dev232445.app282492.SetRingtoneService.ERROR".equals(action)){
			
		}
		
	}
	
}
