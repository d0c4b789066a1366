package pt.impresa.blitz.persistence;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class ModelObjectCache {
}
