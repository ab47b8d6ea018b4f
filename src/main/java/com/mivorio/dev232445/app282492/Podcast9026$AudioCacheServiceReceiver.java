package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

/**
 * BroadcastReceiver that deals with broadcasts from the background
 * Audio Cache Service.
 */
public class Podcast9026$AudioCacheServiceReceiver extends BroadcastReceiver {

    // reference to activity that created it, so we can manipulate the UI
    final Podcast9026 activity;


    /**
     * Default constructor accepts parent activity as a reference.
     */
    public Podcast9026$AudioCacheServiceReceiver(Podcast9026 activity) {
        this.activity = activity;
    }


    /**
     * Process some specific broadcasts sent from the AudioCacheService:
     * <p/>
     * STATUS_CHANGE: Forces a refresh of the playlist display.
     * DOWNLOADED: Start playing the file if appropriate.
     * ALREADY_IN_CACHE: Start playing the file if appropriate.
     * DELETED: Notify the user if a file of the playlist was deleted.
     * LOADED: Refresh the playlist display.
     * ERROR: Display the error message.
     *
     * @param ctx    handle to current context
     * @param intent broadcast intent to process
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
        activity.getActivityTag();

        String action = intent.getAction();
        String fromUri;
        Toast toast;
        BaseAdapter adapter;

        if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
            adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action) ||
                "com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
            fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");

            if ((fromUri != null) && (fromUri.length() > 0)) {

                // now see if this is the currently selected track, and if so, play it
                int trackIndex = -1;
                if (activity.playlist != null) {
                    trackIndex = activity.playlist.indexOf(fromUri);
                }

                if (trackIndex != -1) {

                    // check if we are waiting for this download to complete and then autoplay
                    if (intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false)) {

                        // make sure the playlist in the audio service is up to date
                        if (activity.audioService != null) {
                            activity.audioService.setPlaylist(activity.playlist);
                            activity.audioService.updateTrackIndex();

                            activity.audioService.setActivityTag(activity.getActivityTag());
                        }

                        // set up the intent to trigger playback of the given file
                        Intent playbackIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY",
                                null,
                                activity,
                                AudioService.class);

                        // specify the track index and stream type
                        playbackIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", trackIndex);
                        playbackIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);

                        // load the Podcast player service and start playback
                        activity.startService(playbackIntent);
                        activity.bindAudioService();
                    }

                    // TO DO: display a message to the user indicating success?
                }
            }
        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action)) {
            fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if ((fromUri != null) && (fromUri.length() > 0)) {

                // notify the user that the selected file was deleted
                if ((activity.playlist != null) && (activity.playlist.indexOf(fromUri) != -1)) {
                    toast = Toast.makeText(activity, R.string.downloaded_file_deleted, Toast.LENGTH_LONG);
                    toast.show();
                }
            }

        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action)) {
            String fileName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
            if ((fileName != null) && (fileName.equals("Podcast9026_cache.dat"))) {
                activity.refreshPlaylist();
                adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action)) {
            // nothing to do

        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action)) {
            String errMsg = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
            if (errMsg != null && errMsg.length() > 0) {
                // display a toast and exit
                toast = Toast.makeText(activity, errMsg, Toast.LENGTH_LONG);
                toast.show();
            }
        }

    }
}
