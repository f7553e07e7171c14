package unnamed;

/**
 * A refused install step; code names the reason.
 */
public final class InstallException extends Exception {
    public final String code;

    public InstallException(String code, String message) {
        super(message);
        this.code = code;
    }
}
