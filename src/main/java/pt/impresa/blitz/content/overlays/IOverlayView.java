/*
 * An overlay contract whose only member returns the overlay's identifying data.
 */
package pt.impresa.blitz.content.overlays;

/**
 * An overlay on a page; nothing in this app creates one.
 */
public interface IOverlayView {

    OverlayData getData();

    class OverlayData {
        /**
         * The overlay's identifier; it is public and can be changed.
         */
        public String id;
    }
}
