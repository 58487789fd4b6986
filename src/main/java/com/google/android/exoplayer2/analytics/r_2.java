/*
 * Bundles a kind code with two untyped objects and acts as a callback for many unrelated
 * interfaces. Each interface method casts c and d to the types it expects and forwards them,
 * together with its own arguments, to a static helper. Methods with more than one target branch on
 * b, and the rest ignore it. A caller must therefore build each instance with objects that match
 * the interface it will be used through, or the casts throw ClassCastException at callback time.
 * All three fields are final, so an instance never changes after construction.
 */
package com.google.android.exoplayer2.analytics;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Trace;
import android.webkit.WebView;

import androidx.collection.ArrayMap;
import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebViewCompat;
import androidx.webkit.internal.JavaScriptReplyProxyImpl;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector$TrackInfo$Factory;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.yandex.div.core.expression.local.ExpressionsRuntimeProvider;
import com.yandex.div.core.view2.BindingContext;
import com.yandex.div.core.view2.divs.tabs.DivTabsBinder;
import com.yandex.div.core.view2.errors.ErrorCollector;
import com.yandex.div.evaluable.StoredValueProvider;
import com.yandex.div.internal.widget.tabs.TabTitlesLayoutView;

import io.bidmachine.NetworkAdUnit;
import io.bidmachine.ads.networks.gam.GAMLoader;
import io.bidmachine.ads.networks.gam.InternalGAMAd;
import io.bidmachine.iab.script.ScriptInjector;
import io.bidmachine.internal.version.VersionManager;
import io.bidmachine.media3.common.AudioAttributes;
import io.bidmachine.media3.common.DeviceInfo;
import io.bidmachine.media3.common.FlagSet;
import io.bidmachine.media3.common.PlaybackParameters;
import io.bidmachine.media3.common.Player;
import io.bidmachine.media3.common.TrackSelectionParameters;
import io.bidmachine.media3.common.Tracks;
import io.bidmachine.media3.common.text.CueGroup;
import io.bidmachine.util.Executable;
import io.bidmachine.util.version.Version;
import io.bidmachine.utils.lazy.LazyValue;

import java.util.List;

import yads.af;
import yads.af0;
import yads.e51;
import yads.ek0;
import yads.ff0;
import yads.if0;
import yads.k73;
import yads.kb0;
import yads.lm3;
import yads.ne2;
import yads.of1;
import yads.u31;
import yads.vp2;
import yads.vs1;
import yads.w41;
import yads.ye;

public final class r_2 implements ListenerSet.Event, DefaultTrackSelector$TrackInfo$Factory, OnCompleteListener, Continuation, StoredValueProvider, TabTitlesLayoutView.OnScrollChangedListener, s1.d, LazyValue, WebViewCompat.WebMessageListener, io.bidmachine.media3.common.util.ListenerSet.Event, io.bidmachine.media3.common.util.ListenerSet.IterationFinishedEvent, Executable, u31, vp2, ff0, of1 {

    /** Selects which call this instance makes. */
    public final int b;

    /**
     * First captured object; its runtime type depends on which callback runs, since every method
     * casts it differently.
     */
    public final Object c;

    /**
     * Second captured object, cast per method like c; for example it is a String for kind 26 in
     * a(int, k73, int[]) but an int array for other kinds.
     */
    public final Object d;

    /**
     * Stores the arguments without checking them, so a wrong type only shows up later at the cast
     * in whichever callback runs.
     */
    public r_2(int kind, Object object1, Object object2) {
        this.b = kind;
        this.c = object1;
        this.d = object2;
    }

    @Override
    public List a(int i, k73 k, int[] ints) {
        // Kind 26 treats d as a String and every other kind treats it as an int array; both are
        // passed, with this call's own arguments, to if0.a overloads.
        return switch (b) {
            case 26 -> if0.a((af0) c, (String) d, i, k, ints);
            default -> if0.a((af0) c, (int[]) d, i, k, ints);
        };
    }

    @Override
    public List create(int length, TrackGroup trackGroup, int[] formatSupport) {
        // Kind 2 passes d as an int array to DefaultTrackSelector.b; every other kind passes it as
        // a String to DefaultTrackSelector.e, with the parameters from c in both cases.
        return switch (b) {
            case 2 -> DefaultTrackSelector.b((DefaultTrackSelector.Parameters) c, (int[]) d, length, trackGroup, formatSupport);
            default -> DefaultTrackSelector.e((DefaultTrackSelector.Parameters) c, (String) d, length, trackGroup, formatSupport);
        };
    }

    @Override
    public Object d(E1.e metadataArr) {
        String str = (String) c;
        s1.b_2 component = (s1.b_2) d;
        // Opens a trace section named by c before delegating to the f member of component d; the
        // finally block closes it even when that call throws, so begin and end stay paired on this
        // thread.
        try {
            Trace.beginSection(str);
            return component.f.d(metadataArr);
        } finally {
            Trace.endSection();
        }
    }

    @Override
    public void execute(Object o) {
        // Casts the received object to a rendering Error and forwards it with c and d; the kind is
        // not consulted.
        io.bidmachine.rendering.model.Error error = (io.bidmachine.rendering.model.Error) o;
        io.bidmachine.rendering.internal.controller.b_2.a(
                (io.bidmachine.rendering.internal.controller.b_2) c,
                (io.bidmachine.rendering.internal.controller.e) d,
                error
        );
    }

