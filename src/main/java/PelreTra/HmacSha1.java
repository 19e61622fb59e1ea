package PelreTra;

import java.security.GeneralSecurityException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 of a message under a key, through the JDK.
 */
class HmacSha1 {
	private final Mac mac;

	HmacSha1(byte[] key) throws CipherException {
		try {
			this.mac = Mac.getInstance("HmacSHA1");
			// HMAC pads the key with zero bytes, so an empty key acts as a single zero byte.
			this.mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, "HmacSHA1"));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new CipherException(e.getMessage(), e);
		}
	}

	byte[] compute(byte[] message) {
		return this.mac.doFinal(message);
	}
}
