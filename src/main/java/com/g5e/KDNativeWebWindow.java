package com.g5e;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONTokener;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class KDNativeWebWindow extends WebView {

    static {
        // Remote debugging is switched on once per process, when the class loads, and only if the
        // native side asks for it.
        if (isDevToolsEnabled())
            setWebContentsDebuggingEnabled(true);
    }

    // Opaque native pointer passed to every native callback; zero once destroy has run.
    protected long m_NativeHandle;
    // Becomes true on the first onDraw; until then onTouchEvent consumes every touch.
    protected boolean m_IsRealized;
    // When true, scrollTo, computeScroll and overScrollBy return early, so the page cannot move;
    // it is set through setScrollingEnabled.
    protected boolean m_IsScrollDisabled;

    // Set by a back key press on this view, so that only a matching release is turned into the
    // ui:back URL.
    private boolean m_IsBackButtonDown;
    // Guards loadUrl so that at most one portrait-lock listener is ever added to this window.
    private boolean m_IsPortraitLocked;

    @SuppressWarnings("SameParameterValue")
    public static native void fclose(long file);

    public static native ByteBuffer fmmap(long file);

    public static native void fmunmap(long file, ByteBuffer buffer);

    public static native long fopen(String url);

    public static native String guessMimeType(String url);

    public static native void handlePageFinished(long handle);

    public static native void handlePageStarted(long handle);

    public static native void handleReceivedError(long handle, String description);

    public static native boolean handleUrlLoad(long handle, String url);

    public static native boolean isDevToolsEnabled();

    @JavascriptInterface
    public native void notify(String url);

    @SuppressWarnings("SameParameterValue")
    @JavascriptInterface
    public native void onScriptResult(long handle, String result);

    @SuppressWarnings("SameParameterValue")
    @JavascriptInterface
    public native void open(String url);

    @SuppressWarnings("SameParameterValue")
    @JavascriptInterface
    public native void open(String url, String options);

    public static class Query {
        @SuppressLint({"WebViewApiAvailability", "PrivateApi"})
        public static PackageInfo getCurrentWebViewPackage(Context context) throws ReflectiveOperationException, PackageManager.NameNotFoundException {
            PackageInfo packageInfo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WebView.getCurrentWebViewPackage()
                    : (PackageInfo) Class.forName("android.webkit.WebViewFactory").getMethod("getLoadedPackageInfo").invoke(null);
            if (packageInfo != null)
                return packageInfo;

            String webViewPackageName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? (String) Class.forName("android.webkit.WebViewUpdateService").getMethod("getCurrentWebViewPackageName").invoke(null)
                    : (String) Class.forName("android.webkit.WebViewFactory").getMethod("getWebViewPackageName").invoke(null);

            return webViewPackageName != null
                    ? context.getPackageManager().getPackageInfo(webViewPackageName, 0)
                    : null;
        }
    }

    public KDNativeWebWindow(Context context) {
        super(context);

        // Default settings.
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        // A zero color is fully transparent, so whatever lies behind the view shows through until
        // the page paints.
        setBackgroundColor(0);

        WebSettings webSettings = getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Fixed at 100 percent so the system font size setting does not rescale page text.
        webSettings.setTextZoom(100);

        // Local files stay readable, but scripts loaded from file URLs may not reach other files
        // or other origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // Lets media start playing without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // Software rendering on x86 ARC devices running API 33.
        PackageManager packageManager = context.getPackageManager();
        boolean isAndroid = packageManager.hasSystemFeature("org.chromium.arc.device_management") || packageManager.hasSystemFeature("org.chromium.arc");
        // SUPPORTED_ABIS[0] is the device's preferred ABI, so only the primary one is tested.
        if (isAndroid && Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU && Build.SUPPORTED_ABIS[0].startsWith("x86"))
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // On tablets, mark the user agent as a Xoom tablet.
        if (KDUtils.isTablet(context))
            webSettings.setUserAgentString(webSettings.getUserAgentString().replaceFirst("\\)", " like Xoom\\)"));

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                handlePageFinished(m_NativeHandle);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs before the native side hears of the page start, so window.open calls from
                // the page go to this object's native open methods through the interface added at
                // the end of the constructor.
                view.evaluateJavascript("window.open = window.external.open.bind(window.external)", null);
                handlePageStarted(m_NativeHandle);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                handleReceivedError(m_NativeHandle, description);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // A crashed or killed renderer is reported as the pseudo URL error:crash;
                // returning true tells WebView the app has handled it, so the app process is not
                // taken down with it.
                handleUrlLoad(m_NativeHandle, "error:crash");
                return true;
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The native answer decides: true stops WebView from loading the URL itself, false
                // lets it proceed.
                return handleUrlLoad(m_NativeHandle, url);
            }

            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (!url.startsWith("kdfile://"))
                    return super.shouldInterceptRequest(view, url);

                long file = fopen(url);
                // A zero handle means the native open failed.
                if (0 == file)
                    return super.shouldInterceptRequest(view, url);

                ByteBuffer buf = fmmap(file);
                if (null == buf) {
                    // The file is closed here because no stream exists yet to close it later.
                    fclose(file);
                    return super.shouldInterceptRequest(view, url);
                }

                // Streams straight out of the mapped buffer; when WebView closes the stream, the
                // mapping is released first and the file closed after.
                InputStream is = new InputStream() {
                    @Override
                    public void close() {
                        fmunmap(file, buf);
                        fclose(file);
                    }

                    @Override
                    public int available() {
                        return buf.remaining();
                    }

                    @Override
                    public int read() {
                        // Masking with 0xFF maps the signed byte to 0..255, so -1 only ever means
                        // end of stream; a stored byte 0xF0 reads as 240, not -16.
                        return buf.hasRemaining() ? buf.get() & 0xFF : -1;
                    }

                    @Override
                    public int read(byte b[], int off, int len) {
                        if (!buf.hasRemaining())
                            return -1;
                        // Copies no more than is left: asking for 4096 with 1000 remaining copies
                        // 1000 and returns 1000, and the next call returns -1.
                        int total = Math.min(len, buf.remaining());
                        buf.get(b, off, total);
                        return total;
                    }
                };

                // The MIME type comes from the native side; the null encoding passed next leaves
                // the charset unspecified.
                String mimeType = guessMimeType(url);

                return new WebResourceResponse(mimeType, null, is);
            }
        });

        // Exposes this object's @JavascriptInterface methods to page scripts as window.external.
        addJavascriptInterface(this, "external");
    }

    @SuppressWarnings("unused")
    public KDNativeWebWindow(Context context, long nativeHandle) {
        this(context);
        // The handle is set only after the delegating constructor returns, so it is still zero
        // while that constructor runs.
        m_NativeHandle = nativeHandle;
    }

    @Override
    public void computeScroll() {
        if (m_IsScrollDisabled)
            return;
        super.computeScroll();
    }

    public void destroy() {
        // Zeroed first, so callbacks arriving during teardown pass 0 to the native side; clearing
        // m_IsRealized blocks touches again.
        m_NativeHandle = 0;
        m_IsRealized = false;

        // The soft keyboard is hidden while the view still has a window token, which it loses once
        // it is removed below.
        if (hasFocus())
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0, null);

        KDNativeActivity.removeContentView((Activity) getContext(), this);
        super.destroy();
    }

    public void loadHtml(String html) {
        // Percent-encoding lets characters such as # and % survive loadData, which treats
        // non-base64 data as URL-encoded.
        String encodedHtml = Uri.encode(html);
        loadData(encodedHtml, "text/html;charset=UTF-8", null);
    }

    @Override
    public void loadUrl(@NonNull String url) {
        // Store and payment pages, except standby URLs, lock non-tablet screens to portrait; the
        // URL is loaded at the end in every case.
        if ((url.contains("store.g5e.com") || url.contains("payment.g5.com")) && !url.contains("/standby?")) {
            Activity activity = (Activity) getContext();
            // One listener per window, so the orientation kept is the one from before the first
            // store page; a window already attached switches at once.
            if (!KDUtils.isTablet(activity) && !m_IsPortraitLocked) {
                m_IsPortraitLocked = true;
                OnAttachStateChangeListener portraitLock = new OnAttachStateChangeListener() {
                    // Read once, when the listener is made, so every detach restores the
                    // orientation from before the lock; the listener stays registered, so a later
                    // attach locks portrait again.
                    final int originalOrientation = activity.getRequestedOrientation();

                    @SuppressLint("SourceLockedOrientationActivity")
                    @Override
                    public void onViewAttachedToWindow(View view) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                        activity.setRequestedOrientation(originalOrientation);
                    }
                };
                addOnAttachStateChangeListener(portraitLock);
                if (isAttachedToWindow())
                    portraitLock.onViewAttachedToWindow(this);
            }
        }
        super.loadUrl(url);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Set on every draw, though only the first one changes anything; destroy clears it.
        m_IsRealized = true;
        super.onDraw(canvas);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            m_IsBackButtonDown = true;
            // The press is consumed so that WebView does no history navigation; the action waits
            // for the release.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && m_IsBackButtonDown) {
            m_IsBackButtonDown = false;
            // The release is sent to the native side as the pseudo URL ui:back, and its answer
            // becomes the return value; a release with no recorded press goes to WebView.
            return handleUrlLoad(m_NativeHandle, "ui:back");
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are swallowed until the view has been drawn.
        if (!m_IsRealized)
            return true;

        return super.onTouchEvent(event);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (m_IsScrollDisabled)
            return false;
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @SuppressWarnings("unused")
    public void realize() {
        if (getParent() != null)
            throw new Error("Window already realized");

        KDNativeActivity.addContentView((Activity) getContext(), this);
        // Focus is requested so that key events, back included, reach this view.
        requestFocus();
    }

    public void runScript(String script, long handle) throws InterruptedException {
        final ValueCallback<String> callback;

        // A zero handle means no result is wanted, so no callback is registered.
        if (handle != 0) {
            callback = r -> {
                // Unquote a JSON string result.
                String js = r;
                if (js != null) {
                    // evaluateJavascript returns results as JSON, so a string arrives quoted:
                    // "\"abc\"" becomes abc. Non-string results such as 42 or true pass through
                    // unchanged, and a null value is handed on as null.
                    if (js.startsWith("\"") && js.endsWith("\"")) {
                        try {
                            js = (String) new JSONTokener(js).nextValue();
                        } catch (JSONException e) {
                            // not a JSON string after all: handed on as it came
                        }
                    }
                }

                onScriptResult(handle, js);
            };
        } else {
            callback = null;
        }

        evaluateJavascript(script, callback);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (m_IsScrollDisabled)
            return;
        super.scrollTo(x, y);
    }

    public boolean setScrollingEnabled(boolean enabled) {
        setHorizontalScrollBarEnabled(enabled);
        setVerticalScrollBarEnabled(enabled);
        // The over-scroll effect is switched off with scrolling, and the flag set next makes the
        // scroll overrides return early; the method returns the value it was given.
        setOverScrollMode(enabled ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
        m_IsScrollDisabled = !enabled;
        return enabled;
    }

    public void setOpaque(boolean opacity) {
    }
}
