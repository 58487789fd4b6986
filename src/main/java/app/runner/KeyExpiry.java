package app.runner;

/**
 * Immutable pair of a key and the time it expires.
 */
public final class KeyExpiry {
    public final String key;
    public final long expiresAt;

    public KeyExpiry(String key, long expiresAt) {
        this.key = key;
        this.expiresAt = expiresAt;
    }
}
