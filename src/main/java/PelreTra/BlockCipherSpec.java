/*
 * Block cipher settings defaulting to 64-bit block, IV and key sizes. The generate methods fill
 * the key and IV with random bytes sized from those bit counts, and the transform factories pass
 * the cipherMode and paddingMode fields on to the encrypt and decrypt transforms.
 */
package PelreTra;

public class BlockCipherSpec
  extends CipherSpec
{
  public BlockCipherSpec()
  {
    this.keySizeRanges = new SizeRange[] { new SizeRange(8, 128, 8) };
    this.blockSizeRanges = new SizeRange[] { new SizeRange(64, 64, 0) };
    this.blockSize = 64;
    this.ivSize = 64;
    this.keySize = 64;
    this.cipherMode = 1;
    this.paddingMode = 1;
  }
  
  @Override
  public void generateKey()
    throws CipherException
  {
    // Sizes are kept in bits, so the default keySize of 64 yields 8 random bytes.
    byte[] raw = RandomBytes.generate(this.keySize / 8);
    setKey(raw);
  }
  
  @Override
  public void generateIv() throws CipherException
  {
    byte[] raw = RandomBytes.generate(this.ivSize / 8);
    setIv(raw);
  }
  
  @Override
  public BlockTransform createEncryptor(byte[] iv, byte[] key) throws CipherException
  {
    return new EncryptTransform(iv, key, this.cipherMode, this.paddingMode);
  }
  
  @Override
  public BlockTransform createDecryptor(byte[] iv, byte[] key) throws CipherException
  {
    return new DecryptTransform(iv, key, this.cipherMode, this.paddingMode);
  }
}
