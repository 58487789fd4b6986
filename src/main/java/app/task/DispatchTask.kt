/*
 * Packs a numbered action and two untyped arguments into one Runnable, so unrelated callbacks for
 * billing, ad playback, audio, background work, fonts and more can be posted to a handler or
 * executor through a single class. run() picks a branch by type and casts arg1 and arg2 to the
 * classes that branch expects. A wrong pairing fails with ClassCastException only when run
 * executes, not at construction. Several branches pass the arguments to their target in swapped
 * order, so the order chosen at construction matters.
 */
package app.task

import billing.BillingSession
import billing.BillingTask
import sink.EventSink
import event.EventData
import client.StoreClient
import request.HuaweiRequest
import insertion.AdInsertionEvent
import playerstate.PlayerStateUpdate
import transport.Analytics
import transport.DeliveryContext
import priority.Priority
import com.applovin.impl.n2_2
import com.g5e.huawei.KDStore
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ads.AdPlaybackState
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.source.ads.ServerSideAdInsertionMediaSource
import com.mbridge.msdk.config.component.common.util.c_2
import store.onestore.impl.BillingSupportedListener
import store.onestore.impl.PurchaseRequest
import store.onestore.impl.QueryPurchaseListener
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Handler
import android.view.MotionEvent
import android.webkit.WebView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.DispatchQueue
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.util.NetworkTypeObserver
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.room.MultiInstanceInvalidationClient
import androidx.room.TransactionExecutor
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.greedy.TimeLimiter
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.utils.CancelWorkRunnable
import com.adjust.sdk.ActivityHandler
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustThirdPartySharing
import com.applovin.adview.AppLovinFullscreenActivity
import java.util.Arrays
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

// Runs one of several deferred actions, chosen by type, on the two stored arguments
class DispatchTask(val type: Int, val arg1: Any?, val arg2: Any?) : Runnable {

    // Takes its arguments in reverse order: the string becomes arg1
    constructor(type: Int, arg2: Any?, arg1: String?) : this(type, arg1, arg2)

