package PelreTra;

/**
 * The Rijndael block cipher of FIPS-197 for 16-, 24- and 32-byte keys and blocks, working on blocks in place.
 */
final class RijndaelCore {
	private static final int[] EXP = new int[256];
	private static final int[] LOG = new int[256];
	private static final int[] SBOX = new int[256];
	private static final int[] INV_SBOX = new int[256];

	static {
		// Powers of the generator 3 give the log tables; the S-box is the inverse followed by the affine map.
		int x = 1;
		for (int i = 0; i < 255; i++) {
			EXP[i] = x;
			LOG[x] = i;
			x ^= xtime(x);
		}
		for (int i = 0; i < 256; i++) {
			int inv = i == 0 ? 0 : EXP[(255 - LOG[i]) % 255];
			int s = inv;
			for (int k = 1; k <= 4; k++) {
				s ^= ((inv << k) | (inv >>> (8 - k))) & 0xff;
			}
			s ^= 0x63;
			SBOX[i] = s;
			INV_SBOX[s] = i;
		}
	}

	private RijndaelCore() {
	}

	private static int xtime(int a) {
		return ((a << 1) ^ ((a & 0x80) != 0 ? 0x11b : 0)) & 0xff;
	}

	private static int mul(int a, int b) {
		return a == 0 || b == 0 ? 0 : EXP[(LOG[a] + LOG[b]) % 255];
	}

	private static int subWord(int w) {
		return (SBOX[w >>> 24] << 24) | (SBOX[(w >>> 16) & 0xff] << 16)
				| (SBOX[(w >>> 8) & 0xff] << 8) | SBOX[w & 0xff];
	}

	/**
	 * Fills {@code decryptKeys} with the decryption schedule (round keys from last to first) and
	 * {@code encryptKeys} with the encryption schedule, and returns the number of rounds.
	 */
	static int expandKey(byte[] key, int blockSize, int[] decryptKeys, int[] encryptKeys) {
		int nb = blockSize / 4;
		int nk = key.length / 4;
		int rounds = Math.max(nk, nb) + 6;
		int words = nb * (rounds + 1);
		for (int i = 0; i < nk; i++) {
			encryptKeys[i] = ((key[4 * i] & 0xff) << 24) | ((key[4 * i + 1] & 0xff) << 16)
					| ((key[4 * i + 2] & 0xff) << 8) | (key[4 * i + 3] & 0xff);
		}
		int rcon = 1;
		for (int i = nk; i < words; i++) {
			int temp = encryptKeys[i - 1];
			if (i % nk == 0) {
				temp = subWord((temp << 8) | (temp >>> 24)) ^ (rcon << 24);
				rcon = xtime(rcon);
			} else if (nk > 6 && i % nk == 4) {
				temp = subWord(temp);
			}
			encryptKeys[i] = encryptKeys[i - nk] ^ temp;
		}
		for (int r = 0; r <= rounds; r++) {
			System.arraycopy(encryptKeys, (rounds - r) * nb, decryptKeys, r * nb, nb);
		}
		return rounds;
	}

	static void encryptBlock(byte[] block, int[] keys, int rounds, int blockSize) {
		int nb = blockSize / 4;
		addRoundKey(block, keys, 0, nb);
		for (int round = 1; round <= rounds; round++) {
			substitute(block, SBOX);
			shiftRows(block, nb, false);
			if (round < rounds) {
				mixColumns(block, nb, 2, 3, 1, 1);
			}
			addRoundKey(block, keys, round, nb);
		}
	}

	/**
	 * Takes the decryption schedule that {@link #expandKey} puts in {@code decryptKeys}.
	 */
	static void decryptBlock(byte[] block, int[] keys, int rounds, int blockSize) {
		int nb = blockSize / 4;
		addRoundKey(block, keys, 0, nb);
		for (int round = 1; round <= rounds; round++) {
			shiftRows(block, nb, true);
			substitute(block, INV_SBOX);
			addRoundKey(block, keys, round, nb);
			if (round < rounds) {
				mixColumns(block, nb, 14, 11, 13, 9);
			}
		}
	}

	private static void addRoundKey(byte[] block, int[] keys, int round, int nb) {
		for (int c = 0; c < nb; c++) {
			int w = keys[round * nb + c];
			for (int r = 0; r < 4; r++) {
				block[4 * c + r] ^= (byte) (w >>> (24 - 8 * r));
			}
		}
	}

	private static void substitute(byte[] block, int[] box) {
		for (int i = 0; i < block.length; i++) {
			block[i] = (byte) box[block[i] & 0xff];
		}
	}

	/**
	 * Row r moves left by 0, 1, 2, 3 columns, or by 0, 1, 3, 4 for 32-byte blocks.
	 */
	private static void shiftRows(byte[] block, int nb, boolean inverse) {
		byte[] state = block.clone();
		for (int r = 1; r < 4; r++) {
			int shift = nb == 8 && r > 1 ? r + 1 : r;
			for (int c = 0; c < nb; c++) {
				int from = inverse ? (c - shift + nb) % nb : (c + shift) % nb;
				block[4 * c + r] = state[4 * from + r];
			}
		}
	}

	/**
	 * Multiplies each column by the circulant matrix whose first row is m0 m1 m2 m3.
	 */
	private static void mixColumns(byte[] block, int nb, int m0, int m1, int m2, int m3) {
		int[] m = { m0, m1, m2, m3 };
		int[] a = new int[4];
		for (int c = 0; c < nb; c++) {
			for (int r = 0; r < 4; r++) {
				a[r] = block[4 * c + r] & 0xff;
			}
			for (int r = 0; r < 4; r++) {
				int b = 0;
				for (int j = 0; j < 4; j++) {
					b ^= mul(m[(j - r + 4) % 4], a[j]);
				}
				block[4 * c + r] = (byte) b;
			}
		}
	}
}
