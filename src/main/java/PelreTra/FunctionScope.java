package PelreTra;

/**
 * The scope an aggregate function belongs to.
 */
public interface FunctionScope {
}
