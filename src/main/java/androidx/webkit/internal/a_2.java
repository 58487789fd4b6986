package androidx.webkit.internal;

import android.app.job.JobInfo;
import android.content.Context;
import android.net.Uri;
import android.os.LocaleList;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class a_2 {
    public static void q(JobInfo.Builder builder, JobInfo.TriggerContentUri triggerContentUri) {
        builder.addTriggerContentUri(triggerContentUri);
    }

    public static JobInfo.TriggerContentUri e(Uri uri, int n) {
        return new JobInfo.TriggerContentUri(uri, n);
    }

    public static void r(Context context, String name) {
        context.deleteSharedPreferences(name);
    }

    public static Locale n(LocaleList localeList) {
        // Takes the first, highest-priority locale; an empty list throws.
        return localeList.get(0);
    }

    public static Object k(String key, HashMap map) {
        // Missing keys yield Integer 0 instead of null.
        return map.getOrDefault(key, 0);
    }

    public static void o() {
    }

    public static void C(JobInfo.Builder builder, long n) {
        // Caps how long the job may be postponed after content changes, in milliseconds.
        builder.setTriggerContentMaxDelay(n);
    }

    public static void p(JobInfo.Builder builder, long n) {
        // Sets the quiet period waited after the latest content change before the job runs, in
        // milliseconds.
        builder.setTriggerContentUpdateDelay(n);
    }
}
