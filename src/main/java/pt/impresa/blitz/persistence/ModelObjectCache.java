package pt.impresa.blitz.persistence;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class ModelObjectCache {
}
