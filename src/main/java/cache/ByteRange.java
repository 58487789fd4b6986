/*
 * Immutable pair of a start position and a length, both longs.
 */
package cache;

public final class ByteRange {
  public final long startPosition;
  public final long length;

  public ByteRange(long startPosition, long length) {
    this.startPosition = startPosition;
    this.length = length;
  }
}
