/*
 * Bridges a native engine to Android: native code calls these methods to query display size, DPI
 * and safe area, languages, country and permissions, hold wake locks, create notifications,
 * stores, windows and downloads, open URLs and show dialogs. The Activity forwards activity
 * results, new intents, permission results and configuration changes here, and they are fanned out
 * to the public listener sets. start() first publishes environment values (manifest metadata,
 * intent extras, storage paths, device identity) through kdSetenvNative and only then calls
 * kdInitNative; stop() calls kdShutdownNative. Static executors run native callbacks, and the
 * display cutout captured in onConfigurationChanged feeds the safe-area query.
 */
package com.g5e;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.icu.util.ULocale;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.ICUCompat;


import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.xmlpull.v1.XmlPullParser;

public class KDNativeContext
{

public interface OnNewIntentListener
{
    public void onNewIntent(Activity activity, Intent intent);
};

/**
 * Each listener receives every new intent; HashSet iteration order is undefined, and adding the
 * same listener twice has no effect.
 */
public final Set<OnNewIntentListener> onNewIntentListeners = new HashSet<>();

public interface OnResultListener
{
    void onActivityResult(int requestCode, int resultCode, Intent data);
};

/**
 * Each listener sees every activity result, whatever its request code, so it must filter by
 * requestCode itself.
 */
public final Set<OnResultListener> onResultListeners = new HashSet<>();
/**
 * promisePermissions adds one SelfRemovingPermission per request here, on the main thread, before
 * issuing the request; every entry sees every permission result and ignores foreign request codes.
 */
public final Set<ActivityCompat.OnRequestPermissionsResultCallback> onPermissionsResultListeners = new HashSet<>();

public Runnable onMainLayoutAdded;
public Runnable onMainLayoutRemoved;

public static native void dispatchMainPump();

public static native void dispatchMainAsync(Runnable runnable);

/**
 * Priority -3 goes to the IO pool, where a task that finds no idle thread gets a new one; every
 * other priority goes to the shared pool, whose PriorityBlockingQueue orders waiting callbacks by
 * their natural ordering.
 */
public static void dispatchGlobalAsync(int priority, long handler, long context) {
    (priority == -3 ? dispatchExecutorIO : dispatchExecutor).execute(KDNativeCallback.obtain(context, handler, priority));
}

/**
 * The scheduler thread only waits out the delay; when it fires, the work is handed to
 * dispatchGlobalAsync, so the callback itself runs on one of the dispatch pools.
 */
public static void dispatchGlobalAfter(int priority, long nanoseconds, final long handler, final long context) {
    dispatchDelayer.schedule(() -> dispatchGlobalAsync(priority, handler, context), nanoseconds, TimeUnit.NANOSECONDS);
}

/**
 * Static entry points that let code outside this class reach the private redirect and toast
 * handlers.
 */
public static void checkMarketRedirect(KDNativeContext native_context, HttpURLConnection connection, long request_id, String default_store) { native_context.handleMarketRedirect(connection, request_id, default_store); }

public static void showContactingToast(KDNativeContext native_context, String default_store) { native_context.showContactingToastMessage(default_store); }

/**
 * Public wrappers so thread factories elsewhere can create threads with the same names and daemon
 * setting.
 */
public static Thread newDispatchThread(Runnable target) { return createDispatchThread(target); }
public static Thread newIODispatchThread(Runnable target) { return createIODispatchThread(target); }
public static Thread newSchedulerThread(Runnable target) { return createSchedulerThread(target); }

/**
 * Below API 24 the hidden libcore ICU method is called by reflection, and reflection failures
 * propagate; from API 24 ICU's ULocale is used. For example "en" typically maximizes to
 * "en-Latn-US".
 */
public static String addLikelySubtags(String lang) throws Exception
{
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
    {
        Locale _lang = Locale.forLanguageTag(lang);
        Class<?> clazz = Class.forName("libcore.icu.ICU");
        Method meth = clazz.getMethod("addLikelySubtags", new Class[] { Locale.class });
        return ((Locale)meth.invoke(null, _lang)).toLanguageTag();
    }
    else
    {
        ULocale _lang = ULocale.forLanguageTag(lang);
        return ULocale.addLikelySubtags(_lang).toLanguageTag();
    }
}

public static Class<?> kdGetClass(String name) throws ClassNotFoundException { return Class.forName(name); }

public KDNativeContext(Context context) { m_Context = context; }

/**
 * Any failure in init, such as unreadable expansion files or missing package info, is rethrown as
 * an Error, so kdInitNative never runs with a partly published environment.
 */
public void start()
{
    try { init(); } catch (Exception exception) { throw new Error(exception); }

    kdInitNative();
}

public void stop() { kdShutdownNative(); }

public Context getContext() { return m_Context; }
public Activity getActivity() { return ((m_Context instanceof Activity) ? (Activity)m_Context : null); }

/**
 * Averages the horizontal and vertical DPI; the cast applies to the sum before the integer
 * division, so 401.0 + 402.9 = 803.9 becomes 803 and then 401.
 */
public int kdQueryAttrib_DPI()
{
    DisplayMetrics dm = KDUtils.getDisplayMetrics(m_Context);
    float dpi = dm.xdpi + dm.ydpi;
    return (int)dpi / 2;
}

public int kdQueryAttrib_HEIGHT()
{
    DisplayMetrics dm = KDUtils.getDisplayMetrics(m_Context);
    return dm.heightPixels;
}

public int kdQueryAttrib_WIDTH()
{
    DisplayMetrics dm = KDUtils.getDisplayMetrics(m_Context);
    return dm.widthPixels;
}

/**
 * Returns {left, top, width, height} of the area free of the display cutout captured by
 * onConfigurationChanged.
 */
@SuppressLint("NewApi")
public int[] kdQueryAttrib_SAFEAREA()
{
    DisplayMetrics dm = KDUtils.getDisplayMetrics(m_Context);
    int result[] = { 0, 0, dm.widthPixels, dm.heightPixels };

    try
    {
        // When no cutout is stored, or the API level lacks DisplayCutout, this first call throws
        // before any element changes, and the catch block estimates the insets instead.
        result[0] = m_DisplayCutout.getSafeInsetLeft();
        result[1] += m_DisplayCutout.getSafeInsetTop();
        result[2] -= m_DisplayCutout.getSafeInsetLeft() + m_DisplayCutout.getSafeInsetRight();
        result[3] -= m_DisplayCutout.getSafeInsetTop() + m_DisplayCutout.getSafeInsetBottom();
    }
    catch (Throwable t)
    {
        // The fallback reserves a quarter of the part of the long side that exceeds 16:9 on each
        // end. For 2400x1080: 1080*16/9 = 1920, excess 480, offset 120, so landscape gives left
        // 120 and width 2160; screens of 16:9 or wider ratio get offset 0.
        int offset = Math.max(0, Math.max(dm.widthPixels, dm.heightPixels) - Math.min(dm.widthPixels, dm.heightPixels) * 16 / 9) / 4;

        if (dm.widthPixels > dm.heightPixels)
        {
            result[0] += offset;
            result[2] -= offset + offset;
        }
        else
        {
            result[1] += offset;
            result[3] -= offset + offset;
        }
    }

    return result;
}

private static Thread createDispatchThread(Runnable runnable)
{
    return new Thread(runnable, "KDDispatchQueue");
}

private static Thread createIODispatchThread(Runnable runnable)
{
    return new Thread(runnable, "IODispatchQueue");
}

private static Thread createSchedulerThread(Runnable runnable)
{
    // Daemon, so an idle scheduler thread does not keep the process alive.
    Thread t = new Thread(runnable, "KDDispatchScheduler");
    t.setDaemon(true);
    return t;
}

/**
 * Core size is twice max(4, processors), for example 16 threads on an 8-core device. Because the
 * PriorityBlockingQueue is unbounded, ThreadPoolExecutor queues extra tasks instead of growing
 * beyond the core size, so the maximum size, keep-alive and CallerRunsPolicy do not come into play
 * while the queue accepts.
 */
static final ExecutorService dispatchExecutor = new ThreadPoolExecutor(
        Math.max(4, Runtime.getRuntime().availableProcessors()) * 2,
        Integer.MAX_VALUE,
        60, TimeUnit.SECONDS,
        new PriorityBlockingQueue<>(),
        new DispatchThreadFactory(2),
        new ThreadPoolExecutor.CallerRunsPolicy()
);

/**
 * With zero core threads and a SynchronousQueue, each task is handed straight to an idle thread or
 * a newly created one, so blocking IO never waits behind other IO; idle threads exit after 60
 * seconds.
 */
static final ExecutorService dispatchExecutorIO = new ThreadPoolExecutor(
        0,
        Integer.MAX_VALUE,
        60, TimeUnit.SECONDS,
        new SynchronousQueue<>(),
        new DispatchThreadFactory(3),
        new ThreadPoolExecutor.CallerRunsPolicy()
);

/**
 * One scheduler thread serves all delayed dispatches.
 */
static final ScheduledExecutorService dispatchDelayer = new ScheduledThreadPoolExecutor(1, new DispatchThreadFactory(1));

/**
 * Source type codes passed in from native code to dispatchSourceCreate.
 */
static final int KD_DISPATCH_SOURCE_TYPE_DISPLAYLINK = 0;
static final int KD_DISPATCH_SOURCE_TYPE_MEMORYPRESSURE = 1;
static final int KD_DISPATCH_SOURCE_TYPE_NETWORKSTATUS = 2;

/**
 * Returns null for an unknown type, and for network status when ACCESS_NETWORK_STATE is not
 * granted.
 */
public KDNativeDispatchSource dispatchSourceCreate(int type)
{
    switch (type)
    {
    case KD_DISPATCH_SOURCE_TYPE_DISPLAYLINK:
    {
        VsyncDispatchSource source = new VsyncDispatchSource(m_Context);

        // Queues the first frame task for the new vsync source on the main thread.
        dispatchMainAsync(new FrameCallbackTask(source, 0));
        return source;
    }
    case KD_DISPATCH_SOURCE_TYPE_MEMORYPRESSURE:
    {
        MemoryTrimDispatchSource source = new MemoryTrimDispatchSource(m_Context);

        // Registering the source as component callbacks lets it receive the system's memory trim
        // notifications.
        source.m_Context.registerComponentCallbacks(source);
        return source;
    }
    case KD_DISPATCH_SOURCE_TYPE_NETWORKSTATUS:
    {
        if (!checkPermission(Manifest.permission.ACCESS_NETWORK_STATE)) return null;

        return new ConnectivityDispatchSource(m_Context);
    }
    }

    return null;
}

/**
 * Completes with 0 when every requested permission was granted and with -1 otherwise; 0 equals
 * PERMISSION_GRANTED, which requestPermission compares against. It can never be cancelled.
 */
public static class FuturePermission implements Future<Integer>, ActivityCompat.OnRequestPermissionsResultCallback
{
    /**
     * Request codes count up from a fixed base shared by all futures, so concurrent requests get
     * distinct codes.
     */
    private static final AtomicInteger lastRequestCode = new AtomicInteger(0xc0de);
    /**
     * Each instance takes the next code at construction, so every request made through
     * promisePermissions carries its own code.
     */
    final int requestCode = lastRequestCode.incrementAndGet();

