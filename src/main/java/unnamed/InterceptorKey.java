package unnamed;

/**
 * The key of the interceptor element.
 */
public final class InterceptorKey {
    public static final InterceptorKey KEY = new InterceptorKey();

    private InterceptorKey() {}
}
