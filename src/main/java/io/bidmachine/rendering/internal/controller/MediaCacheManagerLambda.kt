/*
 * Returns the MediaFileCacheManager built by the provider from Rendering. It returns null when
 * there is no provider or when the provider itself returns null.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.Rendering
import io.bidmachine.util.cache.MediaFileCacheManager

private object MediaCacheManagerLambda : () -> MediaFileCacheManager? {
    override fun invoke(): MediaFileCacheManager? =
        Rendering.getMediaFileCacheManagerProvider()?.invoke()
}