    /**
     * Volatile so isDone, called outside the lock, sees a result set by the callback thread.
     */
    private volatile Integer mResult;

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) { return isCancelled(); }

    @Override
    public boolean isCancelled() { return false; }

    @Override
    public boolean isDone() { return mResult != null; }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Every registered future receives every permission result, so results carrying another
        // request's code are ignored.
        if (requestCode != this.requestCode) return;

        synchronized (this)
        {
            // An empty grant array, which Android delivers when the request is interrupted, counts
            // as denial; {GRANTED, DENIED} also yields -1.
            boolean result = grantResults.length >= 1;

            for (int val : grantResults) if (val != PackageManager.PERMISSION_GRANTED) result = false;

            mResult = (result ? 0 : -1);

            notifyAll();
        }
    }

    @Override
    public Integer get() throws InterruptedException, ExecutionException
    {
        // Waiting loops on isDone under the lock, so a spurious wakeup, or a notify before wait,
        // cannot return a null result or be missed.
        synchronized (this) { while (!isDone()) wait(); }

        return mResult;
    }

    /**
     * With a positive timeout, the first wakeup that still finds no result throws
     * TimeoutException; with a timeout of zero, wait(0) blocks until notified.
     */
    @Override
    public Integer get(long timeout, TimeUnit unit) throws
            InterruptedException, ExecutionException, TimeoutException
    {
        synchronized (this)
        {
            while (!isDone())
            {
                wait(unit.toMillis(timeout));

                if (timeout > 0 && !isDone()) throw new TimeoutException();
            }
        }

        return mResult;
    }
};

