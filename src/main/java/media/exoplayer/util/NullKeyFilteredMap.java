/*
 * Hides a null key from callers: lookups, key and entry sets, size and emptiness all skip it,
 * while the wrapped map keeps it. Key and entry sets are filtered views built with FilterPredicate
 * kinds 0 and 1.
 */
package media.exoplayer.util;

import collection.DelegatingMap;
import collection.SetFilters;

import java.util.List;
import java.util.Map;
import java.util.Set;

// Map view that hides the entry stored under the null key.
public final class NullKeyFilteredMap extends DelegatingMap {
    public final Map<String, List<String>> map;

    public NullKeyFilteredMap(Map<String, List<String>> map) {
        this.map = map;
    }

    @Override
    public final boolean containsKey(final Object o) {
        // Returns false for a null key even when the wrapped map holds one.
        return o != null && super.containsKey(o);
    }

    @Override
    public final boolean containsValue(final Object o) {
        return super.standardContainsValue(o);
    }

    @Override
    public final Map<String, List<String>> delegate() {
        return this.map;
    }

    @Override
    public final Set<Map.Entry<String, List<String>>> entrySet() {
        return SetFilters.filter(super.entrySet(), new FilterPredicate(1));
    }

    @Override
    public final boolean equals(final Object o) {
        return o != null && super.standardEquals(o);
    }

    @Override
    public final List<String> get(final Object o) {
        if (o == null) {
            // Returns null for a null key, so the hidden entry's value is never returned.
            return null;
        }
        return (List<String>)super.get(o);
    }

    @Override
    public final int hashCode() {
        return super.standardHashCode();
    }

    @Override
    public final boolean isEmpty() {
        // A map whose only entry sits under the null key counts as empty; for example, one
        // null-key entry and nothing else gives true.
        return super.isEmpty() || (super.size() == 1 && super.containsKey(null));
    }

    @Override
    public final Set<String> keySet() {
        return SetFilters.filter(super.keySet(), new FilterPredicate(0));
    }

    @Override
    public final int size() {
        // Subtracts the hidden entry; for example, three entries with one under the null key give
        // a size of 2.
        return super.size() - (super.containsKey(null) ? 1 : 0);
    }
}
