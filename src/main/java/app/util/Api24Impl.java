/*
 * Static wrappers that pass straight through to framework calls: content-URI triggers and their
 * delays on a JobInfo.Builder, deleting a named SharedPreferences file, reading a LocaleList's
 * first locale, and a HashMap lookup with a default.
 */
package app.util;

import android.app.job.JobInfo;
import android.content.Context;
import android.net.Uri;
import android.os.LocaleList;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class Api24Impl {
    public static void addTriggerContentUri(JobInfo.Builder builder, JobInfo.TriggerContentUri triggerContentUri) {
        builder.addTriggerContentUri(triggerContentUri);
    }

    public static JobInfo.TriggerContentUri newTriggerContentUri(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    public static void deleteSharedPreferences(Context context, String name) {
        context.deleteSharedPreferences(name);
    }

    /**
     * LocaleList keeps locales in preference order, so index 0 is the most preferred one.
     */
    public static Locale firstLocale(LocaleList localeList) {
        return localeList.get(0);
    }

    /**
     * An absent key gives a boxed Integer 0, but a key mapped to null still returns null.
     */
    public static Object getOrZero(String key, HashMap map) {
        return map.getOrDefault(key, 0);
    }

    public static void o() {
    }

    public static void setTriggerContentMaxDelay(JobInfo.Builder builder, long durationMs) {
        builder.setTriggerContentMaxDelay(durationMs);
    }

    /**
     * The update delay restarts on each content change, while the max delay caps the total wait
     * from the first change.
     */
    public static void setTriggerContentUpdateDelay(JobInfo.Builder builder, long durationMs) {
        builder.setTriggerContentUpdateDelay(durationMs);
    }
}
