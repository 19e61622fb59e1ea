/*
 * Encrypts whole messages with the JDK's RC2 cipher. The constructor opens a Cipher once in
 * encrypt mode, and each transform call runs doFinal over the complete message. DecryptTransform
 * calls the same open and run in decrypt mode, so both directions share the name building, the key
 * setup and the error wrapping.
 */
package PelreTra;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts with the 64-bit block RC2 cipher of the JDK.
 */
class EncryptTransform implements BlockTransform {
	private final Cipher cipher;

	EncryptTransform(byte[] iv, byte[] key, int cipherMode, int paddingMode) throws CipherException {
		this.cipher = open(Cipher.ENCRYPT_MODE, iv, key, cipherMode, paddingMode);
	}

	/**
	 * Cipher mode 0 is ECB and 1 is CBC; padding mode 0 is none and 1 is PKCS#5.
	 */
	static Cipher open(int direction, byte[] iv, byte[] key, int cipherMode, int paddingMode)
			throws CipherException {
		// For example, cipher mode 1 with padding mode 1 gives RC2/CBC/PKCS5Padding, and any value
		// but 0 selects CBC or PKCS5.
		String name = "RC2/" + (cipherMode == 0 ? "ECB" : "CBC") + "/"
				+ (paddingMode == 0 ? "NoPadding" : "PKCS5Padding");
		try {
			Cipher cipher = Cipher.getInstance(name);
			// RC2's effective key size comes from the parameters and is set to the full key
			// length, so a 16-byte key gives 128.
			int bits = key.length * 8;
			// ECB takes no IV, so only CBC passes one.
			RC2ParameterSpec params = cipherMode == 0 ? new RC2ParameterSpec(bits)
					: new RC2ParameterSpec(bits, iv);
			cipher.init(direction, new SecretKeySpec(key, "RC2"), params);
			return cipher;
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new CipherException(e.getMessage(), e);
		}
	}

	static byte[] run(Cipher cipher, byte[] data) throws CipherException {
		try {
			// doFinal resets the cipher to its initialized state, so one transform can handle
			// message after message, each CBC run starting again from the IV.
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new CipherException(e.getMessage(), e);
		}
	}

	@Override
	public byte[] transform(byte[] data) throws CipherException {
		return run(this.cipher, data);
	}
}
