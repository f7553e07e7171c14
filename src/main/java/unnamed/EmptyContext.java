/*
 * Stands for the chain with nothing in it: lookups find nothing, removals and folds change
 * nothing, and adding a chain gives that chain back.
 */
package unnamed;

/**
 * The chain with no element.
 */
public final class EmptyContext implements ContextChain {
    /**
     * Other code compares chains to this by ==, so it must stay the one instance.
     */
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {}

    @Override
    public final ContextElement get(Object key) {
        return null;
    }

    @Override
    public final ContextChain minusKey(Object key) {
        return this;
    }

    @Override
    public final Object fold(Object initial, Combiner operation) {
        return initial;
    }

    @Override
    public final ContextChain plus(ContextChain context) {
        return context;
    }
}
