// Host part, not app code: Robolectric is the app's host. It neither creates a started Service nor
// opens a started Activity, so this class does that for the app. Run: mvn -q test -Dtest=AppHost
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import galrania.smart.system.SystemValue;

import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class AppHost {
	private static final List<ServiceController<?>> services = new ArrayList<>();
	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private static final List<Integer> requestCodes = new ArrayList<>();

	@Test
	public void start() {
		startApp(null);
		System.out.println(screen(top()));
	}

	/** Starts the app from its launcher (with a notification's extras when given) and returns the screen it lands on. */
	public static Activity startApp(Intent extras) {
		services.clear();
		stack.clear();
		requestCodes.clear();
		SystemValue.devList.clear();
		SystemValue.delTagDevList.clear();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (extras != null) launch.putExtras(extras);
		open(launch, -1);
		Activity splash = top();
		long end = System.currentTimeMillis() + 8000;
		while (top() == splash && System.currentTimeMillis() < end) idle(50);
		idle(300);
		return top();
	}

	/** Closes every activity and service, as when the process ends, and starts the app again with the statics of a new process. */
	public static Activity restartApp() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (i == stack.size() - 1) stack.get(i).pause();
			stack.get(i).stop().destroy();
		}
		for (ServiceController<?> c : services) c.destroy();
		idle(100);
		org.robolectric.util.ReflectionHelpers.setStaticField(galrania.smart.system.GogoCoreService.class, "dev_list_init_status", 0);
		return startApp(null);
	}

	/** The activity on top of the app's stack. */
	public static Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper for the given time, so that the app's and the doorbell's background work lands. */
	public static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			runServices();
			runActivities();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the top activity is of the given class, up to the given time. */
	public static <T extends Activity> T waitFor(Class<T> cls, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!cls.isInstance(top()) && System.currentTimeMillis() < end) idle(50);
		return cls.isInstance(top()) ? cls.cast(top()) : null;
	}

	private static void open(Intent intent, int requestCode) {
		Activity caller = top();
		if (caller != null) stack.get(stack.size() - 1).pause();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(intent.getComponent()), intent);
		stack.add(c);
		requestCodes.add(requestCode);
		c.setup().windowFocusChanged(true);
	}

	private static void runActivities() {
		ShadowActivity.IntentForResult next;
		if (stack.isEmpty()) return;
		while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			if (next.intent.getComponent() == null) continue;
			open(next.intent, next.requestCode);
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (!c.get().isFinishing()) continue;
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			int requestCode = requestCodes.remove(i);
			if (wasTop) c.pause();
			c.stop().destroy();
			if (wasTop && !stack.isEmpty()) {
				ActivityController<? extends Activity> under = stack.get(stack.size() - 1);
				if (requestCode >= 0) {
					ShadowActivity done = shadowOf(c.get());
					shadowOf(under.get()).receiveResult(c.getIntent(), done.getResultCode(), done.getResultIntent());
				}
				under.resume().windowFocusChanged(true);
			}
		}
	}

	private static void runServices() {
		ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
		Intent started;
		while ((started = app.getNextStartedService()) != null) {
			ServiceController<?> running = service(started.getComponent().getClassName());
			if (running != null) {
				running.withIntent(started).startCommand(0, 1);
				continue;
			}
			try {
				Class<? extends Service> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
				services.add(Robolectric.buildService(cls, started).create().startCommand(0, 1));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		Intent stopped;
		while ((stopped = app.getNextStoppedService()) != null) {
			ServiceController<?> running = service(stopped.getComponent().getClassName());
			if (running != null) {
				services.remove(running);
				running.destroy();
			}
		}
	}

	/** The running service of that class, or null. */
	public static ServiceController<?> service(String className) {
		for (ServiceController<?> c : services) {
			if (c.get().getClass().getName().equals(className)) return c;
		}
		return null;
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
