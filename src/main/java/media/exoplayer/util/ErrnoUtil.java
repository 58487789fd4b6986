/*
 * Tells whether a throwable is an Android ErrnoException whose errno equals OsConstants.EACCES;
 * the public method only delegates to a private check marked DoNotInline.
 */
package media.exoplayer.util;

import android.system.ErrnoException;
import android.system.OsConstants;

import androidx.annotation.DoNotInline;
import androidx.annotation.Nullable;

public abstract class ErrnoUtil {
    @DoNotInline
    private static boolean checkEaccesError(@Nullable Throwable ex) {
        // A null argument fails the instanceof test, so it yields false rather than throwing.
        return ex instanceof ErrnoException && ((ErrnoException)ex).errno == OsConstants.EACCES;
    }

    public static boolean isEaccesError(final Throwable t) {
        return checkEaccesError(t);
    }
}
