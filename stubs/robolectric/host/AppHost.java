// Host part, not app code: Robolectric is the app's host. It neither creates a started Service nor
// opens a started Activity, so this class does that for the app. Run: mvn -q test -Dtest=AppHost
package host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
	private static final List<ServiceController<?>> services = new ArrayList<>();

	@Test
	public void start() {
		Activity main = startApp(null);
		System.out.println(screen(main));
	}

	/** Starts the app from its launcher (with a notification's extras when given) and returns the screen it lands on. */
	public static Activity startApp(Intent extras) {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		if (extras != null) launch.putExtras(extras);
		Activity splash = Robolectric.buildActivity(activityClass(launch.getComponent()), launch).setup().get();
		return waitForActivity(splash, 8000);
	}

	/** Lets time pass on the main looper, creating started services, until the given activity starts another one. */
	public static Activity waitForActivity(Activity from, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			runServices();
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null) {
				return Robolectric.buildActivity(activityClass(next.getComponent()), next).setup().get();
			}
			idle(50);
		}
		return null;
	}

	/** Runs the main looper for the given time, so that the app's and the doorbell's background work lands. */
	public static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			runServices();
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	private static void runServices() {
		ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
		Intent started;
		while ((started = app.getNextStartedService()) != null) {
			for (ServiceController<?> c : services) {
				if (c.get().getClass().getName().equals(started.getComponent().getClassName())) {
					c.startCommand(0, 1);
					started = null;
					break;
				}
			}
			if (started == null) continue;
			try {
				Class<? extends android.app.Service> cls = Class.forName(started.getComponent().getClassName()).asSubclass(android.app.Service.class);
				services.add(Robolectric.buildService(cls, started).create().startCommand(0, 1));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		Intent stopped;
		while ((stopped = app.getNextStoppedService()) != null) {
			for (ServiceController<?> c : new ArrayList<>(services)) {
				if (c.get().getClass().getName().equals(stopped.getComponent().getClassName())) {
					c.destroy();
					services.remove(c);
				}
			}
		}
	}

	/** The running services the host created. */
	public static List<ServiceController<?>> services() {
		return services;
	}

	/** The activity's name and the texts it shows. */
	public static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName());
		texts(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append("\n  ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(ComponentName name) {
		try {
			return (Class<? extends Activity>) Class.forName(name.getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
