package PelreTra;

/**
 * Cipher transform that turns a whole message into its whole result.
 */
public interface BlockTransform {
	byte[] transform(byte[] data) throws CipherException;
}
