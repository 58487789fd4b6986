// Part of the engine stand-in (see Engine): the web window's calls into the engine. The engine's
// file system for kdfile:// pages is the map `files` (address to content) that a run or a test
// gives it; handleUrlLoad answers loadsLinks, true unless a test's own call sets it to false, and
// true means the engine has taken the link, so the WebView does not load it.
package kdhost;

import com.g5e.KDNativeWebWindow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

@Implements(KDNativeWebWindow.class)
public class ShadowKDNativeWebWindow extends ShadowWebView {
    public static final Map<String, byte[]> files = new HashMap<>();
    public static boolean loadsLinks = true;
    private static final Map<Long, byte[]> open = new HashMap<>();
    private static long nextFile = 1;

    @Implementation
    protected static synchronized long fopen(String url) {
        Engine.record("fopen", url);
        byte[] content = files.get(url);
        if (content == null)
            return 0;
        open.put(nextFile, content);
        return nextFile++;
    }

    @Implementation
    protected static synchronized ByteBuffer fmmap(long file) {
        Engine.record("fmmap", file);
        byte[] content = open.get(file);
        return content != null ? ByteBuffer.wrap(content) : null;
    }

    @Implementation
    protected static void fmunmap(long file, ByteBuffer buffer) {
        Engine.record("fmunmap", file);
    }

    @Implementation
    protected static synchronized void fclose(long file) {
        Engine.record("fclose", file);
        open.remove(file);
    }

    @Implementation
    protected static String guessMimeType(String url) {
        Engine.record("guessMimeType", url);
        return URLConnection.guessContentTypeFromName(url);
    }

    @Implementation
    protected static void handlePageFinished(long handle) {
        Engine.record("handlePageFinished", handle);
    }

    @Implementation
    protected static void handlePageStarted(long handle) {
        Engine.record("handlePageStarted", handle);
    }

    @Implementation
    protected static void handleReceivedError(long handle, String description) {
        Engine.record("handleReceivedError", handle, description);
    }

    @Implementation
    protected static boolean handleUrlLoad(long handle, String url) {
        Engine.record("handleUrlLoad", handle, url);
        return loadsLinks;
    }

    @Implementation
    protected static boolean isDevToolsEnabled() {
        return false;
    }

    @Implementation
    protected void notify(String url) {
        Engine.record("notify", url);
    }

    @Implementation
    protected void onScriptResult(long handle, String result) {
        Engine.record("onScriptResult", handle, result);
    }

    @Implementation
    protected void open(String url) {
        Engine.record("open", url);
    }

    @Implementation
    protected void open(String url, String options) {
        Engine.record("open", url, options);
    }
}
