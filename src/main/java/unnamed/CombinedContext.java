/*
 * Links one element to the rest of an unchanging chain. Lookups and removals check the outer
 * element before recursing into left, while fold recurses into left first, so the innermost
 * element is visited first.
 */
package unnamed;

/**
 * A chain of two or more elements: element is the outermost, left holds the rest.
 */
public final class CombinedContext implements ContextChain {
    private final ContextElement element;

    private final ContextChain left;

    public CombinedContext(ContextElement element, ContextChain left) {
        this.element = element;
        this.left = left;
    }

    @Override
    public final ContextElement get(Object key) {
        ContextElement found = this.element.get(key);
        return found != null ? found : this.left.get(key);
    }

    @Override
    public final ContextChain minusKey(Object key) {
        // Only the outer match is removed; left is returned without being searched.
        if (this.element.get(key) != null) {
            return this.left;
        }
        ContextChain newLeft = this.left.minusKey(key);
        if (newLeft == this.left) {
            return this;
        }
        // No link keeps an empty left: [A, B] minus A's key gives B itself.
        return newLeft == EmptyContext.INSTANCE ? this.element : new CombinedContext(this.element, newLeft);
    }

    @Override
    public final Object fold(Object initial, Combiner operation) {
        return operation.invoke(this.left.fold(initial, operation), this.element);
    }

    // Example: "[A, B]", innermost first.
    @Override
    public final String toString() {
        return "[" + fold("", new CombiningFunction(0)) + "]";
    }
}
