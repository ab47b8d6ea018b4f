package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$FileDownloaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
            String stringExtra = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if (stringExtra != null && stringExtra.length() > 0 && this.service.cache.hasItem(stringExtra)) {
                String stringExtra3 = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.TO_PATH");
                this.service.cache.putItem(stringExtra, CacheState.DOWNLOADING);
                this.service.broadcastDownloading(stringExtra, stringExtra3);
            }
        }
        if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
            String stringExtra4 = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if (stringExtra4 != null && stringExtra4.length() > 0 && this.service.cache.hasItem(stringExtra4)) {
                String stringExtra2 = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.TO_PATH");
                this.service.cache.setFlag(stringExtra4, true);
                this.service.cache.putItem(stringExtra4, CacheState.DOWNLOADED);
                boolean booleanExtra = intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
                this.service.broadcastDownloaded(stringExtra4, stringExtra2, booleanExtra);
            }
        } else if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.CANCELLED".equals(action)) {
            String stringExtra5 = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if (stringExtra5 != null && stringExtra5.length() > 0 && this.service.cache.hasItem(stringExtra5)) {
                this.service.cache.putItem(stringExtra5, CacheState.CANCELLED);
            }
        } else if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.ERROR".equals(action)) {
            String stringExtra6 = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if (stringExtra6 != null && stringExtra6.length() > 0 && this.service.cache.hasItem(stringExtra6)) {
                this.service.cache.putItem(stringExtra6, CacheState.ERROR);
                String stringExtra7 = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
                if (stringExtra7 == null || stringExtra7.length() <= 0) {
                    this.service.broadcastGenericError();
                } else {
                    this.service.broadcastErrorWithMessage(stringExtra6, stringExtra7);
                }
            }
        }
    }
}
