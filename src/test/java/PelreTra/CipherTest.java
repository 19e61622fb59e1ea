/*
 * Tests the cipher classes against fixed hex vectors and against the JDK's AES and PBKDF2
 * implementations, and checks round trips, output lengths, chaining, padding and refused keys.
 */
package PelreTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class CipherTest {
	private static byte[] hex(String s) {
		return HexFormat.of().parseHex(s);
	}

	/**
	 * Bytes 0, 1, ..., n-1, used as keys, IVs and messages.
	 */
	private static byte[] counting(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			b[i] = (byte) i;
		}
		return b;
	}

	@Test
	void blockCipherSpecRoundTrip() throws Exception {
		BlockCipherSpec spec = new BlockCipherSpec();
		spec.generateKey();
		spec.generateIv();
		// Generated key and IV are both 8 bytes, the block length the length check below assumes.
		assertEquals(8, spec.getKey().length);
		assertEquals(8, spec.getIv().length);
		BlockTransform enc = spec.createEncryptor(spec.getIv(), spec.getKey());
		BlockTransform dec = spec.createDecryptor(spec.getIv(), spec.getKey());
		for (int n : new int[] { 0, 5, 8, 21 }) {
			byte[] message = counting(n);
			byte[] cipher = enc.transform(message);
			// Output is the next whole multiple of 8 above the input: 0 and 5 bytes give 8, 8
			// gives 16 and 21 gives 24, so a full block still gains one more.
			assertEquals((n / 8 + 1) * 8, cipher.length);
			assertArrayEquals(message, dec.transform(cipher));
		}
	}

	@Test
	void rijndaelMatchesFips197() throws Exception {
		byte[] plain = hex("00112233445566778899aabbccddeeff");
		String[] expected = { "69c4e0d86a7b0430d8cdb78070b4c55a", "dda97ca4864cdfe06eaf70a0ec0d7191",
				"8ea2b7ca516745bfeafc49904b496089" };
		for (int i = 0; i < 3; i++) {
			// Keys of 16, 24 and 32 bytes, each with its own expected block.
			byte[] key = counting(16 + 8 * i);
			byte[] cipher = new CipherBlockState(key, null, 0, 0, 16, 1).process(plain);
			assertArrayEquals(hex(expected[i]), cipher);
			// Decrypting with the same key must give back the plain block.
			assertArrayEquals(plain, new CipherBlockState(key, null, 0, 0, 16, 3).process(cipher));
		}
	}

	@Test
	void pbkdf2MatchesRfc6070() throws Exception {
		byte[] password = "password".getBytes(StandardCharsets.US_ASCII);
		byte[] salt = "salt".getBytes(StandardCharsets.US_ASCII);
		assertArrayEquals(hex("0c60c80f961f0e71f3a9b524af6012062fe037a6"),
				new Pbkdf2Generator(password, salt, 1).deriveKey(20));
		assertArrayEquals(hex("4b007901b765489abead49d926f721d065a429c1"),
				new Pbkdf2Generator(password, salt, 4096).deriveKey(20));
		assertArrayEquals(hex("3d2eec4fe41c849b80c8d83662c0e44a8b291a964cf2f07038"),
				new Pbkdf2Generator("passwordPASSWORDpassword".getBytes(StandardCharsets.US_ASCII),
						"saltSALTsaltSALTsaltSALTsaltSALTsalt".getBytes(StandardCharsets.US_ASCII), 4096)
						.deriveKey(25));
		// The JDK's PBKDF2 with HMAC-SHA1 at 160 bits (20 bytes) and an empty password is the
		// reference for an empty byte password.
		byte[] jdk = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
				.generateSecret(new PBEKeySpec(new char[0], salt, 1, 160)).getEncoded();
		assertArrayEquals(jdk, new Pbkdf2Generator(new byte[0], salt, 1).deriveKey(20));
	}

	@Test
	void refusedKeys() throws Exception {
		BlockCipherSpec spec = new BlockCipherSpec();
		assertThrows(CipherException.class, () -> spec.setKey(new byte[17]));
		// A 17-byte key and an empty key are refused by setKey itself; 16 bytes is accepted.
		assertThrows(CipherException.class, () -> spec.setKey(new byte[0]));
		spec.setKey(new byte[16]);
		// 32 bits is in the spec's range, but below what RC2 of the JDK takes.
		spec.setKey(new byte[4]);
		assertThrows(CipherException.class, () -> spec.createEncryptor(new byte[8], spec.getKey()));
	}

	@Test
	void rc2EcbWithoutPaddingMatchesRfc2268() throws Exception {
		byte[] key = hex("ffffffffffffffff");
		EncryptTransform enc = new EncryptTransform(null, key, 0, 0);
		// The two equal 8-byte input blocks give two equal output halves, as each block is
		// encrypted on its own.
		assertArrayEquals(hex("278b27e42e2f0d49278b27e42e2f0d49"), enc.transform(hex("ffffffffffffffffffffffffffffffff")));
		// 5 bytes is not a whole block, and without padding the transform throws.
		assertThrows(CipherException.class, () -> enc.transform(new byte[5]));
		assertArrayEquals(new byte[8], new DecryptTransform(null, key, 0, 0).transform(enc.transform(new byte[8])));
	}

	@Test
	void rijndaelCbcWithPaddingMatchesJdkAes() throws Exception {
		byte[] key = counting(16);
		byte[] iv = hex("0f0e0d0c0b0a09080706050403020100");
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		// doFinal returns the JDK cipher to its initialized state, so one instance serves every
		// length with the same IV.
		for (int n : new int[] { 0, 16, 45 }) {
			byte[] message = counting(n);
			byte[] cipher = new CipherBlockState(key, iv, 1, 1, 16, 1).process(message);
			assertArrayEquals(aes.doFinal(message), cipher);
			assertArrayEquals(message, new CipherBlockState(key, iv, 1, 1, 16, 4).process(cipher));
		}
	}

	@Test
	void rijndaelModesAndPadding() throws Exception {
		byte[] key = counting(32);
		byte[] twoBlocks = new byte[32];
		byte[] ecb = new CipherBlockState(key, null, 0, 0, 16, 1).process(twoBlocks);
		// Two all-zero blocks encrypt to equal halves when no chaining is used.
		assertArrayEquals(Arrays.copyOf(ecb, 16), Arrays.copyOfRange(ecb, 16, 32));
		byte[] cbc = new CipherBlockState(key, new byte[16], 1, 0, 16, 1).process(twoBlocks);
		// With a zero IV the first chained block equals the unchained one, but the second is
		// chained to the first ciphertext and so differs.
		assertArrayEquals(Arrays.copyOf(ecb, 16), Arrays.copyOf(cbc, 16));
		assertFalse(Arrays.equals(ecb, cbc));
		// Unpadded data must fill whole blocks; a wrong key leaves bad padding.
		assertThrows(CipherException.class, () -> new CipherBlockState(key, null, 0, 0, 16, 1).process(new byte[20]));
		byte[] padded = new CipherBlockState(key, null, 0, 1, 16, 1).process(new byte[20]);
		// The ciphertext was made with the 32-byte key; decrypting it with a 16-byte key must
		// throw.
		assertThrows(CipherException.class, () -> new CipherBlockState(counting(16), null, 0, 1, 16, 3).process(padded));
		// 24- and 32-byte blocks are Rijndael's own (vectors from another Rijndael implementation).
		String[] expected = { "b5e5bb698a33a80e4daed256760f1a5f08cc6f181e67b5bc",
				"623d2bd4ca3796dc3d02ecf2f37fb637fd3da58509cebb67ab9265b04db51e7d" };
		for (int i = 0; i < 2; i++) {
			int size = 24 + 8 * i;
			byte[] iv = counting(size);
			// The bytes 0 to size-1 are encrypted here as one unchained block, then reused as the
			// IV below.
			assertArrayEquals(hex(expected[i]), new CipherBlockState(key, null, 0, 0, size, 1).process(iv));
			byte[] cipher = new CipherBlockState(key, iv, 1, 1, size, 1).process(counting(50));
			// 50 bytes padded to whole blocks: 24-byte blocks give 72, 32-byte blocks give 64.
			assertEquals(size * (50 / size + 1), cipher.length);
			assertArrayEquals(counting(50), new CipherBlockState(key, iv, 1, 1, size, 3).process(cipher));
		}
	}
}
