// Host part, not app code: Robolectric is the app's host. It neither creates a started Service nor
// opens a started Activity, so this class does that for the app. Run: mvn -q test -Dtest=AppHost
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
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
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import galrania.smart.system.GogoAppInfo;
import galrania.smart.system.SystemValue;

import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class AppHost {
	private static final List<ServiceController<?>> services = new ArrayList<>();
	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private static final List<Integer> requestCodes = new ArrayList<>();
	private static long ran;
	private static boolean stopped;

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
		ran = 0;
		SystemValue.devList.clear();
		SystemValue.delTagDevList.clear();
		GogoAppInfo.bStartListeningAcivity = false;
		GogoAppInfo.setPm(null);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() { // the microphone gives 8 kHz 16-bit audio in real time
			@Override
			public int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
				try {
					// Nothing is written into buf, unlike a real recording, which fills it with
					// samples. Sleeping len / 16 ms keeps real time at 16 bytes per ms (8 kHz,
					// 16-bit, one channel); for example, 640 bytes wait 40 ms.
					Thread.sleep(len / 16);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return len;
			}
		});
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // any sound plays for 1 s
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		if (stopped) app.onCreate(); // the new process creates its application
		stopped = false;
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
		stopApp();
		return startApp(null);
	}

	/** Closes every activity and service and sets the statics of a new process, as when the process ends. */
	public static void stopApp() {
		closeAll();
		idle(100);
		newProcess();
		stopped = true;
	}

	/** What the phone itself holds, before any application is created: its ANDROID_ID. */
	static void phone() {
		Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5f3a9c0e7b21d846");
	}

	/** The statics a new process starts with, where the app or a library sets them once: also run before each test. */
	static void newProcess() {
		ReflectionHelpers.setStaticField(galrania.smart.system.GogoCoreService.class, "dev_list_init_status", 0);
		ReflectionHelpers.setStaticField(com.bumptech.glide.request.target.ViewTarget.class, "tagId", null);
		ReflectionHelpers.setStaticField(com.bumptech.glide.request.target.ViewTarget.class, "isTagUsedAtLeastOnce", false);
		// no local broadcast receivers of the last run's service and screens
		ReflectionHelpers.setStaticField(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
	}

	private static void closeAll() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (i == stack.size() - 1) stack.get(i).pause();
			stack.get(i).stop().destroy();
		}
		for (ServiceController<?> c : services) c.destroy();
		stack.clear();
		requestCodes.clear();
		services.clear();
	}

	/** The activity on top of the app's stack. */
	public static Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper for the given time, so that the app's and the doorbell's background work lands. */
	public static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			runLooper();
			runServices();
			runActivities();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
		runLooper();
	}

	/** Runs the main looper with the app's clock moved on by the real time since its last run. */
	private static void runLooper() {
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ran == 0 ? 0 : Math.max(0, now - ran)));
		ran = now;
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
		int turn = top().getRequestedOrientation(); // the device turns as the top activity asks
		boolean land = top().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (turn == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && !land || turn == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && land) {
			RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
			stack.get(stack.size() - 1).configurationChange();
		}
		while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			// A started intent without a component is skipped here, unlike Android, which resolves
			// it through intent filters.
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
		// Every start gets flags 0 and start id 1 here, unlike Android, whose start id grows with
		// each start of a running service.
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
