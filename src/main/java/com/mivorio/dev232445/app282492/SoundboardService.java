/*
 * An AudioService for short sounds. It has its own soundboard action strings and fixed service and
 * notification type codes. Its position, track and playback hooks do nothing. It asks for
 * transient, duckable audio focus, and a sound that is already playing restarts when PLAY arrives
 * again.
 */
package com.mivorio.dev232445.app282492;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService {

	@Override
	final int getServiceType() {
		return 1;
	}

	@Override
	final int getNotificationType() {
		return 2;
	}
	
	@Override
	public final String getPlayAction() { return "com.mivorio.dev232445.app282492.soundboard.action.PLAY"; }
	@Override
	public final String getPauseAction() { return "com.mivorio.dev232445.app282492.soundboard.action.PAUSE"; }
	@Override
	public final String getStopAction() { return "com.mivorio.dev232445.app282492.soundboard.action.STOP"; }
	@Override
	public final String getNextAction() { return "com.mivorio.dev232445.app282492.soundboard.action.SKIP"; }
	@Override
	public final String getRewindAction() { return "com.mivorio.dev232445.app282492.soundboard.action.REWIND";}
	
	@Override
	protected final void onPlaybackStarted() {}

	@Override
	protected final void onPlaybackPaused() {}

	@Override
	protected final void onPlaybackStopped() {}

	// A sound that is already playing restarts from the beginning
	@Override
	final void play(Intent intent) {
        // The rewind to 0 happens only if the player supports SEEK_TO; otherwise super.play
        // handles the request as it is.
        boolean supportsSeek = false;
		if (playbackState == PlaybackState.Playing)
			if (player != null) {
				supportsSeek = player.supports(MediaCommand.SEEK_TO);
				if (supportsSeek)
					player.seekTo(0);
			}
		super.play(intent);
	}
	
	@Override
	final void requestAudioFocus() {
		// Asks only when focus is not already held. The state becomes Focused only if the helper's
		// request for transient, duck-allowed focus is granted.
		if ((audioFocus != AudioFocusState.Focused) && (audioFocusHelper != null) && (audioFocusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)))
			audioFocus = AudioFocusState.Focused;
	}
	
	/**
	 * Empty, so no playback position is stored.
	 */
	@Override
	protected final void savePosition(String url, long position) {
	}
	
	/**
	 * Empty, so no current track is stored.
	 */
	@Override
	protected final void saveCurrentTrack(String url) {
	}

	@Override
	protected final void onPlaybackCompleted() {}
	
	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder(this);
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		// The state is set to Playing before the notification is updated and the player starts.
		setState(PlaybackState.Playing);
		
		updateNotification(getTrackTitle() + " (" + getString(R.string.audio_notification_playing) + ")");
		startPlayer();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // Each known action goes to its handler, and unknown actions are ignored. START_NOT_STICKY
        // means the system does not recreate the service after killing it unless intents are still
        // pending.
        if (intent != null) {
        	String action = intent.getAction();
            if (getPlayAction().equals(action)) {
            	play(intent);
            } else if (getPauseAction().equals(action)) {
            	pause(true);
            } else if (getNextAction().equals(action)) {
            	skip();
            } else if (getStopAction().equals(action)) {
                stop();
            } else if (getRewindAction().equals(action)) {
            	rewind();
            } else if ("com.mivorio.dev232445.app282492.soundboard.action.URL".equals(action)) {
            	playUrl(intent);
            }
        }

        return START_NOT_STICKY;
	}
	
}
