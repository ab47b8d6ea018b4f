// The start of the app in its host, Robolectric (the host's part, not a test): reads the launcher activities
// from the manifest, creates each as the launcher does through host.AppHost (services, media, the podcast-host
// stand-in) and prints what each screen shows, its title and its list rows.
// Run: mvn -B test -Dtest=AppStart
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		AppHost host = new AppHost(new File("stubs/data"));
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
			Class<? extends Activity> type;
			try {
				type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				System.out.println("== " + info.activityInfo.name + ": no such class in the app");
				continue;
			}
			Activity activity = host.start(type).get();
			System.out.println("== " + activity.getTitle());
			ListView list = (ListView) activity.findViewById(android.R.id.list);
			ListAdapter adapter = list == null ? null : list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				System.out.println("   " + texts(adapter.getView(i, null, list)).trim());
			}
		}
		host.stop();
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			return view.getVisibility() == View.VISIBLE && text.length() > 0 ? text + " | " : "";
		}
		StringBuilder texts = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}
}
