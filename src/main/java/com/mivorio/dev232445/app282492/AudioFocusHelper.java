/*
 * Wraps the system AudioManager to request and abandon music-stream audio focus for a single
 * callback, and turns the focus changes the system reports into gain or loss calls, with a flag
 * for losses that allow ducking. The helper registers itself as the focus listener, so
 * abandonFocus has to be called on the same instance that requested focus.
 */
package com.mivorio.dev232445.app282492;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

	AudioManager audioManager;
	AudioFocusCallback listener;

	public AudioFocusHelper(Context context, AudioFocusCallback listener) {
		this.audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		this.listener = listener;
	}

	public final boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.abandonAudioFocus(this);
	}

	/**
	 * durationHint is passed straight to AudioManager, for example AUDIOFOCUS_GAIN or
	 * AUDIOFOCUS_GAIN_TRANSIENT; only AUDIOFOCUS_REQUEST_GRANTED yields true, and any other result
	 * yields false.
	 */
	public final boolean requestFocus(int durationHint) {
		int result = this.audioManager.requestAudioFocus(this,
				AudioManager.STREAM_MUSIC, durationHint);
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
	}

	@Override
	public final void onAudioFocusChange(int focusChange) {
		// With a null listener every change is ignored. Permanent and transient losses both report
		// false. Only a loss that allows ducking reports true. Unknown codes fall to the default
		// and are dropped.
		if (listener != null) {
			switch (focusChange) {
				case AudioManager.AUDIOFOCUS_GAIN:
					listener.onFocusGain();
					break;
				case AudioManager.AUDIOFOCUS_LOSS:
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					listener.onFocusLoss(false);
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					listener.onFocusLoss(true);
					break;
				default:
					break;
			}
		}
	}
}
