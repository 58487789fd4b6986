/*
 * Derives a cache key from a DataSpec: its explicit key, or else its URI string.
 */
package cache;

import com.google.android.exoplayer2.upstream.DataSpec;

public abstract class CacheKeys  {

  public static String getCacheKey(DataSpec dataSpec) {
    String key = dataSpec.key;
    return (key != null) ? key : dataSpec.uri.toString();
  }
}
