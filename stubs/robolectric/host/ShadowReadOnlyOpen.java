// Host part, not app code: the phone's file system. Robolectric opens a file read-write (from its
// permission bits) when the app only reads it, making a missing picture empty; a phone does not.
package host;

import android.system.ErrnoException;
import android.system.OsConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

import java.io.FileDescriptor;

@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
public class ShadowReadOnlyOpen extends ShadowLinux {
	@Implementation
	protected FileDescriptor open(String path, int flags, int mode) throws ErrnoException {
		// Read-only opens drop the given mode here, unlike libcore, which passes it on.
		return super.open(path, flags, (flags & OsConstants.O_ACCMODE) == OsConstants.O_RDONLY ? OsConstants.O_RDONLY : mode);
	}
}
