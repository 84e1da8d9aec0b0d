/*
 * Encrypts and decrypts byte arrays, streams and files with AES in CBC mode with PKCS5 padding,
 * using a key given once to create and shared through a static instance. Every encrypt path ends
 * in encryptStream, which writes a fresh random 16-byte IV and then encrypts each read of up to
 * 8192 bytes on its own. decryptStream reads that IV back and decrypts each read of up to 8208
 * bytes on its own. Errors are printed and swallowed: the encrypt methods return nothing,
 * decryptFile returns false and decryptFileToBytes returns null.
 */
package kotg.bralavo.util;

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

final public class FileCipher {

    /**
     * Full key as given; it is used directly only when it is 24 or 32 bytes long.
     */
    private byte[] key;
    /**
     * First 16 bytes of key, computed once in the constructor and used for every other key length.
     */
    private byte[] truncateKey;
    /**
     * Replaced by each create call; getInstance returns null until create has run once.
     */
    private static FileCipher mHelper;

    public static FileCipher getInstance(){
        return mHelper;
    }

    public static synchronized FileCipher create(byte[] key) {
        mHelper = new FileCipher(key);
        return mHelper;
    }

    private FileCipher(byte[] key) {
        this.key = key;
        this.truncateKey = truncateKey(key);
    }



    public final void encryptBytesToFile(byte[] data, String destfile) {
        InputStream in = null;
        OutputStream out = null;
        try {
            FileUtils.prepareFile(destfile);
            in = new ByteArrayInputStream(data);
            out = new FileOutputStream(destfile);
            encryptStream(in, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * A key shorter than 16 bytes makes arraycopy throw, so create fails for such a key; a null
     * key throws NullPointerException.
     */
    private static byte[] truncateKey(byte[] key) {
        byte[] keyBytes = new byte[16];
        System.arraycopy(key, 0, keyBytes, 0, keyBytes.length);
        return keyBytes;
    }

    /**
     * Buffers the whole stream in memory one byte at a time and closes the caller's stream. It
     * writes the file only if the read succeeded, so a read error leaves no output.
     */
    public final void encryptStreamToFile(InputStream in, String destfile) {
        byte[] data = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            int ch;
            while ((ch = in.read()) != -1) {
                bos.write(ch);
            }
            data = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(bos);
        }
        if (null != data) {
            encryptBytesToFile(data, destfile);
        }
    }

    public final void encryptFile(String srcfile, String destfile) {
        InputStream in = null;
        OutputStream out = null;

        try {
            FileUtils.prepareFile(destfile);
            in = new FileInputStream(srcfile);
            out = new FileOutputStream(destfile);
            encryptStream(in, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Writes a random IV followed by each 8192-byte chunk encrypted separately.
     */
    private void encryptStream(InputStream in, OutputStream out)
    {
        try {
            byte[] iv = generateRandomBytes();
            if (null != iv) {
                // doFinal returns the cipher to its initialized state, so every chunk is encrypted
                // from the same IV as an independent CBC message; this is what lets decryptStream
                // decrypt each read separately.
                Cipher cp = createCipher(Cipher.ENCRYPT_MODE, iv);
                if (cp == null) {
                    throw new IllegalStateException("Cipher could not be created");
                }
                // The IV is stored in clear ahead of the ciphertext; decryptStream reads exactly
                // these 16 bytes first.
                out.write(iv, 0, iv.length);

                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    byte[] result = null;
                    if (cp != null) {
                        // Padding always adds 1 to 16 bytes. A 20000-byte input is read as 8192,
                        // 8192 and 3616 bytes and becomes 8208, 8208 and 3632 bytes, so the file
                        // is 16 + 20064 bytes.
                        result = cp.doFinal(buffer, 0, read);
                    }
                    if (result != null) {
                        out.write(result, 0, result.length);
                    } else {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static byte[] generateRandomBytes() {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        return iv;
    }

    /**
     * Output is kept only when decryptStream reports success, so a wrong key or a damaged file
     * yields null rather than partial plaintext.
     */
    public final byte[] decryptFileToBytes(String srcfile) {
        byte[] data = null;
        InputStream in = null;
        ByteArrayOutputStream out = null;

        try {
            in = new FileInputStream(srcfile);
            out = new ByteArrayOutputStream();

            if (decryptStream(in, out)) {
                data = out.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        return data;
    }

    /**
     * On failure destfile may already hold the chunks decrypted before the error.
     */
    public final boolean decryptFile(String srcfile, String destfile) {
        boolean result = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            FileUtils.prepareFile(destfile);
            in = new FileInputStream(srcfile);
            out = new FileOutputStream(destfile);
            result = decryptStream(in, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        return result;
    }

    /**
     * Reads the 16-byte IV, then decrypts chunks of 8192 bytes plus one padding block.
     */
    private boolean decryptStream(InputStream in, OutputStream out) {
        try {
            // 8208 = 8192 + 16, the ciphertext size of one full plaintext chunk, so each read is
            // meant to match one encrypted chunk.
            byte[] buffer = new byte[8208];
            byte[] iv = new byte[16];
            int readed = -1;

            in.read(iv);
            Cipher cp = createCipher(Cipher.DECRYPT_MODE, iv);

            while ((readed = in.read(buffer)) != -1) {
                byte[] result = null;
                if (cp != null) {
                    // With a wrong key, doFinal usually throws a padding exception, which reaches
                    // the catch below and makes this return false.
                    result = cp.doFinal(buffer, 0, readed);
                }

                if (result != null) {
                    out.write(result, 0, result.length);
                } else {
                    out.write(buffer, 0, readed);
                }
            }
            // True once the input ends without an exception, including when the file held nothing
            // after the IV.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * AES accepts 16, 24 or 32-byte keys. A key of any other length is replaced by its first
     * 16 bytes. An IV that is not 16 bytes makes init throw, and this returns null.
     */
    private Cipher createCipher(int mode, byte[] iv) {
        Cipher cp = null;
        try {
            SecretKeySpec skp = new SecretKeySpec(
                    (key.length == 24 || key.length == 32) ? key : truncateKey, "AES");
            IvParameterSpec ivp = new IvParameterSpec(iv);
            cp = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cp.init(mode, skp, ivp);
        } catch (Exception e) {
            e.printStackTrace();
            cp = null;
        }
        return cp;
    }

    /**
     * Accepts null so that finally blocks can close streams that were never opened; a failing
     * close is printed and ignored.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (null != closeable) {
                closeable.close();
            }
        } catch (Exception e) {
            // swallow
            e.printStackTrace();
        }
    }

}
