/*
 * An immutable reading position stored with a folio as a serialized value. It marks either the
 * beginning or an article focus index, and equality compares both.
 */
package pt.impresa.blitz.model;

import java.io.Serializable;

/**
 * Where the reader is in a folio: at its beginning, or on the article of a focus index.
 */
public class ScrollPosition implements Serializable {

    /**
     * Fixed, so positions stored earlier still deserialize while this number stays the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Focus index 0; whether the folio starts at its first or last article depends on its binding.
     */
    public static final ScrollPosition BEGINNING = new ScrollPosition(0, true);

    private final int _focusIndex;
    private final boolean _beginning;

    public ScrollPosition(int focusIndex) {
        this(focusIndex, false);
    }

    /**
     * Private, so only BEGINNING has the flag set. new ScrollPosition(0) is therefore not equal to
     * BEGINNING.
     */
    private ScrollPosition(int focusIndex, boolean beginning) {
        _focusIndex = focusIndex;
        _beginning = beginning;
    }

    public int getFocusIndex() {
        return _focusIndex;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ScrollPosition && ((ScrollPosition) other)._beginning == _beginning
                && ((ScrollPosition) other)._focusIndex == _focusIndex;
    }

    @Override
    public int hashCode() {
        // BEGINNING hashes to -1 and every other position to its focus index, so equal positions
        // share a hash.
        return _beginning ? -1 : _focusIndex;
    }
}
