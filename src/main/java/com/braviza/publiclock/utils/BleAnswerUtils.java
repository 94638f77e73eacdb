/*
 * Turns incoming lock frames into numbers: header and completeness checks on the raw bytes, the
 * checksum and execute state, the plain fields of the handshake answers, and decryption of every
 * other body. answerDataTransmission keeps the last frame and its plaintext in two static fields.
 * Every plaintext getter first passes its argument through plain(), which swaps that exact frame
 * object for its plaintext. So a caller must decrypt a frame before reading it through these
 * getters, and a later decryption replaces the cached pair.
 */
package com.braviza.publiclock.utils;

import com.braviza.publiclock.constant.InstructionsConstant;
import com.braviza.publiclock.entity.ble.BleAnswerEnum;
import com.braviza.publiclock.jni.CRC16Check;

import java.util.Arrays;

/**
 * Reads the lock's answers. Frame layout: see BleInstructionsUtils.
 *
 * The plaintext p that answerDataTransmission returns (at least 6 bytes):
 * p[0]     result (0 = ok, else BleAnswerEnum.ExecuteState / PasswordAddState), or the sub-command
 *          0xB1 (switch-lock answer) or 0xE2 (lock report, in a 0x91 frame)
 * p[1..2]  ret: getDataTransmissionRet(p, 1) = p[1] (0xB1: 0 = opened; 0xE2: the LockState),
 *          getDataTransmissionRet(p, 2) = u16 (0x19: 0xFFFD/0xFFFE added, 0xFFFF full, else exists;
 *          0x1B/0x1C: below 0xFFFD done)
 * p[3..4]  id u16: user id (0x19, 0x25), key id (0x1A, 0x26, 0xE2 with LockState 0x0B)
 * p[5]     the type a 0x0B answer is for
 * p[6..]   data: 0x0B type 2 start address (4 bytes LE), 3 MCU UID (12 bytes), 5 version (ASCII, 0x00
 *          at the end), 0x0F support bits (4 bytes), 0x0C NB info (status at 6, IMEI 7..21, IMSI
 *          27..41, IP 47..61, 15 ASCII bytes each); 0x23 battery at 9, network state 15, signal 16.
 *
 * Getters of p take the plaintext and give -1 when it is null or too short. Handed the raw frame
 * instead (AddLockModel reads the 0x26 key id so), they read the plaintext answerDataTransmission
 * last decrypted from that same frame; getDataTransmissionCmd of a frame never decrypted gives
 * the frame's execute state (UnlockModel reads the 0x18 answer so).
 */
public class BleAnswerUtils {

    private static final CRC16Check crc16Check = new CRC16Check();

    /**
     * Matched by reference in plain(), so only the same array object is recognised; an equal copy
     * of the frame is read as if it were plaintext.
     */
    private static byte[] lastFrame;
    private static byte[] lastPlain;

    /**
     * The first packet of a frame: STX, and as long as the frame or 20 bytes.
     */
    public static boolean isBaotouData(byte[] packet) {
        // Example: a 12-byte frame (body 4) arrives as one 12-byte packet, and a 48-byte frame
        // (body 40) starts with a 20-byte packet.
        return packet.length >= 6 && (packet[0] & 0xFF) == InstructionsConstant.INSTRUCTIONS_STX
                && getBodyLength(packet) <= 0xFF && packet.length == Math.min(20, getBodyLength(packet) + 8);
    }

    /**
     * The SEQ of a header packet or frame.
     */
    public static int getCmdCode(byte[] data) {
        // Bytes 1 and 2, little-endian: 0x34 then 0x12 give 0x1234.
        return (data[1] & 0xFF) | (data[2] & 0xFF) << 8;
    }

    public static boolean isAnswerDataComplete(byte[] data) {
        // True only when the buffer holds exactly one whole frame, LEN plus 8 bytes; a partly
        // joined frame or one with trailing bytes fails.
        return data.length >= 8 && (data[0] & 0xFF) == InstructionsConstant.INSTRUCTIONS_STX
                && data.length == getBodyLength(data) + 8;
    }

    /**
     * Byte 5, or DATA_VALIDATION_FAIL when the checksum does not match.
     */
    public static int getExecuteState(byte[] frame) {
        // The CRC is the last two bytes, little-endian, checked against crc() over everything
        // before them; byte 5 is trusted only after that match.
        int length = frame.length - 2;
        int crc = (frame[length] & 0xFF) | (frame[length + 1] & 0xFF) << 8;
        if (crc != crc(frame, length)) {
            return BleAnswerEnum.ExecuteState.DATA_VALIDATION_FAIL;
        }
        return frame[5] & 0xFF;
    }

