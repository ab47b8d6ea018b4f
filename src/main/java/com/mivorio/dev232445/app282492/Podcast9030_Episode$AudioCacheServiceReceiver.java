package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Podcast9030_Episode$AudioCacheServiceReceiver extends BroadcastReceiver
{
	final Podcast9030_Episode episode;

	public Podcast9030_Episode$AudioCacheServiceReceiver (Podcast9030_Episode episode)
	{
		this.episode = episode;
	}

	@Override
	public void onReceive (Context context, Intent intent)
	{
		String action = intent.getAction();
		if("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action))
		{
			String file = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
			if(file != null && file.equals("Podcast9030_cache.dat"))
			{
				this.episode.updateDownloadItems();
			}
		}
		else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADING".equals(action))
		{
			String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
			if(fromUri != null && fromUri.length() > 0 && fromUri.equals(this.episode.getCurrentUri()))
			{
				this.episode.updateDownloadItems();
			}
		}
		else if(("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action))
				|| ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)))
		{
			String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
			if(fromUri != null && fromUri.length() > 0 && fromUri.equals(this.episode.getCurrentUri()))
			{
				this.episode.hideDownloadProgress();
				this.episode.updateDownloadItems();

				boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
				if(autoPlay)
				{
					Intent musicIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY", null, this.episode.getApplicationContext(), AudioService.class);
					this.episode.setCacheState(CacheState.PLAYING);
					this.episode.saveCacheState(fromUri, CacheState.PLAYING);
					musicIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", this.episode.currentTrack);
					musicIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
					this.episode.startAudioService(musicIntent);
				}
				else
				{
					this.episode.setCacheState(CacheState.DOWNLOADED);
					this.episode.saveCacheState(fromUri, CacheState.DOWNLOADED);
				}
			}
		}
		else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action))
		{
			String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
			if(fromUri != null && fromUri.length() > 0 && fromUri.equals(this.episode.getCurrentUri()))
			{
				this.episode.setStatusText(context.getString(R.string.status_deleted));
				if(this.episode.handler != null)
				{
					this.episode.handler.postDelayed(new CacheServiceReceiverRunnable(this), 4500L);
				}
				Toast.makeText(this.episode, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
			}
		}
		else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action))
		{
			String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
			if(fromUri != null && fromUri.length() > 0 && fromUri.equals(this.episode.getCurrentUri()))
			{
				this.episode.setCacheState(CacheState.CANCELLED);
				this.episode.updateDownloadItems();
			}
		}
		else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action))
		{
			String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
			if(fromUri != null && fromUri.length() > 0 && fromUri.equals(this.episode.getCurrentUri()))
			{
				String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
				if(errorMessage != null && errorMessage.length() > 0)
				{
					this.episode.setStatusText(context.getString(R.string.error_message, errorMessage));
				}
				else
				{
					this.episode.setCacheState(CacheState.ERROR);
				}
				this.episode.updateDownloadItems();
			}
		}
		else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action))
		{
			String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");
			if(fromUri != null && fromUri.length() > 0 && fromUri.equals(this.episode.getCurrentUri()))
			{
				String status = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATUS");
				if(status != null)
				{
					CacheState episodeStatus = CacheState.valueOf(status);
					this.episode.setCacheState(episodeStatus);
					this.episode.updateDownloadItems();
				}
			}
		}
	}
}
