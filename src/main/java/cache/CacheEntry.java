/*
 * Holds one cache key's cached spans in a sorted TreeSet, together with its content metadata and a
 * list of locked ranges. findSpan returns the cached span that covers a position, or else builds a
 * hole span that runs up to the next cached span. getCachedBytes builds on findSpan to count the
 * bytes cached contiguously from a position. It merges spans that touch or overlap, and for a hole
 * it returns the hole length negated. isLocked tests a range against the locks.
 */
package cache;

import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.DefaultContentMetadata;
import com.google.android.exoplayer2.util.Assertions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

public final class CacheEntry {
  public final int id;
  public final String key;
  public final TreeSet spans;
  public DefaultContentMetadata metadata;
  public final ArrayList locks;
  
  public final boolean isLocked(final long n, final long n2) {
    for (int i = 0; i < this.locks.size(); ++i) {
      final CachedRange cachedRange = (CachedRange) this.locks.get(i);
      // A lock of length -1 is unbounded, so any start at or past its position is locked, whatever
      // n2 is.
      if (cachedRange.length == -1L) {
        if (n >= cachedRange.position) {
          return true;
        }
      }
      else if (n2 != -1L && cachedRange.position <= n && n + n2 <= cachedRange.position + cachedRange.length) {
        return true;
      }
    }
    return false;
  }
  
  public final long getCachedBytes(final long n, final long n2) {
    Assertions.checkArgument(n >= 0L);
    Assertions.checkArgument(n2 >= 0L);
    final CachedSpan span = findSpan(n, n2);
    if (span.isHoleSpan()) {
      long n3;
      if (span.isOpenEnded()) {
        n3 = Long.MAX_VALUE;
      }
      else {
        n3 = span.length;
      }
      // A negative result marks a hole. Example: a 40-byte hole with n2 100 gives -40, and an
      // open-ended hole gives -n2.
      return -Math.min(n3, n2);
    }
    long n4 = n + n2;
    // n + n2 overflowed, so the end is capped at Long.MAX_VALUE.
    if (n4 < 0L) {
      n4 = Long.MAX_VALUE;
    }
    long n5 = span.position + span.length;
    if (n5 < n4) {
      final Iterator iterator = this.spans.tailSet(span, false).iterator();
      while (iterator.hasNext()) {
        final CacheSpan cacheSpan = (CacheSpan)iterator.next();
        final long position = cacheSpan.position;
        // A gap past the current end stops the merge. Spans that touch or overlap extend it.
        if (position > n5) {
          break;
        }
        n5 = Math.max(n5, position + cacheSpan.length);
        if (n5 >= n4) {
          break;
        }
      }
    }
    // Example: spans 0–10 and 10–30 with n=5 and n2=100. n5 grows to 30, and the result is min(25,
    // 100) = 25.
    return Math.min(n5 - n, n2);
  }
  
  public final CachedSpan findSpan(final long n, final long n2) {
    final CachedSpan key = new CachedSpan(this.key, n, -1L, -9223372036854775807L, null);
    final CachedSpan cachedSpan = (CachedSpan)this.spans.floor(key);
    if (cachedSpan != null && cachedSpan.position + cachedSpan.length > n) {
      return cachedSpan;
    }
    final CachedSpan cachedSpan2 = (CachedSpan)this.spans.ceiling(key);
    long min;
    if (cachedSpan2 == null) {
      // With no later span, the hole length is n2 itself, which stays -1 when the length is
      // unbounded.
      min = n2;
    }
    else {
      // The hole ends where the next span starts, capped by n2 unless n2 is -1.
      final long n3 = cachedSpan2.position - n;
      if (n2 == -1L) {
        min = n3;
      }
      else {
        min = Math.min(n3, n2);
      }
    }
    return new CachedSpan(this.key, n, min, -9223372036854775807L, null);
  }
  
  @Override
  public final boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o != null && CacheEntry.class == o.getClass()) {
      final CacheEntry cacheEntry = (CacheEntry)o;
      // Locks take no part in equality, and they are left out of hashCode too.
      return this.id == cacheEntry.id && this.key.equals(cacheEntry.key) && this.spans.equals(cacheEntry.spans) && this.metadata.equals(cacheEntry.metadata);
    }
    return false;
  }
  
  @Override
  public final int hashCode() {
    return this.metadata.hashCode() + androidx.concurrent.futures.a_2.h(this.id * 31, 31, this.key);
  }

  public CacheEntry(final int id, final String key, final DefaultContentMetadata metadata) {
    this.id = id;
    this.key = key;
    this.spans = new TreeSet();
    this.locks = new ArrayList();
    this.metadata = metadata;
  }
}
