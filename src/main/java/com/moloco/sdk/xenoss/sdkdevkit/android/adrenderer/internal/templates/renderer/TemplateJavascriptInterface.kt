/*
 * Exposes methods to JavaScript in a WebView: log messages go to MolocoLogger under TAG, event
 * strings go to the EventHandler, and a fixed SDK version string is returned.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer

import android.webkit.JavascriptInterface
import androidx.compose.runtime.internal.StabilityInferred
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.EventHandler
import org.json.JSONException

@StabilityInferred(parameters = 0)
internal class TemplateJavascriptInterface(
    private val eventHandler: EventHandler,
) {
    @JavascriptInterface
    fun log(message: String) {
        MolocoLogger.info(TAG, message)
    }

    /**
     * The raw event string is passed on unparsed, and any JSONException thrown by the handler is
     * not caught here.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun onEvent(event: String) {
        eventHandler.handle(event)
    }

    /**
     * Returns a fixed literal rather than a value read at runtime.
     */
    @JavascriptInterface
    fun sdkVersion(): String = "3.12.1"

    companion object {
        const val TAG = "TemplateJavascript"
    }
}
