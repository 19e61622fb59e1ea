package PelreTra;

import java.security.SecureRandom;

/**
 * Source of cryptographically strong random bytes.
 */
class RandomBytes {
	private static final SecureRandom RANDOM = new SecureRandom();

	static byte[] generate(int n) {
		byte[] bytes = new byte[n];
		RANDOM.nextBytes(bytes);
		return bytes;
	}
}
