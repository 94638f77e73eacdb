/*
 * Derives the per-session values the frame utils need: a random app number, the IV from the MAC
 * and both random numbers, the secret from the admin password, and the session key as one AES
 * block encrypted under that secret.
 */
package com.braviza.publiclock.utils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Values of a lock session, all 16 bytes (AES-128):
 * vectors (IV) = MAC (6 bytes) | appRandomNumber (u32 LE) | deviceRandomNumber (u32 LE) | cmdCode (u16 LE);
 * session key secret = admin password ASCII, zero-padded or cut to 10 bytes | appRandomNumber
 * (u32 LE) | cmdCode (u16 LE);
 * session key = AES/ECB/NoPadding encryption of the vectors under the secret.
 * The frame utils put each frame's own sequence number into the IV's last two bytes (see
 * BleInstructionsUtils), so an IV built with an already-advanced cmdCode still decodes.
 */
public class BleDataUtils {

    private static final SecureRandom random = new SecureRandom();

    public static int getAppRandomNumber() {
        // Masking the sign bit keeps the number between 0 and 2^31-1, so it is never negative when
        // read back as a u32.
        return random.nextInt() & 0x7FFFFFFF;
    }

    /**
     * @param mac "AA:BB:CC:DD:EE:FF"
     */
    public static byte[] getVectors(int cmdCode, int appRandomNumber, int deviceRandomNumber, String mac) {
        byte[] vectors = new byte[16];
        // Colons are dropped before hex parsing; a MAC that yields fewer than 6 bytes makes
        // arraycopy throw.
        byte[] macBytes = DataConvertUtils.hexStringToBytes(mac.replace(":", ""));
        System.arraycopy(macBytes, 0, vectors, 0, 6);
        System.arraycopy(DataConvertUtils.intToBytesLittle(appRandomNumber), 0, vectors, 6, 4);
        System.arraycopy(DataConvertUtils.intToBytesLittle(deviceRandomNumber), 0, vectors, 10, 4);
        vectors[14] = (byte) cmdCode;
        vectors[15] = (byte) (cmdCode >> 8);
        return vectors;
    }

    public static byte[] getSessionKeySecretKey(int cmdCode, int appRandomNumber, String password) {
        byte[] secretKey = new byte[16];
        // Non-ASCII characters become '?' under US_ASCII; a password of "123456" fills bytes 0 to
        // 5 and leaves 6 to 9 zero.
        byte[] pwd = password.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(pwd, 0, secretKey, 0, Math.min(pwd.length, 10));
        System.arraycopy(DataConvertUtils.intToBytesLittle(appRandomNumber), 0, secretKey, 10, 4);
        secretKey[14] = (byte) cmdCode;
        secretKey[15] = (byte) (cmdCode >> 8);
        return secretKey;
    }

    public static byte[] getSessionKey(byte[] secretKey, byte[] vectors) {
        try {
            // NoPadding needs input in whole 16-byte blocks; the 16-byte vectors give a 16-byte
            // key, while a wrong-sized secret or wrong-sized vectors give null.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey, "AES"));
            return cipher.doFinal(vectors);
        } catch (Exception e) {
            return null;
        }
    }
}
