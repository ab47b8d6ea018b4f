package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9031$PlaylistManagerReceiver extends BroadcastReceiver{
final Podcast9031 podcast;

public Podcast9031$PlaylistManagerReceiver(Podcast9031 podcast){
this.podcast=podcast;
}

@Override 
public void onReceive(Context context, Intent intent){
boolean autoPlay=false;
String action=intent.getAction();
if("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)){
// Only hand the playlist to the service if it isn't holding a different one.
autoPlay=podcast.audioService!=null&&(podcast.audioService.getPlaylist()==null||podcast.audioService.getPlaylist().matches(podcast.playlist));

// Get the repeat mode and shuffle mode.
RepeatMode repeatMode=Podcast9031.getRepeatMode();
ShuffleMode shuffleMode=podcast.getShuffleMode();

Playlist playlist=Podcast9031_PlaylistManager.getLoadedPlaylist();
if(playlist!=null){
podcast.playlist=playlist;
podcast.playlist.setRepeatMode(repeatMode);
podcast.playlist.setShuffleMode(shuffleMode);

// Set the list.
podcast.setPlaylistAdapter(podcast.playlist);
podcast.configureListView(podcast.getListView());
podcast.refreshListState();

if(autoPlay){
podcast.audioService.setPlaylist(podcast.playlist);
podcast.audioService.refreshPlaylist();
}

Podcast9031.updatePlaylistViews();
Podcast9031.updatePlaybackControls();
Podcast9031.updatePlayerState();
podcast.invalidateOptionsMenu();
}
}else if("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)){
podcast.showPlaylistNotLoaded();
}else if("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)){
autoPlay=podcast.audioService!=null&&(podcast.audioService.getPlaylist()==null||podcast.audioService.getPlaylist().matches(podcast.playlist));

// Get the repeat and shuffle modes.
RepeatMode repeatMode=Podcast9031.getRepeatMode();
ShuffleMode shuffleMode=podcast.getShuffleMode();

Playlist playlist=Podcast9031_PlaylistManager.getLoadedPlaylist();
if(playlist!=null){
podcast.playlist=playlist;
podcast.playlist.setRepeatMode(repeatMode);
podcast.playlist.setShuffleMode(shuffleMode);

// Set the list.
podcast.setPlaylistAdapter(podcast.playlist);
podcast.configureListView(podcast.getListView());
if(autoPlay){
podcast.audioService.setPlaylist(podcast.playlist);
podcast.audioService.refreshPlaylist();
}

Podcast9031.updatePlayerState();
podcast.invalidateOptionsMenu();
}
podcast.onPlaylistExpandFinished();
}else if("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)){
// Nothing to do.
}else if("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.broadcast.ERROR".equals(action)){
String status=intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS");
if(status!=null){
PlaylistStatus s=PlaylistStatus.valueOf(status);
switch(s){
case ERROR_EXPANDING:
podcast.onPlaylistExpandFinished();
break;
default:
break;
}
}
}
}
}
