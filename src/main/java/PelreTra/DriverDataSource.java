package PelreTra;

/**
 * A data source that a DataSourceFactory creates.
 */
public interface DriverDataSource {
}
