package unnamed;

/**
 * A two-argument operation, such as one step of a fold.
 */
public interface Combiner {
    Object invoke(Object first, Object second);
}
