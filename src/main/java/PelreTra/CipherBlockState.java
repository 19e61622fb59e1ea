package PelreTra;

/**
 * Block processor whose round keys come from one of two schedules chosen by mode.
 */
class CipherBlockState extends BlockProcessor {
	private int[] roundKeys;
	private int offset;
	private int rounds;

	CipherBlockState(byte[] keyMaterial, byte[] key, int start, int length,
			int offset, int expectedCRC) {
		super(key, offset, offset, start, length, expectedCRC);
		this.roundKeys = new int['x'];
		this.offset = RijndaelCore.defaultOffset;
		this.rounds = 10;

		// The passed offset replaces the default set above.
		this.offset = offset;

		// Modes 3 and 4 use the first key schedule, all others the second.
		if ((mode == 4) || (mode == 3)) {
			this.rounds = RijndaelCore
					.expandKey(keyMaterial, offset, this.roundKeys, new int['x']);
		} else {
			this.rounds = RijndaelCore.expandKey(keyMaterial, offset, new int['x'],
					this.roundKeys);
		}
		
		initialized = true;
		keySet = true;
	}

	@Override
	protected void processBlock() throws Exception {
		// Must match the constructor: modes 3 and 4 decrypt with the first schedule, others
		// encrypt with the second.
		if (mode == 4 || mode == 3) {
			RijndaelCore.decryptBlock(block,roundKeys, rounds,
					offset);
		} else {
			RijndaelCore.encryptBlock(block,roundKeys, rounds,
					offset);
		}
	}
}
