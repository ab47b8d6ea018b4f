package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class Podcast9025$AudioServiceReceiver extends BroadcastReceiver {
	
	final com.mivorio.dev232445.app282492.Podcast9025 activity;

	public Podcast9025$AudioServiceReceiver(Podcast9025 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		if (!activity.isCurrentTrackPlaying()){
			return;
		}
		
		if ("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action)){
			
			String state = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
			int playerType = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 0);
			
			ListAdapter adapter = activity.getListAdapter();
			if (adapter != null)
				((BaseAdapter)adapter).notifyDataSetChanged();
		}
		else if ("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action)){

			if (activity.seekBar != null)
			{
				int seekPosition = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);

				activity.seekBar.setProgress(seekPosition);
				activity.updateSeekBarText(com.mivorio.dev232445.app282492.Podcast9025.milliesToMinutes(seekPosition));
			}
			else
				activity.broadcastPositionChanged();
		}
		else if ("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)){
			
			activity.broadcastNowPlayingRichTextChanged();
		}
		else if ("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action)){
		}
		else if ("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action)){
			String message = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
			
			if (message != null)
				activity.showServerError(message);
		}
		
		
	}

}
