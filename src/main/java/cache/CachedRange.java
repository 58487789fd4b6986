/*
 * Immutable position and length pair. CacheEntry.isLocked treats length -1 as unbounded.
 */
package cache;

public final class CachedRange
{
    public final long length;
    public final long position;
    
    public CachedRange(final long position, final long length) {
        this.position = position;
        this.length = length;
    }
}
