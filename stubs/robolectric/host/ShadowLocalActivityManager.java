// Host part, not app code: Robolectric on SDK 35 does not run LocalActivityManager (the ActivityGroup
// of MainActivity), so this shadow starts each embedded activity with Robolectric's ActivityController.
package host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps one Robolectric controller per id, in start order; startActivity pauses the current
 * activity, then resumes the kept one or builds a new one, rebuilding it when the component
 * differs.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
	private String current;
	private boolean paused;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		ActivityController<? extends Activity> c = started.get(id);
		if (c != null && !c.get().getComponentName().equals(intent.getComponent())) {
			destroyActivity(id, true);
			c = null;
		}
		pauseCurrent(id);
		if (c == null) {
			c = Robolectric.buildActivity(activityClass(intent), intent).create().start().postCreate(null).resume();
			started.put(id, c);
		} else if (!id.equals(current) || paused) {
			c.resume();
		}
		current = id;
		paused = false;
		return c.get().getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> c = started.get(id);
		return c == null ? null : c.get();
	}

	@Implementation
	protected Window destroyActivity(String id, boolean finish) {
		ActivityController<? extends Activity> c = started.remove(id);
		if (c == null) return null;
		if (id.equals(current)) {
			pauseCurrent(null);
			current = null;
		}
		c.stop().destroy();
		return c.get().getWindow();
	}

	@Implementation
	protected void dispatchResume() {
		if (current != null && paused) started.get(current).resume();
		paused = false;
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		pauseCurrent(null);
	}

	/**
	 * Empty, so held activities are never stopped, unlike LocalActivityManager, which stops them.
	 */
	@Implementation
	protected void dispatchStop() {
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (String id : started.keySet().toArray(new String[0])) destroyActivity(id, finishing);
	}

	private void pauseCurrent(String next) {
		if (current != null && !paused && !current.equals(next)) {
			started.get(current).pause();
			paused = true;
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
