package PelreTra;

/**
 * A formatter that describes its title, inputs and output.
 */
public interface DescribedFormatter {
	String getInfo();
}
