package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9028$SetRingtoneReceiver extends BroadcastReceiver {

	final Podcast9028 activity;

	public Podcast9028$SetRingtoneReceiver(Podcast9028 podcast9028) {
		activity = podcast9028;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_SET"
				.equals(action)) {
		} else if ("com.mivorio.dev232445.app282492.SetRingtoneService.ERROR"
				.equals(action)) {
		}
	}
}
