package com.g5e.jinke;

public final class PayListener
{
    public final KDStore store;

    public PayListener(KDStore store) { this.store = store; }
}
