package PelreTra;

/**
 * Checked failure of a cipher, a key setting or a key derivation.
 */
public class CipherException extends Exception {
	public CipherException(String message) {
		super(message);
	}

	public CipherException(String message, Throwable cause) {
		super(message, cause);
	}
}
