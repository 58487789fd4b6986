package app.cache;

import java.io.File;

/**
 * Runnable that performs one of several deferred calls, chosen by {@code kind},
 * on the up to four objects it was created with.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object key;
    public final Object other;
    public final Object target;
    public final Object extra;

    /**
     * The kind comes first here and the target parameter is typed String, though the field holds
     * any Object. The constructor at 275 takes the kind last, so the two orders must not be mixed
     * up.
     */
    public DispatchRunnable(int kind, String target, Object key, Object other, Object extra) {
        this.kind = kind;
        this.key = key;
        this.target = target;
        this.other = other;
        this.extra = extra;
    }

    /**
     * Each kind casts the four fields to the types its call expects. A runnable built with the
     * wrong objects for its kind fails with ClassCastException only when run() executes, not when
     * it is built.
     */
    @Override
    public void run() {
        try {
            // Fields are passed to each call in a different order per case, so the target may come
            // second or fourth. When adding or changing a case, match the constructor arguments to
            // the casts below, not to the field names.
            switch (kind) {
                case 0:
                    // The key holds the metadata, the target the session id, the other field the
                    // key map and the extra field the rollout list.
                    metadata.SessionMetadata sessionMetadata = (metadata.SessionMetadata) key;
                    // The identifier is read from the reference without its mark. A null
                    // identifier means nothing is written for it.
                    String identifier = (String) ((java.util.concurrent.atomic.AtomicMarkableReference) sessionMetadata.identifier).getReference();
                    String sessionId = (String) target;
                    SessionStore store = (SessionStore) sessionMetadata.store;

                    // When the identifier is null the write is skipped, and the key map and
                    // rollouts are still written.
                    if (identifier != null) {
                        store.writeIdentifier(sessionId, (String) ((java.util.concurrent.atomic.AtomicMarkableReference) sessionMetadata.identifier).getReference());
                    }
                    // An empty map writes no keys file. The false argument is passed through to
                    // writeKeys unchanged.
                    java.util.Map keys = (java.util.Map) other;
                    if (!keys.isEmpty()) {
                        store.writeKeys(sessionId, keys, false);
                    }
                    java.util.List rollouts = (java.util.List) extra;
                    // An empty rollout list leaves any existing rollouts file untouched.
                    if (!rollouts.isEmpty()) {
                        java.io.File rolloutsFile = store.files.getSessionFile(sessionId, "rollouts-state");
                        if (rollouts.isEmpty()) {
                            SessionStore.handleEmptyFile(rolloutsFile, "Rollout state is empty for session: " + sessionId);
                        } else {
                            java.io.Writer writer2 = null;
                            try {
                                String serialized = SessionStore.serialize(rollouts);
                                // The file is opened without append, so an existing rollouts file
                                // is replaced by the new serialized text in the store's charset.
                                writer2 = new java.io.BufferedWriter(new java.io.OutputStreamWriter(
                                        new java.io.FileOutputStream(rolloutsFile),
                                        SessionStore.CHARSET));
                                writer2.write(serialized);
                                writer2.flush();
                            } catch (Exception e2) {
                                android.util.Log.w("FirebaseCrashlytics", "Error serializing rollouts state.", e2);
                                SessionStore.discardFile(rolloutsFile);
                            } finally {
                                util.CloseUtils.closeQuietly(writer2, "Failed to close rollouts state file.");
                            }
                        }
                    }
                    break;
                case 1:
                    com.g5e.onestore.KDStore.invokeFinishLambda(
                            (com.g5e.onestore.KDStore) key,
                            (com.g5e.KDNativeStore.Request) other,
                            (String) target,
                            (com.g5e.onestore.KDStore) extra);
                    break;
                case 2:
                    androidx.media3.exoplayer.source.MediaSourceEventListener.EventDispatcher.b(
                            (androidx.media3.exoplayer.source.MediaSourceEventListener.EventDispatcher) key,
                            (androidx.media3.exoplayer.source.MediaSourceEventListener) target,
                            (androidx.media3.exoplayer.source.MediaSource.MediaPeriodId) other,
                            (androidx.media3.exoplayer.source.MediaLoadData) extra);
                    break;
                case 3:
                    // TAG is read but not used in this branch.
                    String TAG = androidx.work.impl.Schedulers.a;
                    java.util.List<androidx.work.impl.Scheduler> schedulers = (java.util.List) extra;
                    // Every scheduler cancels the work spec id before scheduling runs again, so
                    // the cancel and the reschedule use the same scheduler list. An empty list
                    // cancels nothing and still schedules.
                    for (androidx.work.impl.Scheduler scheduler : schedulers) {
                        scheduler.cancel(((androidx.work.impl.model.WorkGenerationalId) key).workSpecId);
                    }
                    androidx.work.impl.WorkDatabase workDatabase = (androidx.work.impl.WorkDatabase) other;
                    androidx.work.impl.Schedulers.schedule((androidx.work.Configuration) target, workDatabase, schedulers);
                    break;
                case 4:
                    com.applovin.impl.e2_2.b(
                            (com.applovin.impl.e2_2) key,
                            (String) target,
                            (com.applovin.impl.d2_2) other,
                            (org.json.JSONObject) extra);
                    break;
                case 5:
                    com.applovin.impl.f1_2.c(
                            (com.applovin.impl.f1_2) key,
                            (com.applovin.impl.adview.a_2) target,
                            (android.app.Activity) other,
                            (android.net.Uri) extra);
                    break;
                case 6:
                    com.applovin.impl.f1_2.d(
                            (com.applovin.impl.f1_2) key,
                            (com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl) target,
                            (android.app.Activity) other,
                            (android.net.Uri) extra);
                    break;
                case 7:
                    com.applovin.impl.j_2.a(
                            (com.applovin.impl.j_2) key,
                            (com.applovin.impl.j_2.b_2) other,
                            (String) target,
                            (String) extra);
                    break;
                case 8:
                    com.applovin.impl.mediation.ads.MaxFullscreenAdImpl.p(
                            (com.applovin.impl.mediation.ads.MaxFullscreenAdImpl) key,
                            (android.app.Activity) target,
                            (android.content.Context) other,
                            (com.applovin.impl.i) extra);
                    break;
                case 9:
                    com.applovin.impl.mediation.ads.MaxFullscreenAdImpl.d(
                            (com.applovin.impl.mediation.ads.MaxFullscreenAdImpl) key,
                            (String) target,
                            (String) other,
                            (android.app.Activity) extra);
                    break;
                case 10:
                    com.applovin.impl.n2_2.c(
                            (com.applovin.impl.n2_2) key,
                            (android.app.Activity) other,
                            (com.applovin.adview.AppLovinFullscreenAdViewObserver) extra,
                            (android.view.ViewGroup) target);
                    break;
                case 11:
                    com.applovin.impl.privacy.cmp.a_2.d(
                            (com.applovin.impl.k0_2) other,
                            (com.applovin.impl.privacy.cmp.a_2.a_3) extra,
                            (com.applovin.impl.privacy.cmp.a_2) key,
                            (com.google.android.ump.FormError) target);
                    break;
                case 12:
                    com.applovin.impl.r1_2.e(
                            (com.applovin.impl.r1_2) key,
                            (String) target,
                            (String) other,
                            (Throwable) extra);
                    break;
                case 13:
                    com.applovin.impl.sdk.EventServiceImpl.b(
                            (com.applovin.impl.sdk.EventServiceImpl) key,
                            (String) target,
                            (java.util.Map) other,
                            (java.util.Map) extra);
                    break;
                case 14:
                    com.applovin.impl.sdk.c_2.b(
                            (com.applovin.impl.sdk.c_2) key,
                            (java.io.File) target,
                            (com.applovin.impl.sdk.c_2.c_3) other,
                            (com.applovin.impl.sdk.c_2.a_2) extra);
                    break;
                case 15:
                    com.applovin.impl.sdk.utils.ImageViewUtils.d(
                            (String) target,
                            (com.applovin.impl.sdk.k_2) key,
                            (android.widget.ImageView) other,
                            (android.net.Uri) extra);
                    break;
                case 16:
                    com.applovin.impl.t2.C(
                            (com.applovin.adview.AppLovinAdViewEventListener) key,
                            (com.applovin.sdk.AppLovinAd) target,
                            (com.applovin.adview.AppLovinAdView) other,
                            (com.applovin.adview.AppLovinAdViewDisplayErrorCode) extra);
                    break;
                case 17:
                    com.google.android.exoplayer2.source.MediaSourceEventListener.EventDispatcher.d(
                            (com.google.android.exoplayer2.source.MediaSourceEventListener.EventDispatcher) key,
                            (com.google.android.exoplayer2.source.MediaSourceEventListener) target,
                            (com.google.android.exoplayer2.source.MediaSource.MediaPeriodId) other,
                            (com.google.android.exoplayer2.source.MediaLoadData) extra);
                    break;
                case 18:
                    com.ironsource.za.b(
                            (com.ironsource.za) key,
                            (com.ironsource.L2_2) target,
                            (com.ironsource.f3) other,
                            (Long) extra);
                    break;
                case 19:
                    com.vungle.ads.internal.VungleInitializer.a(
                            (com.vungle.ads.internal.VungleInitializer) key,
                            (android.content.Context) other,
                            (String) target,
                            (callback.InitCallback) extra);
                    break;
                case 20:
                    com.vungle.ads.internal.load.BaseAdLoader$assetDownloadListener$1.a(
                            (File) key,
                            (com.vungle.ads.internal.load.BaseAdLoader$assetDownloadListener$1) target,
                            (com.vungle.ads.internal.downloader.DownloadRequest) other,
                            (com.vungle.ads.internal.load.BaseAdLoader) extra);
                    break;
                case 21:
                    com.vungle.ads.internal.load.BaseAdLoader$assetDownloadListener$1.c(
                            (com.vungle.ads.internal.downloader.DownloadRequest) key,
                            (com.vungle.ads.internal.load.BaseAdLoader) target,
                            (com.vungle.ads.internal.load.BaseAdLoader$assetDownloadListener$1) other,
                            (com.vungle.ads.internal.downloader.AssetDownloadListener.DownloadError) extra);
                    break;
                case 22:
                    com.yandex.div.histogram.DivParsingHistogramReporterImpl.a(
                            (org.json.JSONObject) key,
                            (com.yandex.div.histogram.DivParsingHistogramReporterImpl) other,
                            (String) target,
                            (String) extra);
                    break;
                case 23:
                    com.yandex.div.state.DivStateCacheImpl.c(
                            (com.yandex.div.state.DivStateCacheImpl) key,
                            (String) target,
                            (String) other,
                            (String) extra);
                    break;
                case 24:
                    io.appmetrica.analytics.impl.F0_2.a(
                            (io.appmetrica.analytics.impl.F0_2) key,
                            (String) target,
                            (String) other,
                            (String) extra);
                    break;
                case 25:
                    io.appmetrica.analytics.impl.L0.a(
                            (io.appmetrica.analytics.impl.L0) key,
                            (String) target,
                            (String) other,
                            (io.appmetrica.analytics.plugins.PluginErrorDetails) extra);
                    break;
                case 26:
                    io.bidmachine.media3.exoplayer.audio.DefaultAudioSink.a(
                            (android.media.AudioTrack) key,
                            (io.bidmachine.media3.exoplayer.audio.AudioSink.Listener) target,
                            (android.os.Handler) other,
                            (io.bidmachine.media3.exoplayer.audio.AudioSink.AudioTrackConfig) extra);
                    break;
                case 27:
                    io.bidmachine.rendering.internal.adform.html.a_2.H(
                            (io.bidmachine.rendering.internal.adform.html.a_2) key,
                            (io.bidmachine.iab.mraid.MraidPlacementType) other,
                            (String) target,
                            (String) extra);
                    break;
                case 28:
                    io.bidmachine.rendering.internal.k_2.b(
                            (io.bidmachine.rendering.internal.k_2) key,
                            (android.content.Context) target,
                            (android.net.Uri) other,
                            (io.bidmachine.util.Executable) extra);
                    break;
                // Every kind not listed above ends up here, including negative values and values
                // above 28. Those are run against the yads types, and a mismatch fails with
                // ClassCastException.
                default:
                    ((yads.dn1) key).a(
                            (yads.en1) target,
                            (yads.an1) other,
                            (yads.jm1) extra);
                    break;
            }
        } catch (Throwable thrown) {
            // Whatever a call throws is rethrown unchanged, checked exceptions included, rather
            // than being wrapped. Callers of run() can therefore receive checked exceptions that
            // Runnable does not declare.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same fields as the constructor at 17, but the kind is the last argument and the target may
     * be any Object.
     */
    public DispatchRunnable(Object key, Object target, Object other, Object extra, int kind) {
        this.kind = kind;
        this.key = key;
        this.target = target;
        this.other = other;
        this.extra = extra;
    }

    /**
     * Fixes the kind to 15. The string goes to target, which case 15 passes as the first argument
     * of its call.
     */
    public DispatchRunnable(String target, com.applovin.impl.sdk.k_2 key, android.widget.ImageView other, android.net.Uri extra) {
        this.kind = 15;
        this.target = target;
        this.key = key;
        this.other = other;
        this.extra = extra;
    }

    /**
     * Fixes the kind to 3. The scheduler list goes into extra, the configuration into target and
     * the database into other, as case 3 reads them.
     */
    public DispatchRunnable(java.util.List extra, androidx.work.impl.model.WorkGenerationalId key,
            androidx.work.Configuration target, androidx.work.impl.WorkDatabase other) {
        this.kind = 3;
        this.extra = extra;
        this.key = key;
        this.target = target;
        this.other = other;
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at run time, so the original throwable is thrown as
        // is. The declared RuntimeException return is never produced and only lets callers write
        // "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
