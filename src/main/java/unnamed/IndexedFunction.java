package unnamed;

import java.util.Locale;

/**
 * The one-argument operation is picked by kind. Kind 17 writes a byte as two lowercase hex digits.
 */
public final class IndexedFunction {
    public final int kind;

    public IndexedFunction(int kind) {
        this.kind = kind;
    }

    public final Object invoke(Object argument) {
        switch (this.kind) {
            case 17: {
                return String.format(Locale.ROOT, "%02x", (Byte) argument);
            }
            default: {
                throw new IllegalStateException("no operation of kind " + this.kind);
            }
        }
    }
}
