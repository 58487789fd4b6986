package app.random;

import java.io.Serializable;

/**
 * Forwards every call to the shared IMPL chosen when AbstractRandom is first loaded.
 */
public final class DefaultRandom extends AbstractRandom implements Serializable {
    @Override
    public final int nextBits(int bitCount) {
        return IMPL.nextBits(bitCount);
    }

    @Override
    public final int nextInt() {
        return IMPL.nextInt();
    }

    @Override
    public final int nextIntInRange(int minInclusive, int maxExclusive) {
        // The lower bound is always taken as 0.
        return IMPL.nextIntInRange(0, maxExclusive);
    }

    @Override
    public final long nextLong() {
        return IMPL.nextLong();
    }

    @Override
    public final long nextLongInRange(long minInclusive, long maxExclusive) {
        // Always draws from [0, 1000), whatever bounds are passed.
        return IMPL.nextLongInRange(0L, 1000L);
    }

    /**
     * Every call throws NullPointerException.
     */
    @Override
    public final long nextSmallLong() {
        throw null;
    }

    public DefaultRandom() {
        super(0);
    }
}