/**
 * Returns null without an Activity. Registration and the request run in the same main-thread task,
 * so the listener is in place before any result can arrive.
 */
public Future<Integer> promisePermissions(String[] permissions)
{
    final Activity activity = getActivity();
    if (activity == null) return null;

    final SelfRemovingPermission signal = new SelfRemovingPermission(this);

    // "Dispatch" the async call to the main thread
    dispatchMainAsync(() ->
    {
        onPermissionsResultListeners.add(signal);
        ActivityCompat.requestPermissions(activity, permissions, signal.requestCode);
    });

    return signal;
}

/**
 * The request is issued even when called on the main thread; only the blocking wait is skipped
 * there, because the result would arrive on that same blocked thread.
 */
public boolean requestPermission(String permission) throws InterruptedException, ExecutionException
{
    Future<Integer> signal = promisePermissions(new String[] { permission });

    // Check dead-lock
    if (signal == null || Looper.myLooper() == Looper.getMainLooper()) return false;

    return (signal.get() == PackageManager.PERMISSION_GRANTED);
}

public boolean checkPermission(String permission) { return ContextCompat.checkSelfPermission(m_Context, permission) == PackageManager.PERMISSION_GRANTED; }

public boolean kdGetVibrateAvailability()
{
    return ((Vibrator)m_Context.getSystemService(Context.VIBRATOR_SERVICE)).hasVibrator();
}

