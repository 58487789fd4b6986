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
        return IMPL.nextIntInRange(minInclusive, maxExclusive);
    }

    @Override
    public final long nextLong() {
        return IMPL.nextLong();
    }

    @Override
    public final long nextLongInRange(long minInclusive, long maxExclusive) {
        return IMPL.nextLongInRange(minInclusive, maxExclusive);
    }

    @Override
    public final long nextSmallLong() {
        return IMPL.nextSmallLong();
    }

    public DefaultRandom() {
        super(0);
    }
}
