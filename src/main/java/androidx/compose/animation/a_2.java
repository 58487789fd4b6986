package androidx.compose.animation;

public abstract class a_2 {
    public static String z(String a, String b, String c) {
        return a + b + c;
    }

    public static boolean K(String s) {
        // True for a string with at least one character.
        return s != null && !s.isEmpty();
    }
}
