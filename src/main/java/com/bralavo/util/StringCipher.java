/*
 * Encrypts strings to upper-case hex and decrypts raw bytes with AES in CBC mode, through one
 * shared instance made by initInstance. The IV is the first 16 key bytes and stays fixed for the
 * instance, so a given string always encrypts to the same output.
 */
package com.bralavo.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * String's encrypt and decrypt
 */
public final class StringCipher {

    private byte[] key;
    private byte[] iv;

    private static StringCipher instance = null;

    public static StringCipher getInstance() {
        return instance;
    }

    /**
     * Once an instance exists, later keys are ignored.
     */
    public static synchronized StringCipher initInstance(final byte[] key) {
        if (instance == null) {
            instance = new StringCipher(key);
        }
        return instance;
    }

    private StringCipher(final byte[] key) {
        this.key = key;
        iv = copyBlock(this.key);
    }

    private Cipher createCipher(final int opmode, final byte[] iv) {
        Cipher cipher = null;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(this.key, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(opmode, keySpec, ivParameterSpec);
        } catch (Exception e) {
            e.printStackTrace();
            cipher = null;
        }
        return cipher;
    }

    public static boolean isValid(final String str) {
        // Null, empty and any casing of "null" count as invalid, and encryptString returns an
        // empty string for them.
        return !(str == null || str.equals("") || str.equalsIgnoreCase("null"));
    }

    private static byte[] copyBlock(final byte[] inp) {
        byte[] outB = new byte[16];
        for (int i = 0; i < 16; i++) {
            outB[i] = inp[i];
        }
        return outB;
    }

    /**
     * If createCipher returns null, the NullPointerException from doFinal is caught and null is
     * returned, as for any other cipher error.
     */
    private byte[] encryptBytes(final byte[] b, final int length) {
        Cipher encrypter = createCipher(Cipher.ENCRYPT_MODE, iv);
        byte[] result = null;
        try {
            result = encrypter.doFinal(b, 0, length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes ciphertext bytes, not the hex text that encryptString returns, so the caller must
     * convert the hex first.
     */
    public final byte[] decryptBytes(final byte[] b, final int length) {
        Cipher decrypter = createCipher(Cipher.DECRYPT_MODE, iv);
        byte[] result = null;
        try {
            result = decrypter.doFinal(b, 0, length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * encryption
     *
     * @param str clear text
     * @return encoded ciphertext
     */
    public final String encryptString(final String str) {
        if (isValid(str)) {
            // getBytes uses the platform default charset, so decryption must decode with the same
            // one.
            byte[] b = str.getBytes();
            return CryptoUtils.bytesToHexUpper(encryptBytes(b, b.length));
        }
        return "";
    }
}
