package media.exoplayer.util;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public abstract class UnsetTimeUtil {
    // Always reports an unset time.
    public static long getUnsetTimeUs(BandwidthMeter meter) {
        return -9223372036854775807L;
    }
}
