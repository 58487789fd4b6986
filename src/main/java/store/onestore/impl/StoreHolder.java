/*
 * Holds one mutable KDStore reference, with no logic of its own.
 */
package store.onestore.impl;

import com.g5e.onestore.KDStore;

public final class StoreHolder {
    public KDStore store;
}
