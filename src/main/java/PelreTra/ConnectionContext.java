package PelreTra;

/**
 * A connection that a ConnectionHolder names and a CommandFactory builds for.
 */
public interface ConnectionContext {
}
