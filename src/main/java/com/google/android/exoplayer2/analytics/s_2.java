/*
 * Keeps the queue of media period ids and the timeline last seen for each tracked id. b finds the
 * queued id, or a fallback id, that matches where the player is now, and it uses c as the match
 * test. d rebuilds the id-to-timeline map, either from the queue or, when the queue is empty, from
 * the single ids e, f and d_3. Within d, a chooses the timeline recorded for each id. The map c is
 * replaced as a whole rather than mutated.
 */
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.util.Util;

import collect.ArrayFixedList;
import collect.ArrayFixedMap;
import collect.FixedList;
import collect.FixedMap;
import collect.FixedMapBuilder;

/** Tracks queued media period ids and the timelines known for them. */
public final class s_2 {

    public final Timeline.Period a;

    /** Queued media period ids. */
    public FixedList b;

    /**
     * Single ids that d reads only when the queue is empty, plus d_3 which it also adds next to a
     * queue; any of them may be null, and a skips null ids.
     */
    public MediaSource.MediaPeriodId f;

    public MediaSource.MediaPeriodId e;

    public MediaSource.MediaPeriodId d_3;

    /** Timelines by media period id. */
    public ArrayFixedMap c;

    /**
     * Starts with an empty queue and an empty map, so calling d before any ids are set records
     * nothing.
     */
    public s_2(Timeline.Period period) {
        this.a = period;
        b = ArrayFixedList.EMPTY;
        c = ArrayFixedMap.EMPTY;
    }

    /**
     * Finds the media period id among the queued ones, or the given id when none are queued, that matches the
     * current state of the player, or null if none matches.
     */
    public static MediaSource.MediaPeriodId b(Player player, FixedList queuedPeriods,
                                              MediaSource.MediaPeriodId nextPeriodId, Timeline.Period period) {
        Timeline timeline = player.getCurrentTimeline();
        int currentWindowIndex = player.getCurrentPeriodIndex();
        // An empty timeline gives a null uid, and no id can then match, because c calls equals on
        // the id's own uid.
        Object currentPeriodUid = timeline.isEmpty() ? null : timeline.getUidOfPeriod(currentWindowIndex);
        // Gives the next ad group after the content position within the period: the player
        // position is converted from ms to us and the period's offset in its window is subtracted.
        // For example, a 5000 ms position with a 1,000,000 us offset gives 4,000,000 us. While an
        // ad plays, or when the timeline is empty, the value is -1.
        int currentNextAdGroupIndex =
                player.isPlayingAd() || timeline.isEmpty()
                        ? -1
                        : timeline
                        .getPeriod(currentWindowIndex, period)
                        .getAdGroupIndexAfterPositionUs(
                                Util.msToUs(player.getCurrentPosition()) - period.getPositionInWindowUs());
        // Check if queued periods can be reused for the current player state.
        for (int i = 0; i < queuedPeriods.size(); i++) {
            MediaSource.MediaPeriodId queuedPeriodId = (MediaSource.MediaPeriodId) queuedPeriods.get(i);
            if (c(
                    queuedPeriodId,
                    currentPeriodUid,
                    player.isPlayingAd(),
                    player.getCurrentAdGroupIndex(),
                    player.getCurrentAdIndexInAdGroup(),
                    currentNextAdGroupIndex)) {
                return queuedPeriodId;
            }
        }
        // nextPeriodId is considered only when nothing is queued; a nonempty queue with no match
        // yields null even if nextPeriodId would match.
        if (queuedPeriods.isEmpty() && nextPeriodId != null) {
            if (c(
                    nextPeriodId,
                    currentPeriodUid,
                    player.isPlayingAd(),
                    player.getCurrentAdGroupIndex(),
                    player.getCurrentAdIndexInAdGroup(),
                    currentNextAdGroupIndex)) {
                return nextPeriodId;
            }
        }
        return null;
    }

    /**
     * An id matches only if it has the same period uid. It then has to be either the ad now
     * playing, with the same group and index, or, during content, a content id with ad group -1
     * whose next ad group equals the computed one.
     */
    public static boolean c(MediaSource.MediaPeriodId mediaPeriodId, Object periodUid, boolean playingAd,
                            int currentAdGroupIndex, int currentAdIndexInAdGroup, int nextAdGroupIndex) {
        if (!mediaPeriodId.periodUid.equals(periodUid)) {
            return false;
        }
        return (playingAd
                && mediaPeriodId.adGroupIndex == currentAdGroupIndex
                && mediaPeriodId.adIndexInAdGroup == currentAdIndexInAdGroup)
                || (!playingAd
                && mediaPeriodId.adGroupIndex == -1
                && mediaPeriodId.nextAdGroupIndex == nextAdGroupIndex);
    }

    /**
     * Keeps the new timeline for an id whose period it still contains; otherwise it reuses the
     * timeline already stored in c for that id, and drops the id if there is none.
     */
    public final void a(FixedMapBuilder builder, MediaSource.MediaPeriodId id, Timeline timeline) {
        if (id == null) {
            return;
        }
        if (timeline.getIndexOfPeriod(id.periodUid) != -1) {
            builder.put(id, timeline);
        } else {
            Timeline oldTimeline = (Timeline) c.get(id);
            if (oldTimeline != null) {
                builder.put(id, oldTimeline);
            }
        }
    }

    public final void d(Timeline timeline) {
        FixedMapBuilder builder = FixedMap.builder();
        if (b.isEmpty()) {
            a(builder, e, timeline);
            // These equality checks keep the same id from being added twice, for example when f
            // equals e.
            if (!base.Equality.equal(f, e)) {
                a(builder, f, timeline);
            }
            if (!base.Equality.equal(d_3, e)
                    && !base.Equality.equal(d_3, f)) {
                a(builder, d_3, timeline);
            }
        } else {
            for (int i = 0; i < b.size(); i++) {
                a(builder, (MediaSource.MediaPeriodId) b.get(i), timeline);
            }
            // Add d_3 if it is not already queued.
            if (!b.contains(d_3)) {
                a(builder, d_3, timeline);
            }
        }
        // The new map replaces c only after every entry is built, so each call to a inside the
        // loop still reads the previous map.
        c = builder.build();
    }

}
