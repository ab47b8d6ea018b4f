package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Podcast9030$AudioServiceReceiver extends BroadcastReceiver
{
    final Podcast9030 activity;

    public Podcast9030$AudioServiceReceiver(Podcast9030 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        BaseAdapter adapter;

        String action = intent.getAction();
        if (activity.isPlaylistPlaying())
        {
            if ("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action))
            {
                String stateName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
                int playerType = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 0);

                adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action))
            {
                if (activity.seekBar != null)
                {
                    int progress = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);

                    activity.seekBar.setProgress(progress);
                    com.mivorio.dev232445.app282492.Podcast9030.setCurrentTimeText(activity, com.mivorio.dev232445.app282492.Podcast9030.formatTime(progress));
                }
                else
                {
                    com.mivorio.dev232445.app282492.Podcast9030.clearTrackInfo();
                }
            }
            else if ("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {
                com.mivorio.dev232445.app282492.Podcast9030.updateNowPlaying();
            }
            else if ("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action))
            {
            }
            else if ("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action))
            {
                String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
                if (errorMessage != null)
                {
                    com.mivorio.dev232445.app282492.Podcast9030.showError(activity, errorMessage);
                }
            }
        }
    }
}
