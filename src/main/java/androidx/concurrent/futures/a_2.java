package androidx.concurrent.futures;

public abstract class a_2 {
    public static String s(String a, String b) {
        return a + b;
    }

    public static String t(StringBuilder sb, int n, String s) {
        // Appends the number, then the suffix, and returns the whole text.
        sb.append(n);
        sb.append(s);
        return sb.toString();
    }
}
