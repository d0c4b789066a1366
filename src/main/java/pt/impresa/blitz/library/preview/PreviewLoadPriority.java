/*
 * Orders cover loads first by reason, then by the sequence number a generator handed out. As a
 * result, FolioPreviewProvider's priority queue serves covers in view before preloads, and serves
 * the earliest request first within a reason.
 */
package pt.impresa.blitz.library.preview;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The turn of one cover load in FolioPreviewProvider's queue: loads for covers in view go before
 * preloads, and within a reason the load asked for first goes first.
 */
public class PreviewLoadPriority implements Comparable<PreviewLoadPriority> {

    /**
     * Why a cover is loaded, most urgent first.
     */
    public enum LoadReason {
        /**
         * compareTo uses declaration order, so IN_VIEW sorts before PRECACHE.
         */
        IN_VIEW,
        PRECACHE
    }

    private final LoadReason _reason;
    private final long _sequence;

    PreviewLoadPriority(LoadReason reason, long sequence) {
        _reason = reason;
        _sequence = sequence;
    }

    @Override
    public int compareTo(PreviewLoadPriority other) {
        int byReason = _reason.compareTo(other._reason);
        // For example, (IN_VIEW, 5) against (PRECACHE, 0) is negative because the reason decides.
        // (IN_VIEW, 2) against (IN_VIEW, 7) is negative because the sequence decides.
        return byReason != 0 ? byReason : Long.compare(_sequence, other._sequence);
    }

    /**
     * Hands out the priorities of one reason, each later than the one before.
     */
    public static class PreviewLoadPriorityGenerator {

        private final LoadReason _reason;
        private final AtomicLong _nextSequence = new AtomicLong();

        public PreviewLoadPriorityGenerator(LoadReason reason) {
            _reason = reason;
        }

        public PreviewLoadPriority next() {
            // getAndIncrement hands out 0, 1, 2 and so on with no repeats, even across threads.
            return new PreviewLoadPriority(_reason, _nextSequence.getAndIncrement());
        }
    }
}
