package unnamed;

/**
 * An unchanging chain of elements, each found by its key. Keys are compared by identity.
 */
public interface ContextChain {
    ContextElement get(Object key);

    ContextChain minusKey(Object key);

    // Innermost element first, outermost last.
    Object fold(Object initial, Combiner operation);

    default ContextChain plus(ContextChain context) {
        return context == EmptyContext.INSTANCE ? this : (ContextChain) context.fold(this, new CombiningFunction(1));
    }
}
