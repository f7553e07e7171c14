package unnamed;

/**
 * The state a fold passes from one step to the next.
 */
public interface FoldState {}
