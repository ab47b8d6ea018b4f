package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9030_Episode$FileDownloaderReceiver extends BroadcastReceiver
{
	final Podcast9030_Episode episode;

	public Podcast9030_Episode$FileDownloaderReceiver (Podcast9030_Episode episode)
	{
		this.episode = episode;
	}

	@Override
	public void onReceive (Context context, Intent intent)
	{
		String action = intent.getAction();
		if("com.mivorio.dev232445.app282492.FileDownloader.broadcast.PROGRESS".equals(action))
		{
			String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
			if(fromUri != null && fromUri.length() > 0 && fromUri.equals(this.episode.getCurrentUri()))
			{
				long progressBytes = intent.getLongExtra("com.mivorio.dev232445.app282492.extra.PROGRESS_BYTES", 0);
				long totalBytes = intent.getLongExtra("com.mivorio.dev232445.app282492.extra.TOTAL_BYTES", 0);
				if(totalBytes > 0)
				{
					this.episode.setStatusText(FormatUtils.formatProgress(context, progressBytes, totalBytes, context.getString(R.string.downloading_x_of_y_bytesize)));
					this.episode.updateDownloadProgress((int) (progressBytes / 1024), (int) (totalBytes / 1024));
				}
				else
				{
					this.episode.setStatusText(FormatUtils.formatProgress(context, progressBytes, context.getString(R.string.downloading_x_bytesize)));
				}
				this.episode.updateDownloadItems();
			}
		}
		else if("com.mivorio.dev232445.app282492.FileDownloader.broadcast.CANCELLED".equals(action))
		{
			String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
			if(fromUri != null && fromUri.length() > 0 && fromUri.equals(this.episode.getCurrentUri()))
			{
				this.episode.setCacheState(CacheState.CANCELLED);
				this.episode.hideDownloadProgress();
				this.episode.updateDownloadItems();
			}
		}
		else if("com.mivorio.dev232445.app282492.FileDownloader.broadcast.ERROR".equals(action))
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
				this.episode.hideDownloadProgress();
				this.episode.updateDownloadItems();
			}
		}
	}
}
