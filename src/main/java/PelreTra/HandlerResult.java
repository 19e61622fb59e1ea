package PelreTra;

/**
 * The result of a statement handler's work.
 */
class HandlerResult {
}
