/*
 * Tests an object by a rule chosen through kind: 0 keeps non-null strings, 1 keeps map entries
 * whose key is non-null, 2 and 3 defer to NameCheck and EntryCheck, and any other kind hands the
 * object to EntryCheck as a string.
 */
package media.exoplayer.util;

import java.util.Map;

import predicate.Condition;

import yads.EntryCheck;

public final class FilterPredicate implements Condition {
    public final int kind;

    public FilterPredicate(final int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean apply(final Object o) {
        // The object is cast to the type its kind expects, so a mismatch throws
        // ClassCastException.
        switch (this.kind) {
            case 2: {
                return NameCheck.accept((String)o);
            }
            default: {
                return EntryCheck.accept((String)o);
            }
            case 3: {
                return EntryCheck.accept((Map.Entry)o);
            }
            case 1: {
                return ((Map.Entry)o).getKey() != null;
            }
            case 0: {
                return (String)o != null;
            }
        }
    }
}
