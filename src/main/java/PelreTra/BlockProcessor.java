package PelreTra;

import java.util.Arrays;

/**
 * Runs a whole message block by block through a block cipher in ECB or CBC mode, with optional PKCS#7 padding.
 */
abstract class BlockProcessor {
	protected byte[] block;
	protected int mode;
	protected boolean initialized;
	protected boolean keySet;
	private final byte[] iv;
	private final int blockSize;
	private final int cipherMode;
	private final int paddingMode;

	/**
	 * Sizes are in bytes; the feedback size only matters to feedback modes, which ECB and CBC are not.
	 * Cipher mode 0 is ECB and 1 is CBC; padding mode 0 is none and 1 is PKCS#7; modes 3 and 4
	 * decrypt, all others encrypt.
	 */
	BlockProcessor(byte[] iv, int blockSize, int feedbackSize, int cipherMode, int paddingMode,
			int mode) {
		this.iv = iv;
		this.blockSize = blockSize;
		this.cipherMode = cipherMode;
		this.paddingMode = paddingMode;
		this.mode = mode;
		this.block = new byte[blockSize];
	}

	/**
	 * Encrypts or decrypts {@code block} in place.
	 */
	protected abstract void processBlock() throws Exception;

	byte[] process(byte[] data) throws Exception {
		if (!this.initialized || !this.keySet) {
			throw new CipherException("The block processor is not initialized.");
		}
		int size = this.blockSize;
		boolean decrypt = this.mode == 3 || this.mode == 4;
		byte[] input = data;
		if (!decrypt && this.paddingMode == 1) {
			int pad = size - data.length % size;
			input = Arrays.copyOf(data, data.length + pad);
			Arrays.fill(input, data.length, input.length, (byte) pad);
		}
		if (input.length % size != 0) {
			throw new CipherException("The data length is not a multiple of the block size.");
		}
		byte[] output = new byte[input.length];
		byte[] chain = this.cipherMode == 1 ? this.iv.clone() : null;
		for (int at = 0; at < input.length; at += size) {
			System.arraycopy(input, at, this.block, 0, size);
			byte[] saved = decrypt ? this.block.clone() : null;
			if (chain != null && !decrypt) {
				xor(this.block, chain, size);
			}
			processBlock();
			if (chain != null && decrypt) {
				xor(this.block, chain, size);
				chain = saved;
			} else if (chain != null) {
				System.arraycopy(this.block, 0, chain, 0, size);
			}
			System.arraycopy(this.block, 0, output, at, size);
		}
		if (decrypt && this.paddingMode == 1) {
			int pad = output.length == 0 ? 0 : output[output.length - 1] & 0xff;
			if (pad < 1 || pad > size) {
				throw new CipherException("Invalid padding.");
			}
			for (int i = output.length - pad; i < output.length; i++) {
				if (output[i] != pad) {
					throw new CipherException("Invalid padding.");
				}
			}
			output = Arrays.copyOf(output, output.length - pad);
		}
		return output;
	}

	private static void xor(byte[] target, byte[] with, int size) {
		for (int i = 0; i < size; i++) {
			target[i] ^= with[i];
		}
	}
}
