/*
 * Joins URL path fragments without doubling or dropping the slash at each seam.
 */
package pt.impresa.blitz.utils;

/**
 * Helpers for building addresses.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /**
     * Joins the parts with exactly one "/" between each pair, e.g. "http://h/api/" and
     * "/SignInWithCredentials" give "http://h/api/SignInWithCredentials".
     */
    public static String combinePathParts(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (builder.length() == 0) {
                builder.append(part);
                continue;
            }
            // Only the seam is examined: "a/" + "/b" drops one slash, giving "a/b"; "a" + "b"
            // inserts one; a single slash on either side is kept. An empty first part leaves the
            // builder empty, so the next part is again copied unchanged.
            boolean endsWithSlash = builder.charAt(builder.length() - 1) == '/';
            boolean startsWithSlash = part.startsWith("/");
            if (endsWithSlash && startsWithSlash) {
                builder.append(part, 1, part.length());
            } else if (endsWithSlash || startsWithSlash) {
                builder.append(part);
            } else {
                builder.append('/').append(part);
            }
        }
        return builder.toString();
    }
}