    /**
     * Nothing checks the arguments in advance, so each caller must pair a type code with arguments
     * of exactly the classes its branch casts to. Nullable casts let null through to the target
     * call, while non-null casts throw on null.
     */
    override fun run() {
        when (type) {
            0 -> c_2.c(arg1 as String?, arg2 as String?)
            1 -> com.mbridge.msdk.config.component.pipeline.a_2.c(
                arg1 as com.mbridge.msdk.config.component.pipeline.a_2?,
                arg2 as com.mbridge.msdk.config.component.base.b_2?
            )
            // Any Exception from building or sending the request is swallowed, and countDown runs
            // in either case. A thread waiting on the latch is therefore released even when the
            // send fails.
            2 -> {
                val setKd = arg1 as BillingSession
                try {
                    // The delivery context is taken from the session's sender and given the
                    // highest priority before being handed to the tracker with the value 1.
                    val purchaseRequest = (setKd.sender.a as DeliveryContext).withPriority(Priority.HIGHEST)
                    Analytics.getInstance().tracker.send(purchaseRequest, 1)
                } catch (e: Exception) {
                }
                (arg2 as CountDownLatch).countDown()
            }
            3 -> (arg1 as EventSink).onEvent(arg2 as EventData?)
            4 -> {
                // Reports to the ads loader that preparation finished for the ad identified by the
                // media period id's ad group index and its index within that group.
                val adsMediaSource: AdsMediaSource = (arg1 as com.google.android.exoplayer2.source.ads.a_2).b
                val loader: AdsLoader = adsMediaSource.adsLoader
                val mediaPeriodId = arg2 as MediaSource.MediaPeriodId
                loader.handlePrepareComplete(adsMediaSource, mediaPeriodId.adGroupIndex, mediaPeriodId.adIndexInAdGroup)
            }
            5 -> {
                // The playback state reaches the listener only while the handler's flag reads
                // false; otherwise the event is dropped without any call.
                val adsEventHandler = arg1 as com.google.android.exoplayer2.source.ads.b_2
                val adPlaybackState = arg2 as AdPlaybackState?
                if (!adsEventHandler.b) {
                    adsEventHandler.c.onAdPlaybackState(adPlaybackState)
                }
            }
            6 -> ServerSideAdInsertionMediaSource.a(arg1 as ServerSideAdInsertionMediaSource?, arg2 as AdInsertionEvent?)
            7 -> KDStore.runConsumeProduct(arg1 as KDStore?, arg2 as HuaweiRequest?)
            // Gets the purchase client for the listener's store and runs a BillingTask with mode 2
            // on a newly created single-thread executor. The no-argument Handler binds to the
            // calling thread's Looper, so this branch must run on a thread that has one.
            8 -> {
                val storeClient: StoreClient =
                    com.g5e.onestore.KDStore.getPurchaseClient((arg1 as BillingSupportedListener).store)
                val listener = arg2 as BillingSupportedListener?
                val handler = Handler()
                Executors.newSingleThreadExecutor().execute(BillingTask(storeClient, handler, listener, 2))
            }
            // Queries purchases of kind "inapp" and wraps the request and store in a
            // QueryPurchaseListener that receives the result.
            9 -> {
                val store = (arg1 as BillingSupportedListener).store
                com.g5e.onestore.KDStore.getPurchaseClient(store)
                    .queryPurchases("inapp", QueryPurchaseListener(arg2 as PurchaseRequest?, store))
            }
            // Repeats the purchase query for kind "auto", reusing the listener passed as arg2
            // rather than creating a new one.
            10 -> com.g5e.onestore.KDStore.getPurchaseClient((arg1 as QueryPurchaseListener).store)
                .queryPurchases("auto", arg2 as QueryPurchaseListener?)
            11 -> (arg1 as ResourcesCompat.FontCallback).b(arg2 as Typeface?)
            12 -> {
                val dq = arg1 as DispatchQueue
                arg2 as Runnable
                throw NullPointerException()
            }
            13 -> SimpleBasePlayer.p(arg1 as SimpleBasePlayer?, arg2 as PlayerStateUpdate?)
            // Here arg2 is the dispatcher and arg1 the string, the reverse of most branches.
            14 -> NetworkTypeObserver.a(arg1 as NetworkTypeObserver?, arg2 as NetworkTypeObserver.Listener?)
            15 -> AudioRendererEventListener.EventDispatcher.l(
                arg2 as AudioRendererEventListener.EventDispatcher?,
                arg1 as String?
            )
            16 -> DefaultAudioSink.b(arg1 as AudioSink.Listener?, arg2 as AudioSink.AudioTrackConfig?)
            17 -> SphericalGLSurfaceView.b(arg1 as SphericalGLSurfaceView?, arg2 as SurfaceTexture?)
            18 -> {
                val multiInstanceInvalidationClient = arg1 as MultiInstanceInvalidationClient
                val strArr = arg2 as Array<String>
                Arrays.copyOf(strArr, strArr.size)
                throw NullPointerException()
            }
            // The finally block makes the executor's follow-up call run after the wrapped runnable
            // whether it returns or throws. Any exception from the runnable still propagates out
            // of run.
            19 -> {
                val runnable = arg1 as Runnable
                val transactionExecutor = arg2 as TransactionExecutor
                try {
                    runnable.run()
                } finally {
                    transactionExecutor.a()
                }
            }
            20 -> (arg1 as TimeLimiter).b.c(arg2 as StartStopToken?, 3)
            // Hands the tracker's current value to each listener in list order. A null entry stops
            // the loop with NullPointerException at the non-null assertion, so later listeners are
            // skipped.
            21 -> for (listener in arg1 as List<ConstraintListener?>) {
                listener!!.a((arg2 as ConstraintTracker).e)
            }
            22 -> {
                // The UUID is converted to its string form because the cancel routine takes the id
                // as a string.
                val id = (arg2 as UUID).toString()
                CancelWorkRunnable.a(arg1 as WorkManagerImpl?, id)
            }
            // As in case 15, arg2 is the store instance and arg1 the string argument.
            23 -> com.g5e.samsung.KDStore.invokeRequestProductDetails(
                arg2 as com.g5e.samsung.KDStore?,
                arg1 as String?
            )
            // The sharing settings in arg2 are passed before the handler from arg1.
            24 -> {
                val activityHandler = arg1 as ActivityHandler?
                ActivityHandler.U(arg2 as AdjustThirdPartySharing?, activityHandler)
            }
            25 -> ActivityHandler.g(arg1 as ActivityHandler?, arg2 as AdjustConfig?)
            // A null Long in arg2 is passed through unchanged rather than unboxed here.
            26 -> AppLovinFullscreenActivity.c(arg1 as AppLovinFullscreenActivity?, arg2 as Long?)
            27 -> AppLovinFullscreenActivity.a(arg1 as AppLovinFullscreenActivity?, arg2 as n2_2?)
            // Forwards the touch event in arg2 together with the view instance in arg1.
            28 -> com.applovin.impl.adview.a_2.a(arg1 as com.applovin.impl.adview.a_2?, arg2 as MotionEvent?)
            else -> com.applovin.impl.adview.a_2.t(arg1 as com.applovin.impl.adview.a_2?, arg2 as WebView?)
        }
    }
}
