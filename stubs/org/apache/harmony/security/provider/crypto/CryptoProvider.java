/*
 * Stand-in for the platform's "Crypto" security provider (SHA1PRNG), which older Android releases
 * shipped and the Android 15 host jar does not: CryptoUtils asks for SecureRandom "SHA1PRNG" from
 * provider "Crypto" and seeds it before use, expecting the same bytes for the same seed. This one
 * does that: the state is the SHA-1 of the seed and each 20-byte block is SHA-1(state, counter).
 * The JVM registers it from src/test/resources/java.security (-Djava.security.properties).
 */
package org.apache.harmony.security.provider.crypto;

import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandomSpi;

public final class CryptoProvider extends Provider {

	public CryptoProvider() {
		super("Crypto", "1.0", "SHA1PRNG seeded by its caller");
		put("SecureRandom.SHA1PRNG", SHA1PRNG.class.getName());
	}

	public static final class SHA1PRNG extends SecureRandomSpi {
		private byte[] state = new byte[0];
		private long counter;

		@Override
		protected void engineSetSeed(byte[] seed) {
			MessageDigest sha = sha1();
			sha.update(state);
			sha.update(seed);
			state = sha.digest();
			counter = 0;
		}

		@Override
		protected void engineNextBytes(byte[] bytes) {
			int done = 0;
			while (done < bytes.length) {
				MessageDigest sha = sha1();
				sha.update(state);
				for (int i = 0; i < 8; i++)
					sha.update((byte) (counter >>> (8 * i)));
				counter++;
				byte[] block = sha.digest();
				int n = Math.min(block.length, bytes.length - done);
				System.arraycopy(block, 0, bytes, done, n);
				done += n;
			}
		}

		@Override
		protected byte[] engineGenerateSeed(int numBytes) {
			byte[] seed = new byte[numBytes];
			new java.security.SecureRandom().nextBytes(seed);
			return seed;
		}

		private static MessageDigest sha1() {
			try {
				return MessageDigest.getInstance("SHA-1");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
