/*
 * A static helper that starts a StringBuilder with the given text; it cannot be instantiated.
 */
package app.ads;

public final class StringUtils {

    private StringUtils() {
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