/**
 * True means the screen may sleep, that is, keep-screen-on is clear; needs an Activity context,
 * since getActivity returns null otherwise.
 */
public boolean kdGetIdleTimerState()
{
    return (getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0;
}

public void kdSetIdleTimerState(boolean enabled)
{
    if (enabled) getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    else         getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
}

/**
 * Acquires a partial wake lock with no timeout, keeping the CPU running while the screen may turn
 * off; the returned token must be passed to endOperation to release it.
 */
public Object beginOperation(String tag)
{
    PowerManager pm = (PowerManager)m_Context.getSystemService(Context.POWER_SERVICE);
    PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
    wakeLock.acquire();
    return wakeLock;
}

public void endOperation(Object token) { ((PowerManager.WakeLock)token).release(); }

public String[] enumUserLanguages()
{
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    {
        // The adjusted list comes back comma-joined, for example "en-US,fr-FR", and is split into
        // tags in preference order.
        return android.os.LocaleList.getAdjustedDefault().toLanguageTags().split(",");
    }
    else
    {
        return new String[] { Locale.getDefault().toLanguageTag() };
    }
}

/**
 * Tags come from the android:name attribute of every locale element in xml/locale_config; the
 * deprecated KD_LOCALE_LIST metadata, a comma-separated list, is used only when that resource does
 * not exist.
 */
public String[] enumManifestLanguages() throws Exception
{
    String localeList = KDUtils.getMetaDataString(m_Context, "KD_LOCALE_LIST");
    if (localeList != null) Log.w("kdLogMessage", "KD_LOCALE_LIST is deprecated, migrate to locale_config.xml");

    final int resId = m_Context.getResources()
            .getIdentifier("xml/locale_config", null, m_Context.getPackageName());
    if (resId == 0) return localeList.split(",");

    LinkedList<String> tags = new LinkedList<>();
    try (XmlResourceParser parser = m_Context.getResources().getXml(resId))
    {
        for (int ev; (ev = parser.next()) != XmlPullParser.END_DOCUMENT;)
        {
            if (ev != XmlPullParser.START_TAG) continue;

            String name = parser.getName();
            if (name.equals("locale"))
            {
                String locale = parser.getAttributeValue("http://schemas.android.com/apk/res/" + "android", "name");
                tags.add(locale);
            }
        }
    }

    return tags.toArray(new String[0]);
}

public String getPrimaryLanguageOverride()
{
    return KDNativeApplication.getLanguageOverride(m_Context);
}

public void setPrimaryLanguageOverride(String value)
{
    KDNativeApplication.setLanguageOverride(m_Context, value);
}

/**
 * Returns the user's own tags, in preference order and without duplicates, for each that some
 * manifest language supports. A manifest entry matches on equal locales, or on equal language when
 * its maximized script and any country it names also agree. "en" admits "en-GB" as "en-GB", while
 * "zh-CN" (Hans) rejects "zh-TW" (Hant). With no match, the first manifest entry, or "en-US" when
 * there is none, is returned.
 */
public String[] enumLanguages() throws Exception
{
    String[] deviceLanguages = enumUserLanguages();
    String[] manifestLanguages = enumManifestLanguages();

    LinkedList<String> result = new LinkedList<>();

    for (final String langUser : deviceLanguages)
    {
        final Locale localeUser = Locale.forLanguageTag(langUser);

        for (final String item : manifestLanguages)
        {
            final Locale manifestUser = Locale.forLanguageTag(item);

            if (manifestUser.equals(localeUser))
            {
                // exact
            }
            else if (!manifestUser.getLanguage().equals(localeUser.getLanguage()))
            {
                continue;
            }
            else
            {
                final String userRegion = ICUCompat.maximizeAndGetScript(localeUser);
                final String manifestRegion = ICUCompat.maximizeAndGetScript(manifestUser);
                if (manifestRegion != null && !manifestRegion.isEmpty())
                if (!manifestRegion.equals(userRegion)) continue;
                final String userCountry = localeUser.getCountry();
                final String manifestCountry = manifestUser.getCountry();
                if (manifestCountry != null && !manifestCountry.isEmpty())
                if (!manifestCountry.equals(userCountry)) continue;
            }

            final String sane = localeUser.toLanguageTag();
            if (result.contains(sane)) continue;
            result.add(sane);
        }
    }

    if (result.isEmpty()) result.add(manifestLanguages.length > 0 ? manifestLanguages[0] : "en-US");

    return result.toArray(new String[0]);
}

/**
 * Only checks for two characters; the letters themselves are not validated.
 */
private boolean kdIsValidCountryCode(String code)
{
    return code != null && code.length() == 2;
}

/**
 * Tries the SIM country, then the network country (skipped on CDMA phones, where Android reports
 * it as unreliable), then the configured locale's country, returning the first two-character value
 * lower-cased; any exception, or no valid value, yields null.
 */
public String getUserCountry()
{
    try
    {
        TelephonyManager tm = (TelephonyManager)m_Context.getSystemService(Context.TELEPHONY_SERVICE);

        String simCountry = tm.getSimCountryIso();

        if (kdIsValidCountryCode(simCountry)) return simCountry.toLowerCase(Locale.US);

        if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA)
        {
            String networkCountry = tm.getNetworkCountryIso();

            if (kdIsValidCountryCode(networkCountry)) return networkCountry.toLowerCase(Locale.US);
        }

        String localeCountry = m_Context.getResources().getConfiguration().locale.getCountry();

        if (kdIsValidCountryCode(localeCountry)) return localeCountry.toLowerCase(Locale.US);
    }
    catch (Throwable t)
    {
    }

    return null;
}

