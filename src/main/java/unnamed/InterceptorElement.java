package unnamed;

/**
 * The element that a chain keeps outermost. The code that uses it implements it.
 */
public interface InterceptorElement extends ContextElement {
    @Override
    default Object getKey() {
        return InterceptorKey.KEY;
    }
}
