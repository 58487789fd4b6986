/*
 * Adapts one target object to many single-method callback interfaces from media3, ExoPlayer,
 * SQLite, tasks and ad SDK code. Each override casts target, and usually the argument, to the type
 * its interface needs, then forwards to a static helper or a listener method. Where one method
 * signature serves several roles (timeUsToTargetTime, invoke(listener), apply, onComplete), the
 * type field picks the branch, and any type value not listed falls into the else branch. A target
 * that doesn't match the chosen branch throws ClassCastException. Instances hold no state beyond
 * target and type.
 */
package app.player

import V0.g
import V0.h

import android.content.Context

import androidx.arch.core.util.Function
import androidx.media3.common.FlagSet
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.TrackGroup
import androidx.media3.common.Tracks
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.RandomTrackSelection
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.SubtitleExtractor
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

import com.applovin.impl.h5_2
import com.applovin.impl.sdk.ad.e
import com.g5e.xpromo.messaging.ADM.notification.DisplayNotification
import com.g5e.xpromo.tasks.CancellationTokenImpl
import com.g5e.xpromo.tasks.ContinuationWithExecutor
import com.g5e.xpromo.tasks.OnCompleteListener
import com.g5e.xpromo.tasks.OnSuccessListener
import com.g5e.xpromo.tasks.OnTokenCanceledListener
import com.g5e.xpromo.tasks.SuccessContinuationExecutor
import com.g5e.xpromo.tasks.Task
import com.google.android.exoplayer2.A_2
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.decoder.DecoderOutputBuffer
import com.google.android.exoplayer2.extractor.BinarySearchSeeker
import com.google.android.exoplayer2.extractor.FlacStreamMetadata
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor
import com.google.android.exoplayer2.extractor.mp4.Track
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.ProgressiveDownloader
import com.google.android.exoplayer2.scheduler.RequirementsWatcher
import com.google.android.exoplayer2.upstream.cache.CacheWriter

import g1.f

