/*
 * Parses and orders dotted version numbers, treating the shorter one as padded with zeros, so that
 * comparison, equality and hashing agree.
 */
package pt.impresa.blitz.utils;

import java.util.Arrays;

/**
 * A dotted version number such as 31.4 or 1.1.0. Missing trailing parts count as 0, so 31.4 and
 * 31.4.0 are equal.
 */
public final class Version implements Comparable<Version> {

    private final int[] _parts;

    public Version(int... parts) {
        // Cloned, so a caller who later changes the array passed in cannot change this version.
        _parts = parts.clone();
    }

    /**
     * A part that is not a number reads as 0.
     */
    public static Version fromString(String version) {
        // Splits on a literal dot after trimming: " 31.4 " gives [31, 4], and "1.x" gives [1, 0].
        String[] pieces = version.trim().split("\\.");
        int[] parts = new int[pieces.length];
        for (int i = 0; i < pieces.length; i++) {
            try {
                parts[i] = Integer.parseInt(pieces[i].trim());
            } catch (NumberFormatException e) {
                parts[i] = 0;
            }
        }
        return new Version(parts);
    }

    private int part(int index) {
        return index < _parts.length ? _parts[index] : 0;
    }

    @Override
    public int compareTo(Version other) {
        // Walks the longer length, with part() padding the shorter one: 31.4 against 31.4.1
        // compares 0 with 1 at index 2 and returns a negative number.
        int length = Math.max(_parts.length, other._parts.length);
        for (int i = 0; i < length; i++) {
            int difference = Integer.compare(part(i), other.part(i));
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Version && compareTo((Version) other) == 0;
    }

    @Override
    public int hashCode() {
        int length = _parts.length;
        // Trailing zeros are stripped before hashing, so 31.4 and 31.4.0, which are equal, also
        // hash alike.
        while (length > 0 && _parts[length - 1] == 0) {
            length--;
        }
        return Arrays.hashCode(Arrays.copyOf(_parts, length));
    }

    @Override
    public String toString() {
        // Prints the parts as stored, so 31.4.0 stays "31.4.0" even though it equals 31.4.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < _parts.length; i++) {
            if (i > 0) {
                builder.append('.');
            }
            builder.append(_parts[i]);
        }
        return builder.toString();
    }
}
