/*
 * Wraps one MediaPlayer for AudioService. The constructor sets it up for music with a partial wake
 * lock and sends completion and error events straight to the service. Preparation ends here first,
 * so the prepared flag is set before the service's onPrepared runs. prepare must be called before
 * start. Position, duration and seeking all depend on that flag. After release, the wrapped
 * MediaPlayer cannot be used again.
 */
package com.mivorio.dev232445.app282492;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

// The media player of AudioService: one android.media.MediaPlayer for one source.
final class AudioPlayer implements MediaPlayer.OnPreparedListener {
	private final MediaPlayer mediaPlayer = new MediaPlayer();
	private final AudioService service;
	private boolean prepared;
	private boolean seekable;

	AudioPlayer(Context context, AudioService service) {
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setWakeMode(context.getApplicationContext(), android.os.PowerManager.PARTIAL_WAKE_LOCK);
		this.service = service;
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(service);
		mediaPlayer.setOnErrorListener(service);
	}

	// opens the source (an asset path or a URL/file) and starts preparing it; a live stream cannot seek
	final void prepare(Context context, String source, boolean asset, boolean liveStream) throws IOException {
		if (asset) {
			// An asset plays from its byte range inside the APK. The descriptor is closed in
			// finally, even when setDataSource throws.
			AssetFileDescriptor fd = context.getAssets().openFd(source);
			try {
				mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			} finally {
				fd.close();
			}
		} else {
			mediaPlayer.setDataSource(source);
		}
		seekable = !liveStream;
		// The call is asynchronous: onPrepared arrives later, and until then isPrepared is false
		// and the getters return -1.
		mediaPlayer.prepareAsync();
	}

	@Override
	public final void onPrepared(MediaPlayer player) {
		prepared = true;
		service.onPrepared(player);
	}

	final boolean isPrepared() {
		return prepared;
	}

	final boolean supports(MediaCommand command) {
		// SEEK_TO is the only command reported as supported, and only once the source is prepared
		// and is not a live stream.
		return command == MediaCommand.SEEK_TO && prepared && seekable;
	}

	final void seekTo(int ms) {
		mediaPlayer.seekTo(ms);
	}

	final void start() {
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

	final void pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	final void setVolume(float volume) {
		mediaPlayer.setVolume(volume, volume);
	}

	final int getPosition() {
		// Returns -1 before preparation; AudioService.stop relies on that to skip saving a
		// position.
		return prepared ? mediaPlayer.getCurrentPosition() : -1;
	}

	final int getDuration() {
		return prepared ? mediaPlayer.getDuration() : -1;
	}

	final void release() {
		prepared = false;
		mediaPlayer.release();
	}
}
