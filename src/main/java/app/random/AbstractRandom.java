package app.random;

import platform.SdkVersionHolder;
import platformrandom.SecureRandomSource;
import ranges.RangeMessages;

public abstract class AbstractRandom {
    public static final DefaultRandom DEFAULT = new DefaultRandom();
    public static final RandomBase IMPL;

    static {
        Integer sdkVersion = SdkVersionHolder.sdkInt;
        IMPL =
                sdkVersion != null && sdkVersion < 34
                        ? new NativeRandomSource()
                        : new SecureRandomSource();
    }

    public AbstractRandom() {
    }

    public AbstractRandom(int ignored) {
    }

    public abstract int nextBits(int bitCount);

    public abstract int nextInt();

    public int nextIntInRange(int minInclusive, int maxExclusive) {
        if (maxExclusive <= minInclusive) {
            throw new IllegalArgumentException(RangeMessages.intRangeMessage(minInclusive, maxExclusive).toString());
        }
        int bound = maxExclusive - minInclusive;
        // A negative bound other than MIN_VALUE means max - min overflowed; that case goes to the
        // rejection loop below.
        if (bound > 0 || bound == Integer.MIN_VALUE) {
            int result;
            // Power-of-two bound: take exactly that many bits. For example, bound 8 gives
            // nextBits(3), so 0 to 7. MIN_VALUE also lands here as 2^31 and gives nextBits(31).
            if (((-bound) & bound) == bound) {
                result = nextBits(31 - Integer.numberOfLeadingZeros(bound));
            } else {
                int candidate;
                do {
                    candidate = nextInt() >>> 1;
                    result = candidate % bound;
                } while (candidate - result + (bound - 1) < 0);
            }
            return result + minInclusive;
        }
        int value;
        // Used when the span exceeds Integer.MAX_VALUE: redraw full ints until one lands in range.
        do {
            value = nextInt();
        } while (!(minInclusive <= value && value < maxExclusive));
        return value;
    }

    public long nextLong() {
        long high = nextInt();
        long low = nextInt();
        return (high << 32) + low;
    }

    public long nextLongInRange(long minInclusive, long maxExclusive) {
        if (maxExclusive <= minInclusive) {
            throw new IllegalArgumentException(RangeMessages.longRangeMessage(minInclusive, maxExclusive).toString());
        }
        long bound = maxExclusive - minInclusive;
        long value;
        if (bound > 0L) {
            long result;
            if (((-bound) & bound) == bound) {
                int low = (int) bound;
                int high = (int) (bound >>> 32);
                // A nonzero low half means bound < 2^32. A high half of 1 means bound is exactly
                // 2^32. Otherwise, for example with bound 2^40, high is 256, so 8 high bits and 32
                // low bits give 0 to 2^40-1.
                if (low != 0) {
                    result = nextBits(31 - Integer.numberOfLeadingZeros(low)) & 4294967295L;
                } else if (high == 1) {
                    result = nextInt() & 4294967295L;
                } else {
                    int highBits = 31 - Integer.numberOfLeadingZeros(high);
                    long high32 = nextBits(highBits);
                    long low32 = nextInt() & 4294967295L;
                    result = (high32 << 32) + low32;
                }
            } else {
                do {
                    long candidate = nextLong() >>> 1;
                    result = candidate % bound;
                    value = candidate - result;
                } while (value + (bound - 1) < 0L);
            }
            return result + minInclusive;
        } else {
            // When the long span overflows, bound is not positive; redraw full longs until one is
            // in range.
            do {
                value = nextLong();
            } while (!(minInclusive <= value && value < maxExclusive));
            return value;
        }
    }

    /**
     * Always returns a value in [0, 1000).
     */
    public long nextSmallLong() {
        return nextLongInRange(0L, 1000L);
    }
}
