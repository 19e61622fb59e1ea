package PelreTra;

import javax.crypto.Cipher;

/**
 * Decrypts with the 64-bit block RC2 cipher of the JDK.
 */
class DecryptTransform implements BlockTransform {
	private final Cipher cipher;

	DecryptTransform(byte[] iv, byte[] key, int cipherMode, int paddingMode) throws CipherException {
		this.cipher = EncryptTransform.open(Cipher.DECRYPT_MODE, iv, key, cipherMode, paddingMode);
	}

	@Override
	public byte[] transform(byte[] data) throws CipherException {
		return EncryptTransform.run(this.cipher, data);
	}
}