// type selects which wrapped call a shared method makes
class EventDispatcher(@JvmField val target: Any?, @JvmField val type: Int) :
    DefaultTrackSelector.TrackInfo.Factory,
    ListenerSet.Event,
    ListenerSet.IterationFinishedEvent,
    DecoderOutputBuffer.Owner,
    Consumer,
    OnCompleteListener,
    OnSuccessListener,
    Function,
    androidx.media3.extractor.BinarySearchSeeker.SeekTimestampConverter,
    BinarySearchSeeker.SeekTimestampConverter,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    CacheWriter.ProgressListener,
    SupportSQLiteOpenHelper.Factory,
    com.mbridge.msdk.config.component.info.provider.listener.a_2,
    f,
    com.applovin.impl.sdk.c_2.b_2,
    com.google.android.exoplayer2.util.ListenerSet.Event,
    com.google.android.exoplayer2.util.ListenerSet.IterationFinishedEvent,
    RequirementsWatcher.Listener {

    /**
     * Type 0 converts with the ExoPlayer FLAC metadata, and any other type converts with the
     * media3 one.
     */
    override fun timeUsToTargetTime(timeUs: Long): Long {
        return when (type) {
            0 -> (target as FlacStreamMetadata).getSampleNumber(timeUs)
            else -> (target as androidx.media3.extractor.FlacStreamMetadata).getSampleNumber(timeUs)
        }
    }

    override fun releaseOutputBuffer(buffer: DecoderOutputBuffer) {
        (target as h).releaseOutputBuffer(buffer as g)
    }

    /**
     * Every value must be CuesWithTiming. It is passed, together with the extractor, to
     * SubtitleExtractor.a.
     */
    override fun accept(result: Any?) {
        val subtitleExtractor = target as SubtitleExtractor
        SubtitleExtractor.a(subtitleExtractor, result as CuesWithTiming)
    }

    /**
     * The track selector parameters are bound in target, and the call's own arguments are passed
     * through unchanged.
     */
    override fun create(rendererId: Int, availableGroups: TrackGroup, trackTypes: IntArray): List<*> {
        return DefaultTrackSelector.a(
            target as DefaultTrackSelector.Parameters,
            rendererId,
            availableGroups,
            trackTypes
        )
    }

    /**
     * This media3 overload and the ExoPlayer overload below are told apart by the FlagSet type,
     * and neither reads type.
     */
    override fun invoke(listener: Any?, flags: FlagSet) {
        SimpleBasePlayer.s(target as SimpleBasePlayer, listener as Player.Listener, flags)
    }

    override fun invoke(listener: Any?, flags: com.google.android.exoplayer2.util.FlagSet) {
        val basePlayer = target as com.google.android.exoplayer2.SimpleBasePlayer
        com.google.android.exoplayer2.SimpleBasePlayer.h(
            basePlayer,
            listener as com.google.android.exoplayer2.Player.Listener,
            flags
        )
    }

    /**
     * Types 4 and 5 go through media3 SimpleBasePlayer helpers, and types 19 to 25 call the
     * matching ExoPlayer listener callback. Any other type is treated as a video size change. For
     * example, type 22 with a CueGroup target calls onCues.
     */
    override fun invoke(listener: Any?) {
        when (type) {
            4 -> SimpleBasePlayer.d(target as Tracks, listener as Player.Listener)
            5 -> SimpleBasePlayer.F(target as MediaMetadata, listener as Player.Listener)

            19 -> (listener as com.google.android.exoplayer2.Player.Listener).onMediaMetadataChanged(
                target as com.google.android.exoplayer2.MediaMetadata
            )

            20 -> (listener as com.google.android.exoplayer2.Player.Listener).onAudioAttributesChanged(
                target as com.google.android.exoplayer2.audio.AudioAttributes
            )

            21 -> (listener as com.google.android.exoplayer2.Player.Listener).onTrackSelectionParametersChanged(
                target as com.google.android.exoplayer2.trackselection.TrackSelectionParameters
            )

            22 -> (listener as com.google.android.exoplayer2.Player.Listener).onCues(target as com.google.android.exoplayer2.text.CueGroup)
            // Unlike the other branches, type 23 passes the metadata found at target.b.P, not the
            // target itself.
            23 -> (listener as com.google.android.exoplayer2.Player.Listener).onMediaMetadataChanged((target as A_2).b.P)
            24 -> (listener as com.google.android.exoplayer2.Player.Listener).onMetadata(target as com.google.android.exoplayer2.metadata.Metadata)
            25 -> (listener as com.google.android.exoplayer2.Player.Listener).onDeviceInfoChanged(target as DeviceInfo)
            else -> (listener as com.google.android.exoplayer2.Player.Listener).onVideoSizeChanged(target as com.google.android.exoplayer2.video.VideoSize)
        }
    }

    /**
     * This a overload and the Map one below are told apart by parameter type, and neither reads
     * type.
     */
    override fun a(item: com.applovin.impl.sdk.c_2.a_2) {
        com.applovin.impl.sdk.d.b(target as com.applovin.impl.sdk.d, item)
    }

    override fun a(map: Map<*, *>?) {
        com.mbridge.msdk.config.component.info.provider.a_2.a(
            target as com.mbridge.msdk.config.component.info.provider.a_2,
            map
        )
    }

    override fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition): ExoTrackSelection {
        return RandomTrackSelection.Factory.a(target as RandomTrackSelection.Factory, definition)
    }

    override fun onRequirementsStateChanged(
        watcher: RequirementsWatcher,
        requirements: Int
    ) {
        DownloadManager.b(target as DownloadManager, watcher, requirements)
    }

    /**
     * Copies only b and c from the incoming configuration onto a builder for the target Context,
     * and sets d and e to true whatever the incoming values were. The result comes from a new
     * FrameworkSQLiteOpenHelperFactory.
     */
    override fun a(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val builder = SupportSQLiteOpenHelper.Configuration.Builder(target as Context)
        builder.b = configuration.b
        builder.c = configuration.c
        builder.d = true
        builder.e = true

        val factory = FrameworkSQLiteOpenHelperFactory()
        return factory.a(builder.a())
    }

    /**
     * Type 2 calls the ExoPlayer fragmented MP4 track hook, and type 10 calls the media3 one.
     * Every other type forwards to com.applovin.impl.sdk.ad.b_2.a.
     */
    override fun apply(input: Any?): Any? {
        if (type == 2) {
            return (target as FragmentedMp4Extractor).modifyTrack(input as Track)
        }
        if (type == 10) {
            val trackInput = input as androidx.media3.extractor.mp4.Track
            return (target as androidx.media3.extractor.mp4.FragmentedMp4Extractor).modifyTrack(trackInput)
        }
        return com.applovin.impl.sdk.ad.b_2.a(target as e, input as h5_2)
    }

    /**
     * Type 13 passes the task to the notification info, and type 17 passes it to a
     * ContinuationWithExecutor. Any other type treats target as a SuccessContinuationExecutor.
     */
    override fun onComplete(task: Task) {
        when (type) {
            13 -> {
                val info = target as DisplayNotification.DisplayNotificationInfo
                DisplayNotification.b(info, task)
            }

            17 -> {
                val continuation = target as ContinuationWithExecutor
                ContinuationWithExecutor.a(continuation, task)
            }

            else -> {
                val executor = target as SuccessContinuationExecutor
                SuccessContinuationExecutor.c(executor, task)
            }
        }
    }

    override fun onProgress(
        contentLength: Long,
        bytesCached: Long,
        newBytesCached: Long
    ) {
        // The three byte counts are passed in the same order they arrive.
        ProgressiveDownloader.a(target as ProgressiveDownloader, contentLength, bytesCached, newBytesCached)
    }

    override fun onSuccess(result: Any?) {
        // The result is cast to Void?, so a non-null result of any other type throws.
        CancellationTokenImpl.a(target as OnTokenCanceledListener, result as Void?)
    }
}
