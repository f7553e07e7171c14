package unnamed;

/**
 * The outcome of an install, as a ResultSource yields it.
 */
public final class InstallResult {}
