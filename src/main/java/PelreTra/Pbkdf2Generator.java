/*
 * Derives key bytes from a password and salt by running HmacSha1 repeatedly over each
 * salt-plus-block-index input. All iteration outputs are XOR-ed into a 20-byte block, and those
 * blocks are concatenated up to the requested length.
 */
package PelreTra;

public class Pbkdf2Generator {
	byte[] password = null;

	byte[] salt = null;

	int iterationCount = 0;

	public Pbkdf2Generator() {
	}

	public Pbkdf2Generator(byte[] password, byte[] salt, int iterationCount) {
		this.password = password;
		this.salt = salt;
		this.iterationCount = iterationCount;
	}

	private byte[] hmac(byte[] key, byte[] message) throws CipherException {
		HmacSha1 hmac = new HmacSha1(key);
		return hmac.compute(message);
	}

	private byte[] computeBlock(byte[] password, byte[] salt, int blockIndex)
			throws CipherException {
		// salt followed by a four-byte block index, only the lowest byte is set
		byte[] block = new byte[salt.length + 4];
		System.arraycopy(salt, 0, block, 0, salt.length);
		block[salt.length + 3] = (byte) blockIndex;

		byte[] u = block;
		byte[] result = new byte[20];

		// Each round keys HmacSha1 with the password and hashes the previous output; with
		// iterationCount 0 the block stays all zeros.
		for (int i = 1; i <= this.iterationCount; i++) {
			u = hmac(password, u);
			for (int j = 0; j < u.length; j++) {
				result[j] ^= u[j];
			}
		}

		return result;
	}

	public byte[] deriveKey(int keyLength) throws CipherException {
		int hLen = 20;
		// Number of blocks, and bytes taken from the last one: keyLength 32 gives l = 2 and r =
		// 12; keyLength 20 gives l = 1 and r = 20; keyLength 0 gives l = 1 and r = 0, an empty
		// key.
		int l = 1 + (keyLength - 1) / hLen;
		int r = keyLength - hLen * (l - 1);
		byte[] key = new byte[keyLength];
		byte[] block = new byte[hLen];

		for (int i = 0; i < l; i++) {
			block = computeBlock(this.password, this.salt, i + 1);
			int length = hLen;
			if (i + 1 == l) {
				length = r;
			}
			System.arraycopy(block, 0, key, hLen * i, length);
		}

		return key;
	}
}
