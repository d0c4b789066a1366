package pt.impresa.blitz.content;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class MemoryManager {
}
