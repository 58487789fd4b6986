package app.util;

public abstract class CommonUtils {
    public static String appendInt(int n, String prefix) {
        return prefix + n;
    }

    public static StringBuilder buildThreeParts(int n, String prefix, String suffix) {
        return new StringBuilder(prefix).append(n).append(suffix);
    }
}
