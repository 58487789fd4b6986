package app.random;

import java.util.Random;

public abstract class RandomBase extends AbstractRandom {
    public abstract Random getRandom();

    /**
     * Returns 0 when bitCount is 0 or negative; otherwise the top bitCount bits of one nextInt.
     */
    @Override
    public final int nextBits(int bitCount) {
        return (-bitCount >> 31) & (getRandom().nextInt() >>> (32 - bitCount));
    }

    @Override
    public final int nextInt() {
        return getRandom().nextInt();
    }

    @Override
    public final long nextLong() {
        return getRandom().nextLong();
    }

    public RandomBase() {
        super(0);
    }
}
