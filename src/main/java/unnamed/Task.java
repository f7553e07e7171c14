package unnamed;

/**
 * A unit of work that runs when invoked and gives its result.
 */
public interface Task {
    Object invoke();
}
