package pt.impresa.blitz.utils;

/**
 * A write permission token. Only identity counts: whoever holds the very instance that a model
 * expects may change it.
 */
public final class ModificationKey {
}
