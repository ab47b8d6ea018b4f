package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app282492.AudioCacheSaver.broadcast.SAVED".equals(action)) {
            String stringExtra = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
            if (stringExtra != null && stringExtra.equals(this.service.savingFileName)) {
                this.service.broadcastSaved(stringExtra);
                this.service.saving = false;
                this.service.savingFileName = "";
                if (this.service.pendingLoadName != null && this.service.pendingLoadName.length() > 0) {
                    this.service.startLoad(this.service.pendingLoadName);
                    this.service.pendingLoadName = "";
                }
            }
        } else if ("com.mivorio.dev232445.app282492.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
            String stringExtra2 = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
            if (stringExtra2 != null && stringExtra2.equals(this.service.savingFileName)) {
                this.service.broadcastCancelled(stringExtra2);
                this.service.saving = false;
                this.service.savingFileName = "";
                if (this.service.pendingLoadName != null && this.service.pendingLoadName.length() > 0) {
                    this.service.startLoad(this.service.pendingLoadName);
                    this.service.pendingLoadName = "";
                }
            }
        } else if ("com.mivorio.dev232445.app282492.AudioCacheSaver.broadcast.ERROR".equals(action)) {
            String stringExtra3 = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
            if (stringExtra3 != null && stringExtra3.equals(this.service.savingFileName)) {
                this.service.broadcastGenericError();
                this.service.saving = false;
                this.service.savingFileName = "";
                if (this.service.pendingLoadName != null && this.service.pendingLoadName.length() > 0) {
                    this.service.startLoad(this.service.pendingLoadName);
                    this.service.pendingLoadName = "";
                }
            }
        }
    }
}
