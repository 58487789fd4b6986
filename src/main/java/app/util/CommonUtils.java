package app.util;

public abstract class CommonUtils {
    /**
     * The prefix comes second in the arguments but first in the result: appendInt(7, "id") gives
     * "id7".
     */
    public static String appendInt(int n, String prefix) {
        return prefix + n;
    }

    /**
     * buildThreeParts(7, "a", "b") holds "a7b". The builder is returned open, so more can be
     * appended.
     */
    public static StringBuilder buildThreeParts(int n, String prefix, String suffix) {
        return new StringBuilder(prefix).append(n).append(suffix);
    }

    /**
     * A null argument is written as "null".
     */
    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String appendIntAndSuffix(StringBuilder sb, int n, String suffix) {
        // Appends the number, then the suffix, and returns the whole text.
        sb.append(n);
        sb.append(suffix);
        return sb.toString();
    }

    public static boolean isNotEmpty(String s) {
        // True for a string with at least one character.
        return s != null && !s.isEmpty();
    }
}
