package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9031_Episode$AudioServiceReceiver extends BroadcastReceiver{
final Podcast9031_Episode episode;

public Podcast9031_Episode$AudioServiceReceiver(Podcast9031_Episode episode){
this.episode=episode;
}

@Override 
public void onReceive(Context context, Intent intent){
String action=intent.getAction();
if("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action)){

String state=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
int playerType=intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE",0);
AudioItem currentItem=intent.getParcelableExtra("com.mivorio.dev232445.app282492.extra.CURRENT_ITEM");
if(playerType!=2||episode.audioService==null||currentItem==null||episode.audioService.getCurrentTrackIndex()!=episode.currentTrack||!(currentItem.isSame(episode.audioService.getCurrentItem()))){
episode.stopTicker();
episode.resetProgress();
episode.setPlayingButtons(false);
}else{
// Updates the state if needed.
episode.setPlaybackState(PlaybackState.valueOf(state));
if(PlaybackState.valueOf(state)==PlaybackState.Playing){
// Update the position.
episode.updateGotoItem();
}
}
}else if("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action)){
String filename=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");
if(!episode.isCurrentTrack(filename)){
return;
}
int seekPos=intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);
if(episode.getSeekBar()!=null){
episode.seekBar.setProgress(seekPos);
episode.setCurrentTime(FormatUtils.formatTime(seekPos));
}
if(episode.cacheService!=null){
episode.cacheService.setInt(filename,seekPos);
}
}else if("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)){
// Nothing to do.
}else if("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action)){
int index=intent.getIntExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", -1);
if(index!=episode.currentTrack){
// One of ours is no longer playing.
episode.loadTrack(index);
}
}else if("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action)){
if(episode.audioService!=null){
episode.setCacheState(CacheState.ERROR);
}
}
}
}
