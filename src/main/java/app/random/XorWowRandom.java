package app.random;

import java.io.Serializable;

/**
 * Xorwow-style generator: a five-int xorshift state plus an addend that grows by 362437 on every
 * call.
 */
public final class XorWowRandom extends AbstractRandom implements Serializable {
    public int x;
    public int y;
    public int z;
    public int w;
    public int v;
    public int addend;

    public XorWowRandom() {
        super(0);
    }

    @Override
    public final int nextBits(int bitCount) {
        return (-bitCount >> 31) & (nextInt() >>> (32 - bitCount));
    }

    @Override
    public final int nextInt() {
        int t = x;
        t = t ^ (t >>> 2);
        x = y;
        y = z;
        z = w;
        int v0 = this.v;
        w = v0;
        v = v0 ^ (v0 << 4) ^ (t ^ (t << 1));
        addend += 362437;
        return v + addend;
    }
}
