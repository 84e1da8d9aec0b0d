package kotg.bralavo.util;

import com.bralavo.util.CryptoUtils;

/**
 * Hashes for record ids and the per-account key of the database and the file cipher.
 */
public final class HashUtil {

	/** The AES key derived from the text (an account id) and the stored random salt. */
	public static byte[] digest(String src) {
		return CryptoUtils.deriveAccountKey(src);
	}

	/** Lower-case hex MD5 of the text, used as a record id. */
	public static String hash(String src) {
		return CryptoUtils.md5(src);
	}

	public static String toHex(byte[] data) {
		return CryptoUtils.toHex(data);
	}
}
