package unnamed;

/**
 * Supplies an InstallResult on demand through one get method.
 */
public interface ResultSource {
    InstallResult get();
}