public void onActivityResult(int requestCode, int resultCode, Intent data)
{
    for (KDNativeContext.OnResultListener listener : onResultListeners)
        listener.onActivityResult(requestCode, resultCode, data);
}

public void onNewIntent(Activity recipient, Intent value)
{
    for (KDNativeContext.OnNewIntentListener listener : onNewIntentListeners)
        listener.onNewIntent(recipient, value);
}

/**
 * A listener must not add to or remove from the set during this loop, since a HashSet iterator
 * throws ConcurrentModificationException on such changes.
 */
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
{
    for (ActivityCompat.OnRequestPermissionsResultCallback listener : onPermissionsResultListeners)
        listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
}

public String kdQueryWebWindowVersion() throws Exception
{
    // Throws NullPointerException when no WebView package can be found.
    return Objects.requireNonNull(KDNativeWebWindow.Query.getCurrentWebViewPackage(m_Context)).versionName;
}

/**
 * Publishes every non-null value as a string under its key; init calls this with application
 * metadata, then activity metadata, then intent extras, in that order.
 */
public void kdSetenvBundle(Bundle value)
{
    for (String key : value.keySet())
    {
        Object objectValue = value.get(key);
        if (objectValue == null) continue;
        String stringValue = objectValue.toString();
        if (stringValue == null) continue;

        kdSetenvNative(key, stringValue);
    }
}

/**
 * Runs before kdInitNative so native startup finds every value it expects.
 */
