package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class Podcast9031$AudioCacheServiceReceiver extends BroadcastReceiver{
final Podcast9031 podcast;

public Podcast9031$AudioCacheServiceReceiver(Podcast9031 podcast){
this.podcast=podcast;
}

@Override 
public void onReceive(Context context, Intent intent){
Podcast9031.updatePlayerState();

String action=intent.getAction();
if("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action)){
// Update running downloads.
BaseAdapter ba=(BaseAdapter)podcast.getListAdapter();
if(ba!=null!=false){
ba.notifyDataSetChanged();
}
}else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action)||"com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)){
String s=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
if(s!=null&&s.length()>0){
int trackIndex;
if(podcast.playlist!=null){
trackIndex=podcast.playlist.indexOf(s);
}else{
trackIndex=-1;
}
if(trackIndex!=-1&&intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY",false)){
// Play the download.
if(podcast.audioService!=null){
podcast.audioService.setPlaylist(podcast.playlist);
podcast.audioService.refreshPlaylist();
podcast.audioService.setPlayerState(Podcast9031.updatePlayerState());
}
Intent playIntent=new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY",null,podcast,AudioService.class);
playIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX",trackIndex);
playIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE",2);
podcast.startService(playIntent);
podcast.onPlaybackStarted();
}
}
}else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action)){
String s=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
if(s!=null&&s.length()>0&&podcast.playlist!=null&&podcast.playlist.indexOf(s)!=-1){
Toast.makeText(podcast,R.string.downloaded_file_deleted,Toast.LENGTH_LONG).show();
}
}else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action)){
// Cache is loaded - update the list.
String filename=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
if(filename!=null&&filename.equals("Podcast9031_cache.dat")){
podcast.updateCachedStates();
BaseAdapter ba=(BaseAdapter)podcast.getListAdapter();
if(ba!=null!=false){
ba.notifyDataSetChanged();
}
}
}else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action)){
// Nothing to do.
}else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action)){
String error=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
if(error!=null&&error.length()>0){
Toast.makeText(podcast,error,Toast.LENGTH_LONG).show();
}
}
}
}
