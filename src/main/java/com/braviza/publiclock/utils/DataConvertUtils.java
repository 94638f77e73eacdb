/*
 * Static helpers that turn bytes into hex text and back, read zero-terminated ASCII, pack and
 * unpack four-byte little-endian ints, and load a whole file into memory. Each method stands alone
 * and keeps no state, and hex output is always upper case.
 */
package com.braviza.publiclock.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Conversions between bytes, hex text, ASCII text and little-endian ints, as the lock protocol
 * and the server use them.
 */
public class DataConvertUtils {

    /**
     * Digit table indexed by a nibble, 0 to 15.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex, two digits a byte, e.g. {0x0A, 0xFF} gives "0AFF". null gives null.
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0x0F after the shift drops the sign bits of a negative byte: 0xFF is -1, -1 >>
            // 4 is still -1, and masking gives 15, so the result is "FF" and the index stays in
            // range.
            builder.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return builder.toString();
    }

    /**
     * Hex text in either case back to bytes; null gives null.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        // length / 2 rounds down, so "ABC" gives the single byte 0xAB. parseInt accepts either
        // case, and a pair that is not hex throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * ASCII text up to the first 0x00 byte.
     */
    public static String asciiToString(byte[] bytes) {
        int length = 0;
        // Stops at the first zero, or at the end when there is none: {0x41, 0x42, 0, 0x43} gives
        // "AB".
        while (length < bytes.length && bytes[length] != 0) {
            length++;
        }
        return new String(bytes, 0, length, StandardCharsets.US_ASCII);
    }

    /**
     * Four bytes from offset, little-endian.
     */
    public static int bytesToIntLittle(byte[] bytes, int offset) {
        // Each byte is masked before shifting so a negative byte adds no sign bits: {0x01, 0x02,
        // 0, 0} at offset 0 gives 0x0201, which is 513. offset + 3 must lie within the array.
        return (bytes[offset] & 0xFF)
                | (bytes[offset + 1] & 0xFF) << 8
                | (bytes[offset + 2] & 0xFF) << 16
                | (bytes[offset + 3] & 0xFF) << 24;
    }

    /**
     * Exactly four bytes, little-endian.
     */
    public static byte[] intToBytesLittle(int value) {
        // Each cast keeps the low eight bits of its shift, so 513 gives {0x01, 0x02, 0, 0}, the
        // inverse of bytesToIntLittle.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readFileByPath(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 only at end of file, and n may be smaller than the buffer, so only n
            // bytes are copied each time.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // Failures on open and on read both end here, and try-with-resources still closes the
            // stream.
            return null;
        }
    }
}
