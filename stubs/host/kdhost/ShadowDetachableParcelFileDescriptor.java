// Stand-in for Android's descriptor passing, which Robolectric lacks: detachFd hands out the open
// file's descriptor number and keeps the open file under it, and adoptFd gives that file back.
package kdhost;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

import java.util.HashMap;
import java.util.Map;

@Implements(ParcelFileDescriptor.class)
public class ShadowDetachableParcelFileDescriptor extends ShadowParcelFileDescriptor {
    private static final Map<Integer, ParcelFileDescriptor> detached = new HashMap<>();
    @RealObject
    private ParcelFileDescriptor real;

    @Implementation
    protected int detachFd() {
        int fd = getFd();
        synchronized (detached) {
            detached.put(fd, real);
        }
        return fd;
    }

    /**
     * Null unless detachFd stored it; Android's adoptFd wraps any descriptor.
     */
    @Implementation
    protected static ParcelFileDescriptor adoptFd(int fd) {
        synchronized (detached) {
            return detached.remove(fd);
        }
    }
}