    @Override
    public boolean executeSafely(Object o) {
        // Returns whatever the helper b_2.a reports for this instance and the argument.
        return io.bidmachine.util.b_2.a(this, o);
    }

    @Override
    public Object get() {
        // Kind 9 forwards c and d to GAMLoader.e; every other kind goes to VersionManager.a with
        // both objects cast to Version.
        return switch (b) {
            case 9 -> GAMLoader.e((NetworkAdUnit) c, (InternalGAMAd) d);
            default -> VersionManager.a((Version) c, (Version) d);
        };
    }

    @Override
    public void invoke(Object o) {
        // Kinds 0 and 1 target the exoplayer2 collector, kinds 12, 13 and 15 to 22 target the
        // media3 collector with d cast to the type each event carries, and 28 sends d as ne2 to
        // kb0.a. Every other kind goes to kb0.a with d cast to vs1, so an unlisted kind silently
        // takes that last branch.
        switch (b) {
            case 0 -> DefaultAnalyticsCollector.X((AnalyticsListener.EventTime) c, (Metadata) d, (AnalyticsListener) o);
            case 1 -> DefaultAnalyticsCollector.M((AnalyticsListener.EventTime) c, (VideoSize) d, (AnalyticsListener) o);
            case 12 -> io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.u((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) c, (CueGroup) d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) o);
            case 13 -> io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.c0((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) c, (io.bidmachine.media3.common.VideoSize) d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) o);
            case 15 -> io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.U((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) c, (PlaybackParameters) d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) o);
            case 16 -> io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.j0((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) c, (Tracks) d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) o);
            case 17 -> io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.O((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) c, (io.bidmachine.media3.common.Metadata) d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) o);
            case 18 -> io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.i((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) c, (DeviceInfo) d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) o);
            case 19 -> io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.m((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) c, (TrackSelectionParameters) d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) o);
            case 20 -> io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.h0((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) c, (AudioAttributes) d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) o);
            case 21 -> io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.g((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) c, (List) d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) o);
            case 22 -> io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.y((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) c, (Player.Commands) d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) o);
            case 28 -> kb0.a((ye) c, (ne2) d, (af) o);
            default -> kb0.a((ye) c, (vs1) d, (af) o);
        }
    }

    /**
     * Ignores the task and hands the Intent in d to the a method of c; a completion listener runs
     * whether the task succeeded, failed or was cancelled.
     */
    @Override
    public void onComplete(Task task) {
        ((com.google.firebase.messaging.i) c).a((Intent) d);
    }

    /**
     * Forwards every posted web message, with its origin and main-frame flag, to ScriptInjector.a
     * together with the injector in c and the String in d. The reply proxy is cast to its
     * implementation class, so any other implementation would throw.
     */
    @Override
    public void onPostMessage(WebView webView, WebMessageCompat webMessageCompat, Uri sourceOrigin, boolean isMainFrame, JavaScriptReplyProxy replyProxy) {
        ScriptInjector.a(
                (ScriptInjector) c,
                (String) d,
                webView,
                webMessageCompat,
                sourceOrigin,
                isMainFrame,
                (JavaScriptReplyProxyImpl) replyProxy
        );
    }

    /**
     * Every scroll notification re-runs DivTabsBinder.c with the binder and binding context
     * captured at construction.
     */
    @Override
    public void onScrolled() {
        DivTabsBinder.c((DivTabsBinder) c, (BindingContext) d);
    }

    /**
     * Hands the collector in c, the player in d, the listener and the received flag set to the
     * media3 DefaultAnalyticsCollector.Z.
     */
    @Override
    public void invoke(Object listener, FlagSet flags) {
        io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.Z(
                (io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector) c,
                (Player) d,
                (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) listener,
                flags
        );
    }

    /**
     * Forwards the value to ek0.a together with the ek0 in c and the String in d.
     */
    @Override
    public void a(lm3 value) {
        ek0.a((ek0) c, (String) d, value);
    }

    @Override
    public Object then(Task task) {
        // Removes the entry for key d from the map in field b of c while holding the monitor of c,
        // so the removal is serialized with other code synchronized on that object. A missing key
        // leaves the map unchanged, and the task is returned as is, so the continuation's result
        // is the original task.
        com.google.firebase.messaging.j_2 requests = (com.google.firebase.messaging.j_2) c;
        String key = (String) d;
        synchronized (requests) {
            ((ArrayMap) requests.b).remove(key);
            return task;
        }
    }

    /**
     * Passes the drawable to e51.a together with the e51 in c and the w41 in d.
     */
    @Override
    public void a(Drawable drawable) {
        e51.a((e51) c, (w41) d, drawable);
    }

    /**
     * Resolves a stored value by key through ExpressionsRuntimeProvider.a, using the provider in c
     * and the error collector in d.
     */
    @Override
    public Object get(String key) {
        return ExpressionsRuntimeProvider.a((ExpressionsRuntimeProvider) c, (ErrorCollector) d, key);
    }
}
