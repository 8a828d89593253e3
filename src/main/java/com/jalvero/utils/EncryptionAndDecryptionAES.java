package com.jalvero.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a 256-bit key taken from SHA-256 of the key text. The text form is
 * Base64 of a random 16-byte IV followed by the cipher bytes. Both ends are this app.
 */
public class EncryptionAndDecryptionAES {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /** Encrypts plain with key; null when it cannot. */
    public static String cipher(String key, String plain) {
        try {
            // A fresh random IV on every call, so the same text encrypts differently each time.
            // decipher reads the IV back from the first 16 bytes.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher c = Cipher.getInstance(TRANSFORMATION);
            c.init(Cipher.ENCRYPT_MODE, keySpec(key), new IvParameterSpec(iv));
            // A null plain throws here and comes back as null. Example: a 5-byte plain pads to one
            // 16-byte block, so out is 32 bytes and the text is 44 Base64 characters.
            byte[] enc = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + enc.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(enc, 0, out, iv.length, enc.length);
            // NO_WRAP keeps the text on one line with no breaks. decipher decodes with the same
            // flag.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** Decrypts text made by cipher with the same key; null when it cannot. */
    public static String decipher(String key, String enc) {
        try {
            byte[] in = Base64.decode(enc, Base64.NO_WRAP);
            Cipher c = Cipher.getInstance(TRANSFORMATION);
            c.init(Cipher.DECRYPT_MODE, keySpec(key), new IvParameterSpec(in, 0, 16));
            // The cipher bytes start right after the 16-byte IV. Input shorter than 16 bytes, or
            // with a bad length, throws and gives null.
            return new String(c.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec keySpec(String key) throws Exception {
        // Key text of any length works, because the SHA-256 digest is always 32 bytes, the size of
        // an AES-256 key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
