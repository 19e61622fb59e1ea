/*
 * Runs RijndaelCore on one block at a time for BlockProcessor. The constructor expands the key
 * into roundKeys and records the round count, and processBlock decrypts for modes 3 and 4 and
 * encrypts otherwise. Because of this, the schedule picked at construction must match the
 * direction used later.
 */
package PelreTra;

class CipherBlockState extends BlockProcessor {
	private int[] roundKeys;
	private int blockSize;
	private int rounds;

	CipherBlockState(byte[] keyMaterial, byte[] iv, int cipherMode, int paddingMode,
			int blockSize, int mode) {
		super(iv, blockSize, blockSize, cipherMode, paddingMode, mode);
		this.roundKeys = new int[120];
		// Replaced by the round count that expandKey returns.
		this.rounds = 10;

		this.blockSize = blockSize;

		// Modes 3 and 4 use the first key schedule, all others the second.
		if ((mode == 4) || (mode == 3)) {
			this.rounds = RijndaelCore
					.expandKey(keyMaterial, blockSize, this.roundKeys, new int[120]);
		} else {
			this.rounds = RijndaelCore.expandKey(keyMaterial, blockSize, new int[120],
					this.roundKeys);
		}
		
		initialized = true;
		keySet = true;
	}

	@Override
	protected void processBlock() throws Exception {
		if (mode == 4 || mode == 3) {
			RijndaelCore.decryptBlock(block,roundKeys, rounds,
					blockSize);
		} else {
			RijndaelCore.encryptBlock(block,roundKeys, rounds,
					blockSize);
		}
	}
}
