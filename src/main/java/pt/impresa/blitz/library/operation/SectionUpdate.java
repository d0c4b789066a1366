package pt.impresa.blitz.library.operation;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class SectionUpdate {
}
