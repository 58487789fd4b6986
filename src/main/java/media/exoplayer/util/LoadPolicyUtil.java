/*
 * Accepts a load error policy and a delay value and does nothing with either.
 */
package media.exoplayer.util;

import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public abstract class LoadPolicyUtil {
    public static void ignoreRetryDelay(LoadErrorHandlingPolicy loadErrorHandlingPolicy, long value) {
    }
}
