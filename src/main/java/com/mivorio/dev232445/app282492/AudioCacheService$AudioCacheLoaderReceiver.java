package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app282492.AudioCacheLoader.broadcast.LOADED".equals(action)) {
            String stringExtra = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
            if (stringExtra != null && stringExtra.equals(this.service.loadingFileName)) {
                this.service.pendingSaveName = stringExtra;
                this.service.cache = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev232445.app282492.extra.AUDIO_CACHE");
                if (stringExtra.equals(this.service.pendingLoadName)) {
                    this.service.pendingLoadName = "";
                }
                this.service.cache.addListener(new ReceiverCacheListener(this));
                this.service.broadcastLoaded(stringExtra);
                this.service.loading = false;
                this.service.loadingFileName = "";
            }
        } else if ("com.mivorio.dev232445.app282492.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
            String stringExtra2 = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
            if (stringExtra2 != null && stringExtra2.equals(this.service.loadingFileName)) {
                this.service.broadcastCancelled(stringExtra2);
                this.service.loading = false;
                this.service.loadingFileName = "";
            }
        } else if ("com.mivorio.dev232445.app282492.AudioCacheLoader.broadcast.ERROR".equals(action)) {
            String stringExtra3 = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
            if (stringExtra3 != null && stringExtra3.equals(this.service.loadingFileName)) {
                this.service.broadcastGenericError();
                this.service.loading = false;
                this.service.loadingFileName = "";
            }
        }
    }
}
