package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Podcast9031_Episode$AudioCacheServiceReceiver extends BroadcastReceiver{
final Podcast9031_Episode episode;

public Podcast9031_Episode$AudioCacheServiceReceiver(Podcast9031_Episode episode){
this.episode=episode;
}

@Override 
public void onReceive(Context context, Intent intent){
String action=intent.getAction();
if("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action)){
// Cache is loaded - update the views.
String filename=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
if(filename!=null&&filename.equals("Podcast9031_cache.dat")){
episode.updateDownloadItems();
}
}else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADING".equals(action)){
String s=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
if(s!=null&&s.length()>0&&s.equals(episode.getCurrentUri())){
episode.updateDownloadItems();
}
}else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action)||"com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)){
String s=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
if(s!=null&&s.length()>0&&s.equals(episode.getCurrentUri())){
episode.hideDownloadProgress();
episode.updateDownloadItems();

if(intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY",false)){
// Play the download.
Intent playIntent=new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY",null,episode.getApplicationContext(),AudioService.class);

episode.setCacheState(CacheState.PLAYING);
episode.saveCacheState(s,CacheState.PLAYING);
playIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX",episode.currentTrack);
playIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE",2);
episode.startAudioService(playIntent);
}else{
// Just update the status.
episode.setCacheState(CacheState.DOWNLOADED);
episode.saveCacheState(s,CacheState.DOWNLOADED);
}
}
}else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action)){
String s=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
if(s!=null&&s.length()>0&&s.equals(episode.getCurrentUri())){
episode.setStatusText(context.getString(R.string.status_deleted));
// Clear status after an interval.
if(episode.handler!=null){
episode.handler.postDelayed(new CacheStateUpdateRunnable(episode),4500);
}
Toast.makeText(episode,context.getString(R.string.downloaded_file_deleted),Toast.LENGTH_LONG).show();
}
}else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action)){
// Cancelled.
String s=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
if(s!=null&&s.length()>0&&s.equals(episode.getCurrentUri())){
episode.setCacheState(CacheState.CANCELLED);
episode.updateDownloadItems();
}
}else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action)){
String s=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
if(s!=null&&s.length()>0&&s.equals(episode.getCurrentUri())){
String error=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
if(error!=null&&error.length()>0){
episode.setStatusText(context.getString(R.string.error_message,error));
}else{
episode.setCacheState(CacheState.ERROR);
}
episode.updateDownloadItems();
}
}else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action)){
String sFile=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");
if(sFile!=null&&sFile.length()>0&&sFile.equals(episode.getCurrentUri())){
String state=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATUS");
if(state!=null){
CacheState cacheState=CacheState.valueOf(state);
episode.setCacheState(cacheState);
episode.updateDownloadItems();
}
}
}
}
}
