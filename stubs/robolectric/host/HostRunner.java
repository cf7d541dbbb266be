// Host part, not app code: the app's tests and AppHost run with this runner. Each test starts a new
// application in the same class loader, so the statics that a start sets once are cleared first.
package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

public class HostRunner extends RobolectricTestRunner {
	static {
		System.setProperty("gbell.update.host", "127.0.0.1"); // no run contacts the update host the code names
	}

	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		// Unlike RobolectricTestRunner alone, this clears the AppHost and ShadowNativeCaller
		// statics before the usual setup.
		Class<?> host = sandbox.bootstrappedClass(AppHost.class);
		ReflectionHelpers.callStaticMethod(host, "phone");
		ReflectionHelpers.callStaticMethod(host, "newProcess");
		ReflectionHelpers.setStaticField(host, "stopped", false);
		ReflectionHelpers.callStaticMethod(sandbox.bootstrappedClass(ShadowNativeCaller.class), "reset");
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}
