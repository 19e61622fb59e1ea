package PelreTra;

/**
 * A WHERE condition of a statement.
 */
public interface Condition extends WritableNode {
}
