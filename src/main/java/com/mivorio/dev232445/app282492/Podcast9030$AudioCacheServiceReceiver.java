package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class Podcast9030$AudioCacheServiceReceiver extends BroadcastReceiver
{
    final Podcast9030 activity;

    public Podcast9030$AudioCacheServiceReceiver(Podcast9030 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent intent1;
        BaseAdapter adapter;

        com.mivorio.dev232445.app282492.Podcast9030.getSelectedTrack();

        String action = intent.getAction();
        if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action))
        {
            adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
        else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action) ||
                "com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action))
        {
            String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if (fromUri != null && !"".equals(fromUri))
            {
                int trackNumber = -1;

                if (activity.playlist != null)
                {
                    trackNumber = activity.playlist.findTrack(fromUri);
                }
                if (trackNumber != -1)
                {
                    boolean play = intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
                    if (play)
                    {
                        int playerType = 2;

                        if (activity.audioService != null)
                        {
                            activity.audioService.setPlaylist(activity.playlist);

                            activity.audioService.refreshTracks();
                            activity.audioService.selectTrack(com.mivorio.dev232445.app282492.Podcast9030.getSelectedTrack());
                        }

                        intent1 = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY", null, activity, AudioService.class);
                        intent1.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", trackNumber);
                        intent1.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", playerType);
                        activity.startService(intent1);
                        activity.startAndBindAudioService();
                    }
                }
            }
        }
        else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action))
        {
            String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0)
            {
                if (activity.playlist != null && activity.playlist.findTrack(fromUri) != -1)
                {
                    Toast.makeText(activity, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
                }
            }
        }
        else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action))
        {
            String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
            if (filename != null)
            {
                if (filename != null && filename.equals("Podcast9030_cache.dat"))
                {
                    com.mivorio.dev232445.app282492.Podcast9030.reloadPlaylist(activity);

                    adapter = (BaseAdapter) activity.getListAdapter();
                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
        else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action))
        {
        }
        else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action))
        {
            String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
            if (errorMessage != null && errorMessage.length() > 0)
            {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }
}