private void init() throws PackageManager.NameNotFoundException
{
    final ApplicationInfo applicationMeta =
            m_Context.getPackageManager().getApplicationInfo(m_Context.getPackageName(), PackageManager.GET_META_DATA);

    if (null != applicationMeta.metaData)
        kdSetenvBundle(applicationMeta.metaData);

    final Intent activityIntent =
            (m_Context instanceof Activity)
                    ? ((Activity)m_Context).getIntent()
                    : null;

    if (null != activityIntent)
    {
        final ActivityInfo activityMeta =
                m_Context.getPackageManager().getActivityInfo(activityIntent.getComponent(), PackageManager.GET_META_DATA);

        if (null != activityMeta.metaData)
            kdSetenvBundle(activityMeta.metaData);

        final Bundle bundle = activityIntent.getExtras();
        if (null != bundle)
        {
            kdSetenvBundle(bundle);

            // Expansion file paths are checked only after being published; an unreadable one
            // aborts start with an Error.
            if (bundle.containsKey("KD_OBB_PATH"))
            {
                String path = bundle.get("KD_OBB_PATH").toString();
                if (!new java.io.File(path).canRead()) throw new Error("can't read " + path);
            }
            if (bundle.containsKey("KD_OBB_PATCH_PATH"))
            {
                String path = bundle.get("KD_OBB_PATCH_PATH").toString();
                if (!new java.io.File(path).canRead()) throw new Error("can't read " + path);
            }
        }
    }

    // Split APKs are published with their index appended: KD_APK_SPLIT_PATH0, KD_APK_SPLIT_PATH1,
    // and so on.
    kdSetenvNative("KD_APK_PATH", m_Context.getApplicationInfo().sourceDir);
    String[] splitSourceDirs = m_Context.getApplicationInfo().splitSourceDirs;
    if (splitSourceDirs != null)
    for (int i=0; i != splitSourceDirs.length; ++i)
    {
    	kdSetenvNative("KD_APK_SPLIT_PATH" + i, splitSourceDirs[i]);
    }
    kdSetenvNative("KD_APP_PATH", m_Context.getApplicationInfo().nativeLibraryDir);
    kdSetenvNative("KD_TMP_PATH", KDUtils.getCachePath(m_Context));

    // Each storage path falls back to a conventional location if the system call fails
    String dataPath;
    try
    {
        dataPath = m_Context.getFilesDir().getAbsolutePath();
    }
    catch (Throwable t)
    {
        dataPath = Environment.getDataDirectory().getAbsolutePath() + "/data/" + m_Context.getPackageName() + "/files/";
    }
    kdSetenvNative("KD_DATA_PATH", dataPath);

    String localDataPath;
    try
    {
        // getExternalFilesDir returns null when external storage is unavailable; the resulting
        // NullPointerException selects the conventional path below.
        localDataPath = m_Context.getExternalFilesDir(null).getAbsolutePath();
    }
    catch (Throwable t)
    {
        localDataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + m_Context.getPackageName() + "/files/";
    }
    kdSetenvNative("KD_LOCALDATA_PATH", localDataPath);

    String cachePath;
    try
    {
        // Same null case as above; here the fallback is the internal cache path.
        cachePath = m_Context.getExternalCacheDir().getAbsolutePath();
    }
    catch (Throwable t)
    {
        cachePath = KDUtils.getCachePath(m_Context);
    }
    kdSetenvNative("KD_CACHE_PATH",    cachePath);

    kdSetenvNative("KD_APP_ID", m_Context.getPackageName());
    kdSetenvNative("KD_UDID", Settings.Secure.getString(m_Context.getContentResolver(),
                      Settings.Secure.ANDROID_ID));

    // The first supported ABI is the device's most preferred one. The value reads like "Android
    // (<manufacturer>; <model>; <board>; arm64-v8a) v<release>".
    final String primaryABI = Build.SUPPORTED_ABIS[0];

    kdSetenvNative("KD_ATTRIB_PLATFORM"
                            , "Android" + " (" + Build.MANUFACTURER + "; " + Build.MODEL + "; " + Build.BOARD + "; " + primaryABI + ") v" + Build.VERSION.RELEASE);

    try
    {
        // The device name is looked up in secure settings first, then system settings; failures
        // are only logged, so they never stop startup.
        String deviceName = Settings.Secure.getString(m_Context.getContentResolver(), "bluetooth_name");
        if (deviceName == null) deviceName = Settings.System.getString(m_Context.getContentResolver(), "bluetooth_name");

        if (deviceName != null) kdSetenvNative("COMPUTERNAME", deviceName);
    }
    catch (Throwable t)
    {
        t.printStackTrace();
    }
}

public KDNativeNotification kdCreateNotification(long handle) { return new KDNativeNotification(m_Context, handle); }

public String kdQueryNotificationLaunchTag() { return KDNativeNotification.queryLaunch(m_Context); }

public Object[] kdQueryScheduledNotifications() { return KDNativeNotification.queryScheduledNotifications(m_Context); }

/**
 * The package name decides which store backend is used: the suffixes are checked in this fixed
 * order, the first match wins, and the default backend is used when none matches.
 */
