/*
 * Builds RSA keys from Base64 DER text and signs or verifies UTF-8 content with SHA1withRSA.
 * Signatures are emitted as single-line Base64 through the plugin's Base64 class. Every failure,
 * including bad Base64, a bad key or a wrong algorithm, is caught and printed, and then reported
 * as null or false.
 */
package com.elberex.plugin;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * SHA1withRSA signatures of Alipay orders and answers; keys and signatures are Base64.
 */
public class SignUtils {
	private static final String ALGORITHM = "SHA1WithRSA";

	/** Returns null when the key is unusable. */
	public static String sign(String content, String privateKey) {
		try {
			// The key bytes must be PKCS#8 DER. Any other encoding throws here, so sign returns
			// null.
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(decode(privateKey)));
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encode(signature.sign());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(decode(publicKey)));
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initVerify(key);
			signature.update(content.getBytes("UTF-8"));
			// A decoding or key error reaches the catch and gives false, the same result as a
			// signature that does not match.
			return signature.verify(decode(sign));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static byte[] decode(String base64) {
		// android.util.Base64.decode throws IllegalArgumentException on malformed input, which the
		// callers' catch blocks turn into null or false.
		return android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
	}
}
