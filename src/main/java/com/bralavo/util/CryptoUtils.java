/*
 * Produces hex digests and derives per-install AES key bytes. deriveTokenKey and deriveAccountKey
 * each read a random hex string from PrefsStore, creating and storing one through
 * generateRandomKey on first use. They hash that string joined with the caller's string via SHA-1
 * and pass the digest to deriveAesKey. deriveAesKey uses the digest to seed the SecureRandom from
 * createSecureRandom, or hashes it with SHA-256 when none is available. The hex helpers turn bytes
 * into two characters each, lowercase from toHex and uppercase from bytesToHexUpper, and
 * hexToBytes reverses them.
 */
package com.bralavo.util;

import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * 加密/散列工具类
 *
 */
public final class CryptoUtils {
	
	/**
	 * Lookup table indexed by a nibble value from 0 to 15; toHex joins two entries per byte.
	 */
	private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	/**
	 * 计算MD5
	 */
	public static String md5(String src) {
		// Stays null when src is null, because new String(null) throws and the catch swallows it;
		// text is encoded with the platform default charset.
		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(new String(src).getBytes());
			result = toHex(digest);
		} catch (Exception e) {
		}
		return result;
	}

	public static String toHex(byte[] digest) {
		StringBuilder ret1 = new StringBuilder();
		for (int i = 0; i < digest.length; i++) {
			// Bytes are signed, so negatives are shifted into 0–255: byte -1 becomes 255, giving
			// d1 15 and d2 15, which produces "ff".
			int n = digest[i];
			if (n < 0) {
				n += 256;
			}
			int d1 = n / 16;
			int d2 = n % 16;
			ret1.append(HEX_DIGITS[d1] + HEX_DIGITS[d2]);
		}
		return ret1.toString();
	}
	
	private static byte[] generateRandomKey(){
		try {
			SecureRandom sr = createSecureRandom();
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			kgen.init(256 * 8, sr);
			SecretKey skey = kgen.generateKey();
			byte[] raw = skey.getEncoded();
			return raw;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}catch (Exception e) 
        {
            e.printStackTrace();
        }
		// Any failure returns null, and the derive methods then store nothing, so they try again
		// on the next call.
		return null;
	}
	
	public static String bytesToHexUpper(byte[] data) 
	{
		if (data == null) 
		{
			return "";
		}
		String hexTalbe = "0123456789ABCDEF";
		StringBuffer buffer = new StringBuffer(data.length * 2);
	    for (int i = 0; i < data.length; i++) 
	    {
	    	// 每个字节表示成16进制时需要2个字符
	        buffer.append(hexTalbe.charAt((data[i] >> 4) & 0x0F)).append(hexTalbe.charAt(data[i] & 0x0F));
	    }
		return buffer.toString();
	}
	
	private static SecureRandom createSecureRandom() 
	{
		try 
		{
			SecureRandom random = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) 
			{
				// From API 17 the "Crypto" provider is requested by name; a missing algorithm or
				// provider returns null, and deriveAesKey then takes its SHA-256 path.
				random = SecureRandom.getInstance("SHA1PRNG", "Crypto");
			} 
			else 
			{
				random = SecureRandom.getInstance("SHA1PRNG");
			}
			return random;
		} catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		} catch (NoSuchProviderException e) 
		{
			e.printStackTrace();
		}
		return null;
	}
	
	// 本地保存
	public static byte[] deriveTokenKey(String src){
		
		String cstr = PrefsStore.getString("token_random");
		// The random string is generated once and then reused, so the digest for a given src stays
		// the same across calls for as long as the stored value is kept.
		if(cstr.length() == 0){
			byte[] byteArray = generateRandomKey();
			if(byteArray != null){
				cstr = toHex(byteArray);
				PrefsStore.putString("token_random", cstr);
			}
		}
		byte[] digest = sha1((cstr+src).getBytes());
		if(digest != null)
			Logger.d("getTokenKey", " key derived");
		return deriveAesKey(digest);
	}
	
	
	// 本地保存
	public static byte[] deriveAccountKey(String src){
		
		String cstr = PrefsStore.getString("account_id_random");
		if(cstr.length() == 0){
			byte[] byteArray = generateRandomKey();
			if(byteArray != null){
				cstr = toHex(byteArray);
				PrefsStore.putString("account_id_random", cstr);
			}
		}
		byte[] digest = sha1((cstr+src).getBytes());
		if(digest != null)
			Logger.d("getKey", " key derived");
		return deriveAesKey(digest);
		
	}
	
	private static byte[] sha1(byte[] byteArray){
		
		MessageDigest md;
		byte[]       digest = null;
		try {
			md = MessageDigest.getInstance("SHA-1");
			digest  = md.digest(byteArray );
		} catch (Exception e) {
		}
		return digest;
	}
	
	
	public static byte[] hexToBytes(String hex) 
	{
		byte b[] = new byte[hex.length() / 2];
		int l = 0;
		for (int i = 0; i < b.length; i++) 
		{
			// Each pair of characters is parsed as base 16, so "ff" gives 255, which casts to byte
			// -1; an odd trailing character is ignored, and non-hex text throws
			// NumberFormatException.
			int tmp = (int) Long.parseLong(hex.substring(l, l + 2), 16);
			b[i] = (byte) tmp;
			l += 2;
	    	}
		return b;
	}
	
	/**
	 * Without the seeded SHA1PRNG (createSecureRandom gives null) the key is the SHA-256 of
	 * digest. Returns null when any step throws.
	 */
	private static byte[] deriveAesKey(byte[] digest){
		
		try {
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			SecureRandom sr = createSecureRandom();
			if(sr != null){
				// The seed is set before kgen draws any bytes, so the generated key depends on
				// digest.
				sr.setSeed(digest);
				
				kgen.init(256, sr);
				SecretKey skey = kgen.generateKey();
				byte[] raw = skey.getEncoded();
				return raw;
			}
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] raw = md.digest(digest);
			return raw;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}catch (Exception e) 
        {
            e.printStackTrace();
        }
		return null;
	}
	
}