public KDNativeStore kdCreateStore(long handle, String provider) throws Exception
{
    final String packageId = m_Context.getPackageName();

    if (packageId.contains(".amzn"))
    {
        return new KDNativeStore(this, handle, com.g5e.amazon.KDStore.class);
    }

    if (packageId.contains(".onestore"))
    {
        return new KDNativeStore(this, handle, com.g5e.onestore.KDStore.class);
    }

    if (packageId.contains(".samsung"))
    {
        return new KDNativeStore(this, handle, com.g5e.samsung.KDStore.class);
    }

    if (packageId.contains(".huawei"))
    {
        return new KDNativeStore(this, handle, com.g5e.huawei.KDStore.class);
    }

    if (packageId.contains(".rustore"))
    {
        return new KDNativeStore(this, handle, com.g5e.rustore.KDStore.class);
    }

    if (packageId.contains(".jinke"))
    {
        return new KDNativeStore(this, handle, com.g5e.jinke.KDStore.class);
    }

    return new KDNativeStore(this, handle, com.g5e.google.KDStore.class);
}

/**
 * After a cutout has been captured, any call with a non-null configuration returns at once;
 * otherwise the cutout is refreshed from the root insets (API 28 and up), the cached display
 * metrics are cleared and re-read, and native code is told when width, height or cutout changed.
 */
public void onConfigurationChanged(Configuration info_delta)
{
    Activity activity = getActivity();
    if (activity != null)
    {
        final DisplayCutout incoherence_m_DisplayCutout = m_DisplayCutout;
        if (null != incoherence_m_DisplayCutout && null != info_delta) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (insets != null)
            {
                m_DisplayCutout = insets.getDisplayCutout();
            }
        }

        final DisplayCutout incoherence_m_DisplayCutout1 = m_DisplayCutout;

        DisplayMetrics oldDM = KDUtils.getDisplayMetrics(m_Context);
        // Clearing the shared metrics cache under the KDUtils class lock forces the next
        // getDisplayMetrics call to measure again.
        synchronized (KDUtils.class)
        {
            KDUtils.cachedMetrics = null;
        }
        DisplayMetrics newDM = KDUtils.getDisplayMetrics(m_Context);

        // Cutouts differ when the references differ and the new one is null or not equal to the
        // old; a cutout appearing where there was none counts as a change.
        if (oldDM.widthPixels != newDM.widthPixels    ||
                oldDM.heightPixels != newDM.heightPixels  ||
                incoherence_m_DisplayCutout != incoherence_m_DisplayCutout1 && (incoherence_m_DisplayCutout1 == null || !incoherence_m_DisplayCutout1.equals(incoherence_m_DisplayCutout)))
        {
            kdDisplayChanged();
        }
    }
}

public KDNativeWindow kdCreateWindow(long handle) { return new KDNativeWindow(m_Context, handle); }

public KDNativeDownload kdQueryDownload(String login) { return KDNativeDownload.query(this, login); }

public KDNativeDownload kdCreateDownload(String login, String internalPath, boolean cancellable) { return KDNativeDownload.create(this, login, internalPath, cancellable); }

public KDNativeWebWindow kdCreateWebWindow(long handle) { return new KDNativeWebWindow(m_Context, handle); }

public KDNativeVideoWindow kdCreateVideoWindow(long handle) { return new KDNativeVideoWindow(this, handle); }

public AssetFileDescriptor openAssetFd(String name) throws IOException
{
    long[] _params = new long[2];

    // Native code returns the descriptor, or -1 when the asset is missing, and fills params with
    // the start offset and length within the file.
    int fd = kdOpenAssetFd(name, _params);

    if (-1 == fd) throw new FileNotFoundException("Asset file: " + name);

    // adoptFd gives ownership of the descriptor to the returned object, so closing it closes the
    // descriptor.
    return new AssetFileDescriptor(ParcelFileDescriptor.adoptFd(fd), _params[0], _params[1]);
}

public int openContentFd(String name, String mode) throws FileNotFoundException
{
    // detachFd hands the raw descriptor to the caller, who becomes responsible for closing it.
    return m_Context.getContentResolver().openFileDescriptor(Uri.parse(name), mode).detachFd();
}

private native void kdInitNative();
private native void kdShutdownNative();

private native int kdSetenvNative(String key, String value);
private native void kdDisplayChanged();

private native int kdOpenAssetFd(String name, long[] params);

private native void kdOpenURL_done(long request_id, int status);

private native void kdShowMessageNative(long message, int result);

// Starts the activity unless the intent is null
public static void startActivity(Context context, Intent intent)
{
    if (intent == null) return;
    context.startActivity(intent);
}

/**
 * Reports 0 to native code when starting the activity did not throw, including when no intent
 * could be built, and 1 when it did.
 */
private void kdOpenURL_generic(long request_id, String url)
{
    try
    {
        startActivity(m_Context, KDUtils.createIntentFromUrl(m_Context, url));
        kdOpenURL_done(request_id, 0);
    }
    catch (Throwable t)
    {
        t.printStackTrace();
        kdOpenURL_done(request_id, 1);
    }
}

