package store;

/**
 * Stand-in for the app store's in-app billing, which is not available here. Every purchase comes
 * back unpaid; only a test's own call to setAnswersPaid makes it come back paid.
 */
public final class AppStore {

    private static volatile boolean _answersPaid = false;

    private AppStore() {
    }

    /**
     * For tests: whether purchases come back paid.
     */
    public static void setAnswersPaid(boolean answersPaid) {
        _answersPaid = answersPaid;
    }

    /**
     * Whether the purchase of the product was paid.
     */
    public static boolean purchase(String productId) {
        // The product id is ignored; every product gets the same answer.
        return _answersPaid;
    }
}
