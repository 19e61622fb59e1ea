package PelreTra;

/**
 * Settings of a symmetric cipher: allowed sizes, modes, key and IV, and the transforms built from them.
 */
public abstract class CipherSpec {
	protected SizeRange[] keySizeRanges;
	protected SizeRange[] blockSizeRanges;
	protected int blockSize;
	protected int ivSize;
	protected int keySize;
	protected int cipherMode;
	protected int paddingMode;
	private byte[] key;
	private byte[] iv;

	/**
	 * Stores the key and its size in bits, refusing a size that no key size range allows.
	 */
	public void setKey(byte[] key) throws CipherException {
		int bits = key.length * 8;
		for (SizeRange range : this.keySizeRanges) {
			if (range.allows(bits)) {
				this.key = key.clone();
				this.keySize = bits;
				return;
			}
		}
		throw new CipherException("Invalid key size: " + bits + " bits.");
	}

	public void setIv(byte[] iv) {
		this.iv = iv.clone();
	}

	public byte[] getKey() {
		return this.key;
	}

	public byte[] getIv() {
		return this.iv;
	}

	public abstract void generateKey() throws CipherException;

	public abstract void generateIv() throws CipherException;

	public abstract BlockTransform createEncryptor(byte[] iv, byte[] key) throws CipherException;

	public abstract BlockTransform createDecryptor(byte[] iv, byte[] key) throws CipherException;
}
