// The host's part of a run under Robolectric, not the app's code: Robolectric records startService and
// bindService but runs no service. This creates each service the app starts or binds, runs its start command
// (an IntentService's work to its end), hands the bound services' binders to their connections, has the media
// player open the episodes that the podcast-host stand-in serves (and the files the app downloaded), and runs
// the app's AsyncTasks in the main thread.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.mivorio.dev232445.app282492.AudioCacheService;
import com.mivorio.dev232445.app282492.AudioService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public final class AppHost {
	// the length the device stand-in gives every episode it can open
	public static final int EPISODE_MS = 60000;
	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, Service> services = new HashMap<String, Service>();
	private final PodcastHost podcastHost;
	private final File dataFolder;

	public AppHost(File dataFolder) throws IOException {
		this.dataFolder = dataFolder;
		podcastHost = PodcastHost.start(dataFolder);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowMediaPlayer.setMediaInfoProvider(this::mediaInfo);
		// the cache service is bound with its START action; any other bind is the audio service's
		Intent bindCache = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.START", null, app, AudioCacheService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindCache, bindCache.getComponent(),
				service(AudioCacheService.class).onBind(bindCache));
		Intent bindAudio = new Intent("com.mivorio.dev232445.app282492.audio.action.START", null, app, AudioService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(bindAudio.getComponent(),
				service(AudioService.class).onBind(bindAudio));
	}

	public void stop() {
		podcastHost.stop();
	}

	public <T extends Service> T service(Class<T> type) {
		Service service = services.get(type.getName());
		if (service == null) {
			service = Robolectric.buildService(type).create().get();
			services.put(type.getName(), service);
		}
		return type.cast(service);
	}

	// creates the activity as the launcher does, then runs what it started
	public <T extends Activity> ActivityController<T> start(Class<T> type) {
		ActivityController<T> controller = Robolectric.buildActivity(type).setup();
		run();
		return controller;
	}

	public <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		run();
		return controller;
	}

	// runs the main thread's due work and the started services' commands until both are done
	public void run() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (runStartedService());
	}

	private boolean runStartedService() {
		Intent intent = shadowOf(app).getNextStartedService();
		if (intent == null) {
			return false;
		}
		try {
			Service service = service(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class));
			service.onStartCommand(intent, 0, 1);
			if (service instanceof IntentService) {
				// the command's work runs on the service's own thread: wait until it is done
				Field looper = IntentService.class.getDeclaredField("mServiceLooper");
				looper.setAccessible(true);
				shadowOf((Looper) looper.get(service)).idle();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	// a served URL (data/<host>/<path>) or a file on the device opens; anything else fails as unreachable
	private ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
		String name;
		try {
			// the path or URL the player was given (DataSource keeps it private)
			Field dataSource = DataSource.class.getDeclaredField("dataSource");
			dataSource.setAccessible(true);
			name = String.valueOf(dataSource.get(source));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		File file = new File(name);
		if (name.startsWith("http://")) {
			URI uri = URI.create(name);
			file = new File(new File(dataFolder, uri.getHost()), uri.getPath());
		}
		return file.isFile() ? new ShadowMediaPlayer.MediaInfo(EPISODE_MS, 0) : null;
	}
}
