/*
 * Checks what each tested kind of CombiningFunction yields, directly and through plus and fold on
 * small chains.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class CombiningFunctionTest {
    /**
     * Takes its key as a field so that two elements can share one key.
     */
    record Element(String name, Object key) implements ContextElement {
        @Override
        public Object getKey() {
            return key;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    record Interceptor(String name) implements InterceptorElement {
        @Override
        public String toString() {
            return name;
        }
    }

    private final Object first = new Object();
    private final Object second = new Object();
    private final Element a = new Element("A", first);
    private final Element b = new Element("B", second);

    @Test
    public void plusReplacesSameKeyAndKeepsInterceptorOutermost() {
        // C has B's key, so it replaces B.
        assertEquals("[A, C]", a.plus(b).plus(new Element("C", second)).toString());
        // The interceptor ends up outermost whether it is added first or in the middle.
        assertEquals("[A, I]", new Interceptor("I").plus(a).toString());
        assertEquals("[A, B, I]", a.plus(new Interceptor("I")).plus(b).toString());
        // Adding the empty chain, on either side, returns a itself.
        assertSame(a, a.plus(EmptyContext.INSTANCE));
        assertSame(a, EmptyContext.INSTANCE.plus(a));
        // Kinds 3 and 4 join two elements in argument order.
        assertEquals("[A, B]", new CombiningFunction(3).invoke(a, b).toString());
        assertEquals("[B, A]", new CombiningFunction(4).invoke(b, a).toString());
    }

    @Test
    public void combinedContextWritesItsElements() {
        assertEquals("[A, B]", a.plus(b).toString());
    }

    @Test
    public void otherKindsFollowTheirRules() {
        // Kind 5 counts the elements: three, starting from 0.
        assertEquals(3, a.plus(b).plus(new Interceptor("I")).fold(0, new CombiningFunction(5)));
        assertEquals(true, new CombiningFunction(2).invoke(true, a));
        // Kinds 6 and 8 hand back their first argument.
        assertSame(a, new CombiningFunction(6).invoke(a, b));
        FoldState state = new FoldState() {};
        assertSame(state, new CombiningFunction(8).invoke(state, a));
        // Kind 7 passes a null first argument through, but throws when the element is null.
        assertNull(new CombiningFunction(7).invoke(null, a));
        assertThrows(IllegalStateException.class, () -> new CombiningFunction(7).invoke(a, null));
    }
}
