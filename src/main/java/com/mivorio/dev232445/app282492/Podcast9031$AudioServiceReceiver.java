package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Podcast9031$AudioServiceReceiver extends BroadcastReceiver{
final Podcast9031 podcast;

public Podcast9031$AudioServiceReceiver(Podcast9031 podcast){
this.podcast=podcast;
}

@Override 
public void onReceive(Context context, Intent intent){
String action=intent.getAction();
if(!podcast.isAudioServiceBound()){
return;
}

if("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action)){
String state=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
int playerType=intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE",0);
BaseAdapter baseAdapter=((BaseAdapter)podcast.getListAdapter());
if(baseAdapter!=null!=false){
baseAdapter.notifyDataSetChanged();
}
}else if("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action)){
if(podcast.seekBar!=null){
int seekPos=intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);
podcast.seekBar.setProgress(seekPos);
podcast.setPositionText(Podcast9031.formatTime(seekPos));
}else{
Podcast9031.updatePlaybackControls();
}
}else if("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)){
Podcast9031.updateNowPlayingText();
}else if("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action)){
// Nothing to do.
}else if("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action)){
String error=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
if(error!=null){
podcast.showError(error);
}
}
}
}
