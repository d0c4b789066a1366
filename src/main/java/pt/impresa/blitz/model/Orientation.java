/*
 * Two orientation constants, declared portrait first, then landscape.
 */
package pt.impresa.blitz.model;

public enum Orientation {
    PORTRAIT,
    LANDSCAPE
}