    public static int getReadDataToIdentification(byte[] frame) {
        // Byte 6: the type echoed in the plain 0x11 answer.
        return frame[6] & 0xFF;
    }

    public static int getDeviceRandomNumber(byte[] frame) {
        // The u32 after that type, bytes 7 to 10.
        return DataConvertUtils.bytesToIntLittle(frame, 7);
    }

    public static byte[] getVerifyCode(byte[] frame) {
        // The whole body without the CRC, so it is the 16-byte code when LEN is 16.
        return Arrays.copyOfRange(frame, 6, frame.length - 2);
    }

    /**
     * Decrypts the body of an answer or report; null when it does not decrypt.
     */
    public static byte[] answerDataTransmission(byte[] frame, byte[] key, byte[] vectors) {
        // The IV's last two bytes take the answer's SEQ, which echoes the request, so the same
        // vectors decrypt both directions; a failed decryption still replaces the cache, with null
        // as the plaintext.
        byte[] plain = AESUtils.decryptByte(Arrays.copyOfRange(frame, 6, frame.length - 2), key,
                frameVectors(vectors, getCmdCode(frame)));
        lastFrame = frame;
        lastPlain = plain;
        return plain;
    }

    public static int getDataTransmissionCmd(byte[] data) {
        // A complete frame that was not the last one decrypted gives its execute state from byte
        // 5, with no CRC check; the last decrypted frame, or a plaintext, gives p[0], or -1 when
        // that is null or empty.
        if (data != null && data != lastFrame && isAnswerDataComplete(data)) {
            return data[5] & 0xFF;
        }
        return u8(plain(data), 0);
    }

    public static int getDataTransmissionRet(byte[] data, int length) {
        // A length of 1 reads p[1]; any other value reads p[1..2] as a u16, so 0xFE, 0xFF give
        // 0xFFFE.
        return length == 1 ? u8(plain(data), 1) : u16(plain(data), 1);
    }

    public static int getReadSystemDataToIdentification(byte[] data) {
        return u8(plain(data), 5);
    }

    public static int getUpdatePasswordKeyId(byte[] data) {
        return u16(plain(data), 3);
    }

    public static int getAddUserId(byte[] data) {
        return u16(plain(data), 3);
    }

    public static int getUpdateUserId(byte[] data) {
        return u16(plain(data), 3);
    }

    public static int getAddPasswordKeyId(byte[] data) {
        return u16(plain(data), 3);
    }

    public static int getRemoteAddPasswordId(byte[] data) {
        return u16(plain(data), 3);
    }

    public static boolean isDataTransmissionComplete(byte[] data) {
        byte[] plain = plain(data);
        // Also false when the last decryption failed, since plain() then gives null.
        return plain != null && plain.length >= 6;
    }

    public static int getLockState(byte[] data) {
        return u8(plain(data), 1);
    }

    /**
     * The vectors with their last two bytes set to the frame's SEQ.
     */
    static byte[] frameVectors(byte[] vectors, int cmdCode) {
        // Cloned, so the session vectors the caller keeps stay unchanged; vectors shorter than 16
        // bytes throw. Example: cmdCode 0x0102 sets iv[14] to 0x02 and iv[15] to 0x01.
        byte[] iv = vectors.clone();
        iv[14] = (byte) cmdCode;
        iv[15] = (byte) (cmdCode >> 8);
        return iv;
    }

    static int crc(byte[] data, int length) {
        // Masked to 16 bits, so the comparison with the two stored bytes works whatever the upper
        // bits of the native result are.
        return crc16Check.getCrcCheckNum(data, length) & 0xFFFF;
    }

    private static int getBodyLength(byte[] data) {
        return (data[3] & 0xFF) | (data[4] & 0xFF) << 8;
    }

    private static byte[] plain(byte[] data) {
        // Identity, not equals: see lastFrame.
        if (data != null && data == lastFrame) {
            return lastPlain;
        }
        return data;
    }

    private static int u8(byte[] data, int index) {
        // Bounds-checked, so short or missing plaintexts give -1 instead of throwing.
        return data == null || data.length <= index ? -1 : data[index] & 0xFF;
    }

    private static int u16(byte[] data, int index) {
        return data == null || data.length <= index + 1 ? -1 : (data[index] & 0xFF) | (data[index + 1] & 0xFF) << 8;
    }
}
