/*
 * Encrypts and decrypts files, byte arrays and streams with AES in CBC mode, through one shared
 * instance made by initInstance. Encryption writes a fresh random 16-byte IV ahead of the
 * ciphertext, then encrypts the input in independent 8192-byte chunks. Decryption reads that IV
 * back and undoes each chunk from 8208-byte reads. The public methods only open and close streams
 * around encryptStream or decryptStream, which define the format. Errors are printed and not
 * rethrown, so callers see null, false or partial output instead of exceptions.
 */
package com.bralavo.util;

import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class enable client to able to read the file data
 */
public final class FileCipher {

    /**
     * Key bytes as passed in. createCipher builds an AES key from them, so a length AES rejects
     * makes every cipher come back null.
     */
    private byte[] key;
    private byte[] iv;
    /**
     * Set once by initInstance; getInstance returns null until then.
     */
    private static FileCipher instance = null;

    public static FileCipher getInstance() {
        return instance;
    }

    /**
     * Synchronized so concurrent first calls create one instance. Once it is set, later keys are
     * ignored and the first instance is returned.
     */
    public static synchronized FileCipher initInstance(final byte[] key) {
        if (instance == null) {
            instance = new FileCipher(key);
        }
        return instance;
    }

    private FileCipher(final byte[] key) {
        this.key = key;
        // copyBlock reads 16 bytes, so a key shorter than 16 bytes throws
        // ArrayIndexOutOfBoundsException here and no instance is stored.
        this.iv = copyBlock(this.key);
    }


    /**
     * Returns null instead of throwing when the key, IV or transformation is rejected, for example
     * an IV that is not 16 bytes, so callers must check.
     */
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

    private static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static byte[] randomIv() {
        byte[] iv = null;
        try {
            SecureRandom random = new SecureRandom();
            iv = random.generateSeed(16);
        } catch (Exception e) {
        }
        return iv;
    }

    private static byte[] copyBlock(final byte[] inp) {
        byte[] outB = new byte[16];
        for (int i = 0; i < 16; i++) {
            outB[i] = inp[i];
        }
        return outB;
    }

    /**
     * Each chunk goes through doFinal, which ends the message and resets the cipher to the same
     * IV, so every chunk is a separate padded CBC message. A full 8192-byte read becomes 8192 + 16
     * = 8208 bytes, since PKCS5 adds a whole block to a block multiple, and a final 100-byte read
     * becomes 112.
     */
    private void encryptStream(final InputStream fis, final OutputStream fos) {
        try {
            Cipher encrypter = null;
            byte[] iv = randomIv();
            if (iv != null) {
                encrypter = createCipher(Cipher.ENCRYPT_MODE, iv);
            }
            // With no IV or cipher the method returns before writing anything, so the output stays
            // empty.
            if (encrypter == null) {
                return;
            }
            // The IV goes first, unencrypted, and decryptStream reads these 16 bytes back before
            // any ciphertext.
            fos.write(iv, 0, iv.length);
            byte[] inB = new byte[8192];
            int read = 0;
            while ((read = fis.read(inB)) != -1) {
                byte[] outB = null;
                if (encrypter != null) {
                    outB = encrypter.doFinal(inB, 0, read);
                }
                if (outB != null) {
                    fos.write(outB, 0, outB.length);
                } else {
                    fos.write(inB, 0, read);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when every chunk was read and written without an exception. A wrong key or
     * a corrupt chunk usually fails padding in doFinal, which gives false after earlier chunks
     * were already written.
     */
    private boolean decryptStream(final InputStream fis, final OutputStream fos) {
        boolean result = false;
        try {
            Cipher decrypter = null;
            byte[] BADMAN = new byte[16];
            // 8208 is the size of one encrypted full 8192-byte chunk, so each read lines up with
            // one chunk that encryptStream wrote.
            byte[] inB = new byte[8208];
            fis.read(BADMAN);
            decrypter = createCipher(Cipher.DECRYPT_MODE, BADMAN);
            int read = 0;
            while ((read = fis.read(inB)) != -1) {
                byte[] outB = null;
                // If createCipher returned null, outB stays null and the bytes read are copied to
                // the output unchanged.
                if (decrypter != null) {
                    outB = decrypter.doFinal(inB, 0, read);
                }
                if (outB != null) {
                    fos.write(outB, 0, outB.length);
                } else {
                    fos.write(inB, 0, read);
                }
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * encrypt
     *
     * @param ins  input data
     * @param file output file
     */
    public final void encryptStreamToFile(InputStream ins, final String file) {
        // Buffers the whole input in memory one byte at a time, then encrypts it in one pass via
        // encryptBytesToFile. A read error leaves data null and nothing is written, but ins is
        // still closed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] data = null;
        try {
            int inByte;
            while ((inByte = ins.read()) != -1) {
                baos.write(inByte);
            }
            data = baos.toByteArray();
        } catch (Exception e) {
        } finally {
            closeQuietly(ins);
            closeQuietly(baos);
        }
        if (data != null) {
            encryptBytesToFile(data, file);
        }
    }

    /**
     * encrypt
     *
     * @param infile  input file
     * @param outfile output file
     */
    public final void encryptFile(final String infile, final String outfile) {
        InputStream fileIn = null;
        OutputStream fileOut = null;

        try {
            FileUtils.prepareFile(outfile);

            fileIn = new FileInputStream(infile);
            fileOut = new FileOutputStream(outfile);

            encryptStream(fileIn, fileOut);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileIn);
            closeQuietly(fileOut);
        }
    }

    /**
     * decrypt bytes
     *
     * @param infile  input file
     * @return bytes after decrypted
     */
    public final byte[] decryptFileToBytes(final String infile) {
        // Returns null unless decryptStream reports success, and the whole plaintext is held in
        // memory.
        byte[] out = null;
        InputStream fileIn = null;
        ByteArrayOutputStream fileOut = null;

        try {
            fileIn = new FileInputStream(infile);
            fileOut = new ByteArrayOutputStream();

            if (decryptStream(fileIn, fileOut)) {
                out = fileOut.toByteArray();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileIn);
            closeQuietly(fileOut);
        }

        return out;
    }

    /**
     * decrypt file
     *
     * @param infile  input file
     * @param outfile output file
     */
    public final boolean decryptFile(final String infile, final String outfile) {
        // On false the output file may already hold part of the plaintext, since it is opened
        // before decryption starts.
        boolean result = false;
        InputStream fileIn = null;
        OutputStream fileOut = null;

        try {
            FileUtils.prepareFile(outfile);

            fileIn = new FileInputStream(infile);
            fileOut = new FileOutputStream(outfile);

            result = decryptStream(fileIn, fileOut);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileIn);
            closeQuietly(fileOut);
        }

        return result;
    }

    /**
     * encrypt bytes and write into file
     *
     * @param b    bytes datas
     * @param file output file
     */
    public final void encryptBytesToFile(byte[] b, final String file) {
        InputStream fileIn = null;
        OutputStream fileOut = null;

        try {
            FileUtils.prepareFile(file);

            fileIn = new ByteArrayInputStream(b);
            fileOut = new FileOutputStream(file);

            encryptStream(fileIn, fileOut);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileIn);
            closeQuietly(fileOut);
        }
    }
}
