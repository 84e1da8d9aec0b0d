/*
 * Encrypts a string with an RSA public key held as PEM text and returns the ciphertext as Base64
 * text, or null when one of the caught checked exceptions occurs.
 */
package com.bralavo.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaEncryptor {
	
	/**
	 * Plaintext bytes use the platform default charset. PKCS#1 v1.5 allows at most the modulus
	 * length minus 11 bytes, and longer text makes doFinal throw IllegalBlockSizeException, which
	 * gives null. A null text throws NullPointerException, which is not caught.
	 */
	public static String encrypt(String text) {

		String out = null;

		try {
			// Despite the variable name this is a PEM public key. The regex below strips the text
			// of each dash-delimited marker, because its lazy middle stops at the next run of
			// dashes, and it leaves the Base64 body with its newlines.
			String privateKey = "-----BEGIN PUBLIC KEY-----\nMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1StxIsOENUctVgW2ZqB8\nn5zBvbtCsaP2ZTmdqJ0chtsq2HDKT3DtC5OG2ut37oLUw5yV7sV4Rib1T9XlDpQA\ndnSAYe4gRr4dIgDk/OIKOwqHmwMWLw+QdZnYPRfKAkgYBqJo2oTZ0GjpTT2GPGae\ntyfpnwPGwprYBDYt5OKk8bnTzMID/vo8rakJUW/qvkKZHtfPNCWBsRvt1e5uSDB+\nm9KEjy+SBYHfnv+CdDJHR47sgtsmytYBi83UdkGmVvY/QqEMFnCOxEomJ0SkzpIZ\nIllWAMFmiq0kzvW7ESaJLrfS38pbDz/OhV1vllzx9wiIXtyL5ywr+/jpOZeU4i0T\nbQIDAQAB\n-----END PUBLIC KEY-----\n";

			// remove armor
			privateKey = privateKey.replaceAll("-+.*?-+", "");

			Base64Codec.BaseDecoder decoder = new Base64Codec.Decoder();
			byte[] raw = new byte[privateKey.length()];
			// This getBytes form copies the low byte of each char, which keeps ASCII Base64 text
			// intact and makes raw exactly as long as the string.
			privateKey.getBytes(0, privateKey.length(), raw, 0);
			ByteArrayInputStream in = new ByteArrayInputStream(raw);
			ByteArrayOutputStream os = new ByteArrayOutputStream();

			decoder.decode(in, os);
			byte[] derEncodedPrivateKey = os.toByteArray();

			// The decoded bytes must form an X.509 SubjectPublicKeyInfo structure; otherwise
			// generatePublic throws InvalidKeySpecException.
			X509EncodedKeySpec ks = new X509EncodedKeySpec(
					derEncodedPrivateKey);
			KeyFactory kf = KeyFactory.getInstance("RSA");
			RSAPublicKey pk = (RSAPublicKey) kf.generatePublic(ks);

			/*
			 * Create a rsa cipher with the public key.
			 */
			Cipher rsaCipher;
			// PKCS#1 padding is randomized, so the same text encrypts to different output on each
			// call.
			rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
			rsaCipher.init(Cipher.ENCRYPT_MODE, pk);

			byte[] cipherText = rsaCipher.doFinal(text.getBytes());

			/*
			 * Output the enrypted value
			 */
			Base64Codec.Encoder encoder = new Base64Codec.Encoder();
			out = new String(encoder.encode(cipherText));
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out;
	}

}
