/*
 * Runs the library on made-up input and prints each result: it flattens an XML string along the
 * path /orders/order with "; " as the separator, compares 7 with 5 and names the outcomes "more"
 * and "less", and derives a key from a password and salt with 1000 iterations. It then encrypts a
 * message of any length and decrypts it back.
 */
import PelreTra.BlockCipherSpec;
import PelreTra.BlockTransform;
import PelreTra.FlattenXmlFunction;
import PelreTra.GreaterThanFunction;
import PelreTra.Pbkdf2Generator;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

/**
 * A short tour of a few public jobs of the library, on made-up input.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		String xml = "<orders><order id='1'>Tea</order><order id='2'>Milk</order></orders>";
		System.out.println("XML_EXTRACT: " + new FlattenXmlFunction().apply(new String[] { xml, "/orders/order", "; " }));
		System.out.println("greater(7, 5): " + new GreaterThanFunction().apply("7", new String[] { "5", "more", "less" }));

		byte[] key = new Pbkdf2Generator("secret".getBytes(StandardCharsets.UTF_8),
				"salt".getBytes(StandardCharsets.UTF_8), 1000).deriveKey(16);
		// HexFormat.of() writes the key bytes as lowercase hex, two digits per byte.
		System.out.println("PBKDF2-HMAC-SHA1 key: " + HexFormat.of().formatHex(key));

		BlockCipherSpec spec = new BlockCipherSpec();
		spec.generateKey();
		spec.generateIv();
		// The decryptor below gets the same IV and key as this encryptor, because the text comes
		// back only with the pair it was encrypted under.
		BlockTransform encryptor = spec.createEncryptor(spec.getIv(), spec.getKey());
		byte[] secret = encryptor.transform("A message of any length".getBytes(StandardCharsets.UTF_8));
		byte[] plain = spec.createDecryptor(spec.getIv(), spec.getKey()).transform(secret);
		System.out.println("64-bit block cipher: " + secret.length + " bytes, back to \""
				+ new String(plain, StandardCharsets.UTF_8) + "\"");
	}
}
