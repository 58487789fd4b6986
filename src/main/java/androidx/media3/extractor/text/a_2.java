/*
 * A single final class stands in for many one-method callback interfaces, and the int passed to
 * its constructor picks which behaviour each callback takes. apply, createExtractors() and the
 * settings lookup switch on that int. The consent, cache-key, Long and completer callbacks ignore
 * it. The extractor and subtitle-factory methods read it but pass this straight through. Because
 * the value is final, one instance keeps one role for its whole life, so callers must build it
 * with the kind that matches the interface they hand it to.
 */
package androidx.media3.extractor.text;

import components.FirebaseMessagingHolder;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;

import androidx.arch.core.util.Function;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.media3.common.text.Cue;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.ts.Ac3Extractor;
import androidx.media3.extractor.ts.Ac4Extractor;
import androidx.media3.extractor.ts.AdtsExtractor;
import androidx.media3.extractor.ts.PsExtractor;
import androidx.media3.extractor.ts.TsExtractor;
import androidx.media3.extractor.wav.WavExtractor;
import androidx.work.impl.model.WorkSpec;

import com.applovin.impl.h5_2;
import com.applovin.impl.k3;
import com.applovin.impl.s3_2;
import com.applovin.impl.sdk.l_2;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.applovin.impl.u3_2;
import com.applovin.impl.y2_2;
import com.g5e.Ads;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import tracking.TrackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import collections.CollectionUtils;

import bundles.BundleCreator;

// Serves several callback interfaces at once; the field b selects which behaviour applies.
public final class a_2 implements TrackListener, ExtractorsFactory, CallbackToFutureAdapter.Resolver, Function, CacheKeyFactory, BundleCreator, l_2.d, s3_2.b_2, ConsentInformation.OnConsentInfoUpdateFailureListener {
    /**
     * Kind code. apply handles 0, 1, 9, 12–18 and 22, 24–27. createExtractors() handles 2–6. The
     * settings lookup handles 19 and 20. Each switch sends any other value to its fallback branch.
     */
    public final int b;

    public a_2(int kind) {
        this.b = kind;
    }

    @Override
    public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean enabled) {
        // kind is read but not used, and the factory itself goes to the delegate.
        int kind = this.b;
        return androidx.media3.extractor.c_2.b(this, enabled);
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        // Forwards every consent-update failure to Ads, whatever the kind.
        Ads.onConsentFormError(formError);
    }

    @Override
    public ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory subtitleParserFactory) {
        int kind = this.b;
        return androidx.media3.extractor.c_2.c(this, subtitleParserFactory);
    }

    @Override
    public String buildCacheKey(DataSpec dataSpec) {
        // The key depends only on the DataSpec, so equal specs share one cache entry.
        return cache.CacheKeys.fromDataSpec(dataSpec);
    }

    @Override
    public Object a(Object obj) {
        // The argument must be a Long; any other type throws ClassCastException before u3_2 is
        // reached.
        return u3_2.b((Long) obj);
    }

    @Override
    public Object apply(Object obj) {
        // Each branch casts obj to the type it expects, so a mismatched argument throws
        // ClassCastException. A kind not listed, for example 2 or 19, reaches default and is
        // treated as an h5_2.
        switch (this.b) {
            case 0:
                return ((Cue) obj).toSerializableBundle();
            case 1:
                return CuesWithTimingSubtitle.a((CuesWithTiming) obj);
            case 9: {
                List list = (List) obj;
                String tag = WorkSpec.y;
                ArrayList result;
                // A null list gives null rather than an empty list. An empty list gives an empty
                // ArrayList. Otherwise the elements are mapped through pojo.a() in iteration
                // order.
                if (list != null) {
                    Iterable iterable = (Iterable) list;
                    // The capacity comes from CollectionUtils.sizeOrDefault, with 10 passed as its
                    // default.
                    result = new ArrayList<>(CollectionUtils.sizeOrDefault(iterable, 10));
                    for (WorkSpec.WorkInfoPojo pojo : (Iterable<WorkSpec.WorkInfoPojo>) iterable) {
                        result.add(pojo.a());
                    }
                } else {
                    result = null;
                }
                return result;
            }
            case 12:
                return k3.h((h5_2) obj);
            case 13:
                return com.applovin.impl.sdk.ad.b_2.J((h5_2) obj);
            case 14:
                return com.applovin.impl.sdk.ad.b_2.t((h5_2) obj);
            case 15:
                return com.applovin.impl.sdk.ad.b_2.z((h5_2) obj);
            case 16:
                return com.applovin.impl.sdk.ad.b_2.N((h5_2) obj);
            case 17:
                return com.applovin.impl.sdk.ad.b_2.D((h5_2) obj);
            case 18:
                return com.applovin.impl.sdk.ad.b_2.u((h5_2) obj);
            case 22:
                return AppLovinNativeAdImpl.t((h5_2) obj);
            case 24:
                return y2_2.t((h5_2) obj);
            case 25:
                return y2_2.u((h5_2) obj);
            case 26:
                return y2_2.y((h5_2) obj);
            case 27:
                return y2_2.v((h5_2) obj);
            default:
                return y2_2.x((h5_2) obj);
        }
    }

    @Override
    public String a(ContentResolver contentResolver, String str) {
        int kind = this.b;
        // 19 reads Settings.System and 20 reads Settings.Secure. Every other kind, for example 0,
        // reads Settings.Global.
        if (kind == 19) {
            return Settings.System.getString(contentResolver, str);
        }
        if (kind == 20) {
            return Settings.Secure.getString(contentResolver, str);
        }
        return Settings.Global.getString(contentResolver, str);
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        int kind = this.b;
        return androidx.media3.extractor.c_2.a(this, uri, map);
    }

    @Override
    public Object a(CallbackToFutureAdapter.Completer completer) {
        // The future always fails with IllegalStateException. The returned string only labels the
        // future for debugging.
        completer.c(new IllegalStateException("Expedited WorkRequests require a ListenableWorker to provide an implementation for`getForegroundInfoAsync()`"));
        return "default failing getForegroundInfoAsync";
    }

    @Override
    public Extractor[] createExtractors() {
        // Kinds 2 to 6 give the AC3, AC4, ADTS, PS and TS extractors in that order. Any other
        // kind, including 0, gives the WAV extractor.
        switch (this.b) {
            case 2:
                return Ac3Extractor.a();
            case 3:
                return Ac4Extractor.a();
            case 4:
                return AdtsExtractor.a();
            case 5:
                return PsExtractor.a();
            case 6:
                return TsExtractor.a();
            default:
                return WavExtractor.a();
        }
    }

    @Override
    public Object d(FirebaseMessagingHolder holder) {
        Set set;
        // Collects every platform.Entry registered with the holder.
        set = holder.setOf(platform.Entry.class);
        platform.EntryRegistry instance = platform.EntryRegistry.instance;
        // Lazy creation of the shared registry. The field is read again under the class lock, so
        // two threads arriving together build only one instance.
        if (instance == null) {
            synchronized (platform.EntryRegistry.class) {
                instance = platform.EntryRegistry.instance;
                if (instance == null) {
                    instance = new platform.EntryRegistry(0);
                    platform.EntryRegistry.instance = instance;
                }
            }
        }
        // Every collector made here shares the same registry and gets the holder's entry set.
        return new platform.EntryCollector(set, instance);
    }
}
