package pt.impresa.blitz.content;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class MemoryManager {
}
