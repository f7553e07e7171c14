package unnamed;

/**
 * Failures for values a caller must not pass.
 */
public final class Preconditions {
    private Preconditions() {}

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void failUnexpected() {
        throw new IllegalStateException("unexpected value");
    }
}
