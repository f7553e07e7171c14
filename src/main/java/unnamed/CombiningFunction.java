/*
 * Applies one of several two-argument steps chosen by kind, mostly for folding over context
 * chains. The steps merge an element into a chain, append an element, count calls, join element
 * descriptions into a string, or pass the first argument through. Only the first argument matters
 * in several cases.
 */
package unnamed;

public final class CombiningFunction implements Combiner {
    /**
     * Cases 0 to 7 each have a branch; any other value falls to default, which returns first cast
     * to FoldState.
     */
    public final int kind;

    public CombiningFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            default: {
                return (FoldState) first;
            }
            case 1: {
                ContextChain context = (ContextChain) first;
                ContextElement element = (ContextElement) second;
                ContextChain result = element;
                // Removing the element's key first makes the new element replace any old one with
                // the same key; when nothing else remains, the element alone is the result.
                ContextChain remaining = context.minusKey(element.getKey());
                EmptyContext empty = EmptyContext.INSTANCE;
                if (remaining != empty) {
                    // Keeps the interceptor as the outermost element
                    InterceptorKey key = InterceptorKey.KEY;
                    InterceptorElement interceptor = (InterceptorElement) remaining.get(key);
                    if (interceptor == null) {
                        result = new CombinedContext(element, remaining);
                    } else {
                        ContextChain rest = remaining.minusKey(key);
                        if (rest == empty) {
                            result = new CombinedContext(interceptor, result);
                        } else {
                            result = new CombinedContext(interceptor, new CombinedContext(element, rest));
                        }
                    }
                }
                return result;
            }
            case 7: {
                // A null first yields null; any other value goes to Preconditions.failUnexpected.
                if (first == null) return null;
                Preconditions.failUnexpected();
                return null;
            }
            case 6: {
                return first;
            }
            case 5: {
                int count = (Integer) first;
                // The second argument is ignored, so folding from 0 over three elements yields 3.
                return count + 1;
            }
            case 4: {
                return ((ContextChain) first).plus((ContextElement) second);
            }
            case 3: {
                return ((ContextChain) first).plus((ContextElement) second);
            }
            case 2: {
                boolean value = (Boolean) first;
                return value;
            }
            case 0: {
                String joined = (String) first;
                ContextElement element = (ContextElement) second;
                // Example: "" with A gives "A", then "A" with B gives "A, B"; an empty string
                // marks that nothing has been joined yet.
                return joined.length() == 0 ? element.toString() : joined + ", " + element;
            }
        }
    }
}
