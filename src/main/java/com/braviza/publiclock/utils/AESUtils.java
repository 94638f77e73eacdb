/*
 * Two cipher paths that share no state. The byte methods route through cbc() with the caller's key
 * and IV. The string pair turns text into UTF-8, encrypts it under APP_KEY and Base64-encodes it,
 * and decryptString reverses those steps in the opposite order.
 */
package com.braviza.publiclock.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the two sides of the app.
 * Lock side (bytes): AES/CBC/PKCS5Padding with the lock's 16-byte session key and a 16-byte IV.
 * Server side (strings, "without vectors"): AES/ECB/PKCS5Padding under a fixed app key, so equal
 * texts give equal ciphertexts (the server compares them); the ciphertext travels as Base64
 * without line breaks, which holds no '&' (the share QR code splits on it).
 * Every method returns null on null input or when the cipher fails.
 */
public class AESUtils {

    /**
     * Sixteen ASCII characters give a 16-byte key, so the server pair uses AES-128.
     */
    private static final byte[] APP_KEY = "PubLockAppKey#16".getBytes(StandardCharsets.US_ASCII);

    public static byte[] encryptByte(byte[] data, byte[] key, byte[] iv) {
        return cbc(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public static byte[] decryptByte(byte[] data, byte[] key, byte[] iv) {
        return cbc(Cipher.DECRYPT_MODE, data, key, iv);
    }

    /**
     * The key must be 16, 24 or 32 bytes and the iv 16 bytes; anything else makes init throw and
     * the method return null.
     */
    private static byte[] cbc(int mode, byte[] data, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encryptStringWithoutVectors(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(APP_KEY, "AES"));
            // PKCS5 padding always adds 1 to 16 bytes: 3 bytes of text give 16 bytes of ciphertext
            // and 24 Base64 characters, while 16 bytes give 32 and 44.
            byte[] bytes = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decryptString(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(APP_KEY, "AES"));
            // Text that is not valid Base64, or that decrypts with bad padding, ends in the catch
            // and gives null.
            byte[] bytes = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
