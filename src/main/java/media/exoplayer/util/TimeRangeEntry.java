/*
 * Holds a time span in microseconds with a mutable rank, ordered by start time alone.
 */
package media.exoplayer.util;

import com.google.android.exoplayer2.util.Util;

public final class TimeRangeEntry implements Comparable<TimeRangeEntry> {
	public int rank;
	public long startTimeUs;
	public long endTimeUs;

	public TimeRangeEntry(long startTimeUs, long endTimeUs) {
		this.startTimeUs = startTimeUs;
		this.endTimeUs = endTimeUs;
	}

	@Override
	public final int compareTo(TimeRangeEntry that) {
		// End time and rank play no part, so two spans with equal starts compare as 0.
		return Util.compareLong(this.startTimeUs, that.startTimeUs);
	}
}
