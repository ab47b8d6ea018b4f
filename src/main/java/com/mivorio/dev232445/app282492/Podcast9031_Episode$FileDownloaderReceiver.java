package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9031_Episode$FileDownloaderReceiver extends BroadcastReceiver{
final Podcast9031_Episode episode;

public Podcast9031_Episode$FileDownloaderReceiver(Podcast9031_Episode episode){
this.episode=episode;
}

@Override 
public void onReceive(Context context, Intent intent){
String action=intent.getAction();
if("com.mivorio.dev232445.app282492.FileDownloader.broadcast.PROGRESS".equals(action)){
String fromUri=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
if(fromUri!=null&&fromUri.length()>0&&fromUri.equals(episode.getCurrentUri())){
long total=intent.getLongExtra("com.mivorio.dev232445.app282492.extra.TOTAL_BYTES", 0);
long progress=intent.getLongExtra("com.mivorio.dev232445.app282492.extra.PROGRESS_BYTES", 0);
if(total>0){
episode.setStatusText(FormatUtils.formatProgress(context,progress,total,context.getString(R.string.downloading_x_of_y_bytesize)));
episode.updateDownloadProgress((int) (progress / 1024), (int) (total / 1024));
}else{
episode.setStatusText(FormatUtils.formatProgress(context,progress,context.getString(R.string.downloading_x_bytesize)));
}
episode.updateDownloadItems();
}
}else if("com.mivorio.dev232445.app282492.FileDownloader.broadcast.CANCELLED".equals(action)){
String fromUri=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
if(fromUri!=null&&fromUri.length()>0&&fromUri.equals(episode.getCurrentUri())){
episode.setCacheState(CacheState.CANCELLED);
episode.hideDownloadProgress();
episode.updateDownloadItems();
}
}else if("com.mivorio.dev232445.app282492.FileDownloader.broadcast.ERROR".equals(action)){
String fromUri=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
if(fromUri!=null&&fromUri.length()>0&&fromUri.equals(episode.getCurrentUri())){
String error=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
if(error!=null&&error.length()>0){
episode.setStatusText(context.getString(R.string.error_message,error));
}else{
episode.setCacheState(CacheState.ERROR);
}
episode.hideDownloadProgress();
episode.updateDownloadItems();
}
}
}
}
