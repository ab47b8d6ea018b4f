/*
 * Keeps a map of audio items and their download states, and drives three helper services by
 * intent: FileDownloader fetches files, AudioCacheSaver writes the map to a file and
 * AudioCacheLoader reads one back. Requests arrive through onStartCommand or direct calls. Each
 * helper answers with broadcasts, and the nested receivers registered in onCreate turn those
 * answers into item state changes and AudioCache broadcasts. The loading and saving flags and
 * names tie each answer to the request in flight, and pendingSaveName and pendingLoadName hold a
 * load of another file until the current map is saved. After onDestroy the map is null and
 * CacheStore calls fall back to defaults.
 */
package com.mivorio.dev232445.app282492;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements CacheStore {
    /**
     * The map that every CacheStore method forwards to. A LOADED reply replaces it with the parcel
     * from the intent, and onDestroy sets it to null; after that the getters return defaults.
     */
    CacheStore cache;
    /**
     * Only stored by addListener and never forwarded to cache. The map gets its own listeners in
     * onCreate and after a load.
     */
    CacheListener listener;
    /**
     * True between startLoad and the loader's reply. loadingFileName is the name that reply must
     * carry, and it is reset to an empty string once the reply is handled.
     */
    boolean loading;
    String loadingFileName;
    /**
     * Name of a file whose load waits until the current map has been saved; an empty string means
     * no load is waiting.
     */
    String pendingLoadName;
    /**
     * Name of the file the current map was loaded from, set on LOADED. The map is saved back to it
     * before a different file is loaded and in onDestroy. It stays empty until a load succeeds.
     */
    String pendingSaveName;
    /**
     * True while an AudioCacheSaver request is outstanding. savingFileName makes startSave refuse
     * a second save of the same name until the reply clears it.
     */
    boolean saving;
    String savingFileName;
    /**
     * Each receiver field is null while that receiver is unregistered, and onCreate and onDestroy
     * check this before registering or unregistering.
     */
    private FileDownloaderReceiver downloaderReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;
    private AudioCacheSaverReceiver saverReceiver;
    private final Handler handler;

    /**
     * Starts with a fresh map and empty pending names, so requestCache sees no loaded file and
     * loads directly. savingFileName and loadingFileName remain null until onCreate sets them.
     */
    public AudioCacheService() {
        this.cache = new AudioCacheMap();
        this.pendingSaveName = "";
        this.pendingLoadName = "";
        this.handler = new Handler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind, rather than onBind, when clients bind
        // again later.
        return true;
    }

    @Override
    public void onCreate() {
        // Replaces a missing cache, or the shared EMPTY_CACHE instance, with a new map before the
        // listener is attached.
        if (this.cache == null || this.cache == AudioCacheMap.EMPTY_CACHE) {
            this.cache = new AudioCacheMap();
        }
        this.cache.addListener(new ServiceCacheListener(this));
        // NetworkUtil receives the application context here, before download asks it whether the
        // device is online.
        NetworkUtil.setContext(getApplicationContext());
        // The null checks keep each receiver from being built and registered twice.
        if (this.downloaderReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev232445.app282492.FileDownloader.broadcast.DOWNLOADED");
            intentFilter.addAction("com.mivorio.dev232445.app282492.FileDownloader.broadcast.DOWNLOADING");
            intentFilter.addAction("com.mivorio.dev232445.app282492.FileDownloader.broadcast.CANCELLED");
            intentFilter.addAction("com.mivorio.dev232445.app282492.FileDownloader.broadcast.ERROR");
            // An intent matches a filter only if the filter lists every category the intent
            // carries, so listing DEFAULT lets broadcasts that carry that category through.
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.downloaderReceiver = new FileDownloaderReceiver(this);
            if (this.downloaderReceiver != null) {
                registerAppReceiver(this.downloaderReceiver, intentFilter);
            }
        }
        if (this.saverReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev232445.app282492.AudioCacheSaver.broadcast.SAVED");
            intentFilter.addAction("com.mivorio.dev232445.app282492.AudioCacheSaver.broadcast.CANCELLED");
            intentFilter.addAction("com.mivorio.dev232445.app282492.AudioCacheSaver.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.saverReceiver = new AudioCacheSaverReceiver(this);
            if (this.saverReceiver != null) {
                registerAppReceiver(this.saverReceiver, intentFilter);
                // Both saving fields start cleared, so the first startSave is not refused because
                // of a stale name.
                this.saving = false;
                this.savingFileName = "";
            }
        }
        if (this.loaderReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev232445.app282492.AudioCacheLoader.broadcast.LOADED");
            intentFilter.addAction("com.mivorio.dev232445.app282492.AudioCacheLoader.broadcast.CANCELLED");
            intentFilter.addAction("com.mivorio.dev232445.app282492.AudioCacheLoader.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.loaderReceiver = new AudioCacheLoaderReceiver(this);
            if (this.loaderReceiver != null) {
                registerAppReceiver(this.loaderReceiver, intentFilter);
                this.loading = false;
                this.loadingFileName = "";
            }
        }
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED exists from Android 13 and keeps other apps from delivering these
        // actions to the receiver; older versions take no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Dispatches on the action string. START needs no work because onCreate has already set
        // the service up, and SET_ITEM and unknown actions are ignored.
        String action = intent.getAction();
        if (!action.equals("com.mivorio.dev232445.app282492.AudioCache.action.START")) {
            if (action.equals("com.mivorio.dev232445.app282492.AudioCache.action.SAVE_CACHE")) {
                String fileName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
                // A missing or empty FILENAME extra falls back to the default cache file name;
                // LOAD_CACHE below uses the same default.
                if (fileName == null || fileName.length() == 0) {
                    fileName = "com.mivorio.dev232445.app282492_cache.dat";
                }
                startSave(fileName);
            } else if (action.equals("com.mivorio.dev232445.app282492.AudioCache.action.LOAD_CACHE")) {
                String fileName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
                if (fileName == null || fileName.length() == 0) {
                    fileName = "com.mivorio.dev232445.app282492_cache.dat";
                }
                startLoad(fileName);
            } else if (!action.equals("com.mivorio.dev232445.app282492.AudioCache.action.SET_ITEM")) {
                if (action.equals("com.mivorio.dev232445.app282492.AudioCache.action.DOWNLOAD")) {
                    // DOWNLOAD passes OVERWRITE and AUTOPLAY through, each false when absent, and
                    // the boolean result is dropped.
                    download(intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI"), intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.OVERWRITE", false), intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false));
                } else if (action.equals("com.mivorio.dev232445.app282492.AudioCache.action.DELETE")) {
                    delete(intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI"));
                }
            }
        }
        // With NOT_STICKY, if the process is killed the system does not recreate the service
        // unless new start intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The receivers are unregistered before the final save, so this service does not handle
        // the SAVED, CANCELLED or ERROR reply to that save.
        if (this.downloaderReceiver != null) {
            unregisterReceiver(this.downloaderReceiver);
            this.downloaderReceiver = null;
        }
        if (this.saverReceiver != null) {
            unregisterReceiver(this.saverReceiver);
            this.saverReceiver = null;
            this.saving = false;
            this.savingFileName = "";
        }
        if (this.loaderReceiver != null) {
            unregisterReceiver(this.loaderReceiver);
            this.loaderReceiver = null;
            this.loading = false;
            this.loadingFileName = "";
        }
        // Saves the map back under the name it was loaded from. If nothing was loaded,
        // pendingSaveName is empty and startSave returns at once. This call must come before cache
        // is set to null, because startSave refuses a null map.
        startSave(this.pendingSaveName);
        if (this.cache != null) {
            // Clears the map's listener before the service drops its reference to the map.
            this.cache.addListener(null);
        }
        // From here on, every CacheStore method returns its default, and download, delete and
        // startSave return early.
        this.cache = null;
    }

    /**
     * Returns true when the file is already on disk or the download was handed to FileDownloader.
     * Returns false when the map is gone, the URI is null or empty, or the device is offline. A
     * true result does not mean the download finished; its outcome arrives later through
     * FileDownloaderReceiver.
     */
    public final boolean download(String fromUri, boolean overwrite, boolean autoPlay) {
        if (this.cache == null || fromUri == null || fromUri.length() <= 0) {
            return false;
        }
        // Without overwrite, an item marked cached whose file still exists is reused: it goes back
        // to READY, and ALREADY_IN_CACHE carries the path and the autoplay flag. A cached item
        // whose file has disappeared falls through to a fresh download.
        if (!overwrite && this.cache.isCached(fromUri)) {
            String filePath = this.cache.getFilePath(fromUri);
            if (new File(filePath).exists()) {
                this.cache.putItem(fromUri, CacheState.READY);
                Intent intent = new Intent();
                intent.setAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", fromUri);
                intent.putExtra("com.mivorio.dev232445.app282492.extra.TO_PATH", filePath);
                intent.putExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", autoPlay);
                sendBroadcast(intent);
                return true;
            }
        }
        // The online check comes after the cache check, so files already on disk are reported
        // without needing a network.
        if (!NetworkUtil.isOnline()) {
            return false;
        }
        // QUEUED is set before the downloader starts. cancelDownload acts only after the item has
        // moved on to DOWNLOADING.
        this.cache.putItem(fromUri, CacheState.QUEUED);
        // Creates the cache directory and any missing parents so the target path can be written.
        // The result of mkdirs is ignored, so an existing directory is fine.
        new File(this.cache.getCacheDirectory()).mkdirs();
        String title = this.cache.getTitle(fromUri);
        this.cache.setTitle(fromUri, title);
        Intent downloadIntent = new Intent(this, FileDownloader.class);
        downloadIntent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", fromUri);
        downloadIntent.putExtra("com.mivorio.dev232445.app282492.extra.TO_PATH", this.cache.getFilePath(fromUri));
        // Asks for audio and passes text/html as an unacceptable MIME type for the downloader to
        // check the response against.
        downloadIntent.putExtra("com.mivorio.dev232445.app282492.extra.ACCEPT_HEADER", "audio/*");
        downloadIntent.putExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", autoPlay);
        // The downloader always receives OVERWRITE as false. The caller's flag only decides
        // whether the cached copy above is skipped.
        downloadIntent.putExtra("com.mivorio.dev232445.app282492.extra.OVERWRITE", false);
        ArrayList<String> unacceptableMimeTypes = new ArrayList<>();
        unacceptableMimeTypes.add("text/html");
        downloadIntent.putStringArrayListExtra("com.mivorio.dev232445.app282492.extra.UNACCEPTABLE_MIME_TYPES", unacceptableMimeTypes);
        startService(downloadIntent);
        return true;
    }

    /**
     * Sends CANCEL to FileDownloader only when the item's state is DOWNLOADING. QUEUED and every
     * other state, a null map, and a null or empty URI return without doing anything. The
     * resulting state change arrives later as a CANCELLED broadcast.
     */
    public final void cancelDownload(String fromUri) {
        CacheState state;
        if (this.cache == null || fromUri == null || fromUri.length() <= 0 || (state = this.cache.getState(fromUri)) == CacheState.QUEUED || state != CacheState.DOWNLOADING) {
            return;
        }
        Intent intent = new Intent("com.mivorio.dev232445.app282492.FileDownloader.action.CANCEL", null, this, FileDownloader.class);
        intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", fromUri);
        startService(intent);
    }

    /**
     * Returns false only when the map is gone, the URI is null or empty, or the item is not marked
     * cached. Every other path returns true, even when the file is removed later in the
     * background.
     */
    public final boolean delete(String fromUri) {
        if (this.cache == null || fromUri == null || fromUri.length() <= 0 || !this.cache.isCached(fromUri)) {
            return false;
        }
        String filePath = this.cache.getFilePath(fromUri);
        // A cached item with no file path is left unchanged.
        if (filePath == null || filePath.length() <= 0) {
            return true;
        }
        // If the file is already gone, the item is unmarked and set to READY at once, with no
        // background work and no DELETED broadcast from this method.
        if (!new File(filePath).exists()) {
            this.cache.setCached(fromUri, false);
            this.cache.putItem(fromUri, CacheState.READY);
            return true;
        }
        // An existing file is handed to ExistingFileTask, together with a FileDeleteCallback that
        // holds the URI and the path.
        new ExistingFileTask(new FileDeleteCallback(this, fromUri, filePath)).execute(filePath);
        return true;
    }

    /**
     * Sends the whole map, cast to AudioCacheMap, as an intent extra to AudioCacheSaver. Returns
     * without starting anything for a null or empty name, a null map, or a name equal to the save
     * already in flight. saving and savingFileName are set before the service starts, so the
     * matching reply can be recognised.
     */
    final void startSave(String fileName) {
        if (fileName == null || fileName.length() <= 0 || this.cache == null || fileName.equals(this.savingFileName)) {
            return;
        }
        Intent intent = new Intent(this, AudioCacheSaver.class);
        intent.putExtra("com.mivorio.dev232445.app282492.extra.AUDIO_CACHE", (AudioCacheMap) this.cache);
        intent.putExtra("com.mivorio.dev232445.app282492.extra.FILENAME", fileName);
        this.saving = true;
        this.savingFileName = fileName;
        startService(intent);
    }

    /**
     * Asks AudioCacheLoader to read fileName; the map itself changes only when a LOADED reply with
     * the same name arrives. A name equal to the load in flight is ignored, and starting the load
     * clears a matching pendingLoadName.
     */
    final void startLoad(String fileName) {
        if (fileName == null || fileName.length() <= 0 || this.cache == null || fileName.equals(this.loadingFileName)) {
            return;
        }
        Intent intent = new Intent(this, AudioCacheLoader.class);
        intent.putExtra("com.mivorio.dev232445.app282492.extra.FILENAME", fileName);
        this.loading = true;
        this.loadingFileName = fileName;
        startService(intent);
        if (fileName.equals(this.pendingLoadName)) {
            this.pendingLoadName = "";
        }
    }

    /**
     * Loads fileName, first saving the current map when it came from a different file. Example:
     * with a.dat loaded, requestCache("b.dat") stores b.dat in pendingLoadName and saves a.dat;
     * the saver's SAVED, CANCELLED or ERROR reply then starts the load of b.dat. Requesting a.dat
     * again only clears any waiting load. With nothing loaded yet, the load starts at once.
     */
    public final void requestCache(String fileName) {
        if (fileName == null || fileName.length() <= 0) {
            return;
        }
        if (this.pendingSaveName == null || this.pendingSaveName.length() == 0) {
            startLoad(fileName);
        } else if (!fileName.equals(this.pendingSaveName)) {
            this.pendingLoadName = fileName;
            startSave(this.pendingSaveName);
        } else {
            this.pendingLoadName = "";
        }
    }

    @Override
    public final void addListener(CacheListener listener) {
        this.listener = listener;
    }

    /**
     * Used for load and save failures and for download errors without a message. FILE is an empty
     * string because no item is named.
     */
    final void broadcastGenericError() {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev232445.app282492.extra.FILE", "");
        sendBroadcast(intent);
    }

    /**
     * The URI goes into both FILE and FROM_URI, so receivers that read either key get the same
     * value.
     */
    final void broadcastErrorWithMessage(String fromUri, String errorMessage) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE", errorMessage);
        intent.putExtra("com.mivorio.dev232445.app282492.extra.FILE", fromUri);
        intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", fromUri);
        sendBroadcast(intent);
    }

    final void broadcastFileError(String fromUri) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev232445.app282492.extra.FILE", fromUri);
        intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", fromUri);
        sendBroadcast(intent);
    }

    /**
     * Shared by load and save cancellations. FILENAME says which file was involved, but not
     * whether it was a load or a save.
     */
    final void broadcastCancelled(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev232445.app282492.extra.FILENAME", fileName);
        sendBroadcast(intent);
    }

    final void broadcastLoaded(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev232445.app282492.extra.FILENAME", fileName);
        sendBroadcast(intent);
    }

    final void broadcastSaved(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev232445.app282492.extra.FILENAME", fileName);
        sendBroadcast(intent);
    }

    final void broadcastDownloading(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADING");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev232445.app282492.extra.TO_PATH", toPath);
        sendBroadcast(intent);
    }

    final void broadcastDownloaded(String fromUri, String toPath, boolean autoPlay) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev232445.app282492.extra.TO_PATH", toPath);
        intent.putExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", autoPlay);
        sendBroadcast(intent);
    }

    final void broadcastDeleted(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev232445.app282492.extra.TO_PATH", toPath);
        sendBroadcast(intent);
    }

    /**
     * The state is sent as its enum constant name, so a receiver can turn it back with
     * CacheState.valueOf. A null state throws here.
     */
    final void broadcastStatusChange(String fromUri, CacheState state) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev232445.app282492.extra.STATUS", state.name());
        intent.putExtra("com.mivorio.dev232445.app282492.extra.FILE", fromUri);
        sendBroadcast(intent);
    }

    /**
     * Each CacheStore method below forwards to cache while it exists. After onDestroy, reads
     * return CacheItem.empty(), NONE, -1, an empty string or false, and writes are dropped.
     */
    @Override
    public final CacheItem getItem(String fromUri) {
        return this.cache != null ? this.cache.getItem(fromUri) : CacheItem.empty();
    }

    @Override
    public final void setSavedPosition(String uri, int position) {
        if (this.cache != null) {
            this.cache.setSavedPosition(uri, position);
        }
    }

    @Override
    public final CacheState getState(String fromUri) {
        return this.cache != null ? this.cache.getState(fromUri) : CacheState.NONE;
    }

    @Override
    public final int getSavedPosition(String fromUri) {
        return this.cache != null ? this.cache.getSavedPosition(fromUri) : -1;
    }

    @Override
    public final String getFilePath(String fromUri) {
        return this.cache != null ? this.cache.getFilePath(fromUri) : "";
    }

    @Override
    public final String getUrl(String fromUri) {
        return this.cache != null ? this.cache.getUrl(fromUri) : "";
    }

    @Override
    public final String getTitle(String fromUri) {
        return this.cache != null ? this.cache.getTitle(fromUri) : "";
    }

    @Override
    public final boolean isCached(String fromUri) {
        return this.cache != null ? this.cache.isCached(fromUri) : false;
    }

    @Override
    public final String getCacheDirectory() {
        return this.cache != null ? this.cache.getCacheDirectory() : "";
    }

    @Override
    public final void setCached(String uri, boolean cached) {
        if (this.cache != null) {
            this.cache.setCached(uri, cached);
        }
    }

    @Override
    public final boolean hasItem(String uri) {
        return this.cache != null ? this.cache.hasItem(uri) : false;
    }

    @Override
    public final void putItem(String fromUri, CacheState state) {
        if (this.cache != null) {
            this.cache.putItem(fromUri, state);
        }
    }

    @Override
    public final void putItemAt(String uri, int position, CacheState state) {
        if (this.cache != null) {
            this.cache.putItemAt(uri, position, state);
        }
    }

    @Override
    public final void setTitle(String uri, String title) {
        if (this.cache != null) {
            this.cache.setTitle(uri, title);
        }
    }

    /**
     * Handles AudioCacheLoader replies. A reply is acted on only when its FILENAME equals
     * loadingFileName, so replies for an older request or an unrelated name are ignored.
     */
    public static class AudioCacheLoaderReceiver extends BroadcastReceiver {
        final AudioCacheService service;

        public AudioCacheLoaderReceiver(AudioCacheService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivorio.dev232445.app282492.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
                if (fileName != null && fileName.equals(this.service.loadingFileName)) {
                    this.service.pendingSaveName = fileName;
                    // The loaded map replaces the old one outright. pendingSaveName now names its
                    // file, so the map is saved back there before a different load and in
                    // onDestroy.
                    this.service.cache = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev232445.app282492.extra.AUDIO_CACHE");
                    if (fileName.equals(this.service.pendingLoadName)) {
                        this.service.pendingLoadName = "";
                    }
                    // The listener goes onto the new map object; the listener added in onCreate
                    // stays on the map that was replaced.
                    this.service.cache.addListener(new ReceiverCacheListener(this));
                    this.service.broadcastLoaded(fileName);
                    this.service.loading = false;
                    this.service.loadingFileName = "";
                }
            } else if ("com.mivorio.dev232445.app282492.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
                if (fileName != null && fileName.equals(this.service.loadingFileName)) {
                    this.service.broadcastCancelled(fileName);
                    this.service.loading = false;
                    this.service.loadingFileName = "";
                }
            } else if ("com.mivorio.dev232445.app282492.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
                if (fileName != null && fileName.equals(this.service.loadingFileName)) {
                    this.service.broadcastGenericError();
                    this.service.loading = false;
                    this.service.loadingFileName = "";
                }
            }
        }
    }

    /**
     * Handles AudioCacheSaver replies whose FILENAME equals savingFileName. All three replies end
     * the save the same way and then start any load that requestCache parked, so that load still
     * happens when the save was cancelled or failed.
     */
    public static class AudioCacheSaverReceiver extends BroadcastReceiver {
        final AudioCacheService service;

        public AudioCacheSaverReceiver(AudioCacheService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivorio.dev232445.app282492.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
                if (fileName != null && fileName.equals(this.service.savingFileName)) {
                    this.service.broadcastSaved(fileName);
                    this.service.saving = false;
                    this.service.savingFileName = "";
                    if (this.service.pendingLoadName != null && this.service.pendingLoadName.length() > 0) {
                        this.service.startLoad(this.service.pendingLoadName);
                        this.service.pendingLoadName = "";
                    }
                }
            } else if ("com.mivorio.dev232445.app282492.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
                if (fileName != null && fileName.equals(this.service.savingFileName)) {
                    this.service.broadcastCancelled(fileName);
                    this.service.saving = false;
                    this.service.savingFileName = "";
                    if (this.service.pendingLoadName != null && this.service.pendingLoadName.length() > 0) {
                        this.service.startLoad(this.service.pendingLoadName);
                        this.service.pendingLoadName = "";
                    }
                }
            } else if ("com.mivorio.dev232445.app282492.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
                if (fileName != null && fileName.equals(this.service.savingFileName)) {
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

    /**
     * Mirrors FileDownloader progress into item states and AudioCache broadcasts. URIs the current
     * map does not hold are ignored, such as items absent from a map that a load has just put in
     * place.
     */
    public static class FileDownloaderReceiver extends BroadcastReceiver {
        final AudioCacheService service;

        public FileDownloaderReceiver(AudioCacheService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // DOWNLOADING is tested in its own if statement. The chain after it cannot also match,
            // because an action equals at most one of these strings.
            if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
                String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && this.service.cache.hasItem(fromUri)) {
                    String toPath = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.TO_PATH");
                    this.service.cache.putItem(fromUri, CacheState.DOWNLOADING);
                    this.service.broadcastDownloading(fromUri, toPath);
                }
            }
            if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
                String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && this.service.cache.hasItem(fromUri)) {
                    String toPath = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.TO_PATH");
                    // The item is marked cached before its state becomes DOWNLOADED, so a later
                    // download without overwrite finds it and reuses the file if it still exists.
                    this.service.cache.setCached(fromUri, true);
                    this.service.cache.putItem(fromUri, CacheState.DOWNLOADED);
                    boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
                    this.service.broadcastDownloaded(fromUri, toPath, autoPlay);
                }
            } else if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.CANCELLED".equals(action)) {
                String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && this.service.cache.hasItem(fromUri)) {
                    // A cancellation only changes the state; no AudioCache broadcast is sent for
                    // it.
                    this.service.cache.putItem(fromUri, CacheState.CANCELLED);
                }
            } else if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.ERROR".equals(action)) {
                String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && this.service.cache.hasItem(fromUri)) {
                    // An error that carries a message is reported against the URI. Without a
                    // message, the generic error goes out with an empty FILE.
                    this.service.cache.putItem(fromUri, CacheState.ERROR);
                    String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
                    if (errorMessage == null || errorMessage.length() <= 0) {
                        this.service.broadcastGenericError();
                    } else {
                        this.service.broadcastErrorWithMessage(fromUri, errorMessage);
                    }
                }
            }
        }
    }
}