/**
 * Direct store links open immediately. Other URLs are probed without following redirects, while a
 * toast names the store; the probe is queued on AsyncTask's serial background executor.
 */
private void kdOpenURL_market(long request_id, String url, String default_store) throws IOException
{
    if (url.startsWith("http://play.google.com/store/apps/details?") ||
            url.startsWith("http://www.amazon.com/gp/mas/dl/android?") ||
            url.startsWith("https://play.google.com/store/apps/details?") ||
            url.startsWith("https://www.amazon.com/gp/mas/dl/android?"))
    {
        kdOpenURL_generic(request_id, url); return;
    }

    // Probe marketplace URL to decide intent
    HttpURLConnection connection = (HttpURLConnection)(new URL(url).openConnection());
    connection.setInstanceFollowRedirects(false);

    // Turn to UI-thread to show a Toast message
    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1)
    { getActivity().runOnUiThread(new DeferredStoreRunnable(1, this, default_store)); }

    // Run in background while Toast showing
    AsyncTask.execute(new DeferredAnalyticsRunnable(this, connection, request_id, default_store));
}

private void showContactingToastMessage(String default_store)
{
    Toast.makeText(m_Context,
            String.format(KDUtils.getLocalized("contacting_%s"), default_store),
            Toast.LENGTH_SHORT).show();
}

/**
 * A 301 or 302 restarts the market flow with the Location URL, which may loop through several
 * redirects until a direct store link or a non-redirect response; any failure opens the last URL
 * seen with a generic intent. The connection is disconnected on both paths.
 */
private void handleMarketRedirect(HttpURLConnection connection, long request_id, String default_store)
{
    String url = connection.getURL().toString();

    try
    {
        if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM ||
                connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP)
        {
            // Continue and spawn again
            kdOpenURL_market(request_id, url = connection.getHeaderField("Location"), default_store);
        } else kdOpenURL_generic(request_id, url);
    }
    catch (Throwable t) { try { kdOpenURL_generic(request_id, url); } finally { connection.disconnect(); } return; }

    connection.disconnect();
}

/**
 * Only http(s) URLs naming the two store hosts go through redirect probing, with a display name
 * for the toast; everything else, or a probe that throws while starting, opens through a generic
 * intent.
 */
public void kdOpenURL(long request_id, String url, String default_store)
{
    try
    {
        if (url.startsWith("http"))
        {
            if (url.contains("play.google.com"))
            {
                kdOpenURL_market(request_id, url, "Play Store");
                return;
            }

            if (url.contains("amazon.com"))
            {
                kdOpenURL_market(request_id, url, "Amazon Appstore");
                return;
            }
        }
    }
    catch (Exception exception) {}

    kdOpenURL_generic(request_id, url);
};

/**
 * Native code receives -1 when the dialog is dismissed without a button, else the button index.
 * Android's button constants -1, -2 and -3 map through -(which+1) to 0, 1 and 2, matching
 * positions in buttons; entries beyond the third are ignored.
 */
public void kdShowMessage(final String caption, final String message, String[] buttons, final long target)
{
    // handle the callback if there's a button clicked or the dialog is dismissed
    // also we need to keep track of whether the callback has been done already or not
    // 'done' is simple object to handle that
    final boolean[] done = {false};

    final DialogInterface.OnClickListener button_handler = (dialog, which) ->
    {
        if (done[0] == true) return;

        kdShowMessageNative(target, -(which + 1));
        done[0] = true;
        // Dismissing here fires the dismiss listener too; the flag set just above stops it from
        // reporting a second result.
        dialog.dismiss();
    };

    AlertDialog alertDialog = new AlertDialog.Builder(m_Context).create();
    alertDialog.setTitle(caption);
    alertDialog.setMessage(message);

    alertDialog.setOnDismissListener(dialog ->
    {
        // don't report dialog dismissal if the callback has been already done with buttons
        if (done[0] == true) return;

        kdShowMessageNative(target, -1);
        done[0] = true;
    });

    if (null != buttons)
    {
        if (buttons.length > 0) alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, buttons[0], button_handler);
        if (buttons.length > 1) alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, buttons[1], button_handler);
        if (buttons.length > 2) alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, buttons[2], button_handler);
    }

    alertDialog.show();
}

private final Context m_Context;
/**
 * Written by onConfigurationChanged and read by kdQueryAttrib_SAFEAREA; null until a cutout has
 * been captured.
 */
private DisplayCutout m_DisplayCutout;
}
