package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * BroadcastReceiver that deals with some broadcasts from the background
 * Audio Service. Presently this involves updating the list view, the now
 * playing text and the SeekBar. When there's change to the state of service,
 * the event is signaled using a Broadcast which is received here. Here is where we
 * update the UI.
 */
public class Podcast9026$AudioServiceReceiver extends BroadcastReceiver {

    // reference to activity that created it, so we can manipulate the UI
    final Podcast9026 activity;


    /**
     * Default constructor accepts parent activity as a reference.
     */
    public Podcast9026$AudioServiceReceiver(Podcast9026 activity) {
        this.activity = activity;
    }


    /**
     * This method is invoked whenever an Intent is fired for a Broadcast with
     * an action exactly matching the intent filter inside the explicit service.
     * The following actions are dealt with:
     * BROADCAST_POSITION_CHANGED - Updates the seek bar.
     * BROADCAST_NOW_PLAYING_TEXT_CHANGED - Updates the now playing text
     * BROADCAST_STATE_CHANGED - Updates the view in the main list
     * BROADCAST_TRACK_CHANGED - TO DO: Do we need to update any UI elements?
     * BROADCAST_ERROR - Display an error message
     *
     * @param ctx    activity or service context
     * @param intent intent to process
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();

        // special logic to handle updates when play and / or current audio section is shared by the whole device
        boolean processForPlaylist = activity.isPlayingCurrentList();

        if (processForPlaylist) {
            if ("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action)) {
                String newState = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
                int playerType = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 0);

                // TO DO: any other processing? We call notifyDataSetChanged, but perhaps---
                // refreshListView() would be enough instead?
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action)) {
                if (activity.seekBar != null) {
                    int newPositionMs = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(newPositionMs);
                    activity.refreshCurrentSeekPositionText(Podcast9026.formatTime(newPositionMs));
                } else {
                    activity.refreshSeekBar();
                }
            } else if ("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                activity.refreshNowPlayingText();
            } else if ("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action)) {
                // for now, nothing - TO DO, anything?

            } else if ("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action)) {
                String errorMsg = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
                if (errorMsg != null) {
                    activity.displayErrorMessageAlert(errorMsg);
                }
            }
        }
    }
}
