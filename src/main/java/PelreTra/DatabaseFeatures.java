package PelreTra;

/**
 * What the target database supports.
 */
public class DatabaseFeatures {
}
