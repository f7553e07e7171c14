package unnamed;

/**
 * A chain of one element. The code that uses the chain implements it for its own elements.
 */
public interface ContextElement extends ContextChain {
    Object getKey();

    @Override
    default ContextElement get(Object key) {
        return getKey() == key ? this : null;
    }

    @Override
    default ContextChain minusKey(Object key) {
        return getKey() == key ? EmptyContext.INSTANCE : this;
    }

    @Override
    default Object fold(Object initial, Combiner operation) {
        return operation.invoke(initial, this);
    }
}
