/*
 * Each public method packs its arguments into a little-endian ByteBuffer body. readData and
 * deviceVerify frame that body as it is; every other method passes it through encrypted(), which
 * AES-encrypts it with the vectors' last two bytes set to cmdCode. frame() then adds the header
 * and the CRC. The same cmdCode therefore serves as the frame's SEQ and as part of the IV, and
 * because the answer echoes it, BleAnswerUtils can rebuild the same IV.
 */
package com.braviza.publiclock.utils;

import com.braviza.publiclock.constant.InstructionsConstant;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/**
 * Builds the frames the app sends to the lock. BleManager splits a frame into 20-byte packets.
 *
 * Frame (all numbers little-endian), total length N + 8:
 * 0       STX 0xF5
 * 1..2    SEQ, the model's cmdCode; an answer echoes the SEQ of its request
 * 3..4    LEN = N, the body length (at most 255)
 * 5       app to lock: command; answer: execute state (0 = ok, see BleAnswerEnum.ExecuteState);
 *         lock report: 0x91 (data transmission), with SEQ = the last SEQ answered
 * 6..5+N  body
 * 6+N     CRC-16 (jni/CRC16Check) over bytes 0..5+N
 *
 * The bodies of 0x11 and 0x12 and of their answers are plain: 0x11 [type][appRandomNumber u32],
 * answer [type][deviceRandomNumber u32]; 0x12 [16-byte session key], answer [16-byte code].
 * Every other body is AES/CBC/PKCS5Padding under the session key, with the IV from
 * BleDataUtils.getVectors whose last two bytes are set to the frame's own SEQ.
 *
 * Request plaintexts:
 * 0x0B [type]; 0x10 [type][16-byte vectors] or [type][value]; 0x18 [seconds since 2007-01-01 u32];
 * 0x19 [len][name]; 0x1A [userId u16][type][len][password]; 0x1B [userId u16];
 * 0x1C [userId u16][type][keyId u16]; 0x1F [mode]; 0x20 []; 0x23 [];
 * 0x25 [userId u16][identity][flag][cycle][start u32][stop u32][len][name]
 * (cycle: the 8-digit binary week string as a number, 0 when none);
 * 0x26 [keyId u16][len][password]; 0x51 [address 4][128 bytes]; 0x70 [];
 * 0xB1 [action][param u16][len][extra]. Texts are UTF-8.
 * Answer plaintexts are read by BleAnswerUtils.
 */
public class BleInstructionsUtils {

    public static byte[] readData(int cmdCode, int type, int appRandomNumber) {
        // Plain body of 5 bytes, so the frame is 13 bytes and goes out as one packet.
        return frame(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_READ_DATA,
                body(5).put((byte) type).putInt(appRandomNumber).array());
    }

    public static byte[] deviceVerify(int cmdCode, byte[] verifyData) {
        // verifyData is framed unchanged and unencrypted.
        return frame(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_DEVICE_VERIFY, verifyData);
    }

    public static byte[] readSystemData(int cmdCode, int type, byte[] key, byte[] vectors) {
        // One plaintext byte pads to 16, giving a 24-byte frame.
        return encrypted(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_READ_SYSTEM_DATA,
                new byte[]{(byte) type}, key, vectors);
    }

    /**
     * Sets the lock's AES vectors: the vectors are both the IV and the data set.
     */
    public static byte[] setSystemData(int cmdCode, int type, byte[] key, byte[] vectors) {
        // The data is the caller's vectors as given, while the IV is a copy of them with the SEQ
        // in bytes 14 and 15; 17 bytes of plaintext pad to 32, so the frame is 40 bytes.
        return encrypted(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_SET_SYSTEM_DATA,
                body(1 + vectors.length).put((byte) type).put(vectors).array(), key, vectors);
    }

    public static byte[] setSystemData(int cmdCode, int type, int value, byte[] key, byte[] vectors) {
        return encrypted(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_SET_SYSTEM_DATA,
                new byte[]{(byte) type, (byte) value}, key, vectors);
    }

    public static byte[] register(int cmdCode, byte[] key, byte[] vectors) {
        // Even an empty plaintext encrypts to one full 16-byte padding block, giving a 24-byte
        // frame.
        return encrypted(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_REGISTER, new byte[0], key, vectors);
    }

    public static byte[] updatePassword(int cmdCode, int keyId, String password, byte[] key, byte[] vectors) {
        byte[] pwd = text(password);
        // The length byte counts UTF-8 bytes, not characters; a password over 255 bytes wraps in
        // that byte.
        return encrypted(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_UPDATE_SECRET_KEY_INFO,
                body(3 + pwd.length).putShort((short) keyId).put((byte) pwd.length).put(pwd).array(), key, vectors);
    }

    public static byte[] switchLock(int cmdCode, int action, int param, byte[] extra, byte[] key, byte[] vectors) {
        byte[] data = extra == null ? new byte[0] : extra;
        // A null extra sends length 0 and no bytes.
        return encrypted(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_SWITCH_LOCK,
                body(4 + data.length).put((byte) action).putShort((short) param).put((byte) data.length).put(data).array(),
                key, vectors);
    }

    public static byte[] calibrateTime(int cmdCode, byte[] key, byte[] vectors) {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        // Counts from local midnight of 2007-01-01 in the device's default time zone, so one day
        // after it gives 86400; the int holds up to 2^31-1 seconds, about 68 years.
        calendar.set(2007, 0, 1, 0, 0, 0);
        // Without this line the millisecond field would keep its current value and skew the count
        // by up to a second.
        calendar.set(Calendar.MILLISECOND, 0);
        int seconds = (int) ((now - calendar.getTimeInMillis()) / 1000);
        return encrypted(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_CALIBRATE_TIME,
                body(4).putInt(seconds).array(), key, vectors);
    }

    public static byte[] addUser(int cmdCode, String name, byte[] key, byte[] vectors) {
        // A length byte, then the name in UTF-8, so "Zoë" takes 4 bytes.
        byte[] nameBytes = text(name);
        return encrypted(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_ADD_USER,
                body(1 + nameBytes.length).put((byte) nameBytes.length).put(nameBytes).array(), key, vectors);
    }

    /**
     * @param keyID nothing is sent for it (its only caller passes null)
     */
    public static byte[] deleteUser(int cmdCode, int userId, String keyID, byte[] key, byte[] vectors) {
        // Only the 2-byte user id is sent.
        return encrypted(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_DELETE_USER,
                body(2).putShort((short) userId).array(), key, vectors);
    }

    /**
     * @param cycle "1" followed by one digit a weekday, or null for none
     * @param start seconds since 2007-01-01
     * @param stop  seconds since 2007-01-01
     */
    public static byte[] updateUserInfo(int cmdCode, int userId, int identity, String name, boolean isUpdate,
                                        String cycle, int start, int stop, byte[] key, byte[] vectors) {
        byte[] nameBytes = text(name);
        // Read as base 2, so "10000011" gives 131; only the low 8 bits reach the byte, and a
        // non-binary string throws NumberFormatException.
        int week = cycle == null ? 0 : Integer.parseInt(cycle, 2);
        // Fixed part: 2 + 1 + 1 + 1 + 4 + 4 + 1 = 14 bytes before the name.
        return encrypted(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_UPDATE_USER_INFO,
                body(14 + nameBytes.length).putShort((short) userId).put((byte) identity).put((byte) (isUpdate ? 1 : 0))
                        .put((byte) week).putInt(start).putInt(stop).put((byte) nameBytes.length).put(nameBytes).array(),
                key, vectors);
    }

    /**
     * Fingerprint (2) or card (3): the lock enrols it and reports the key id later (0xE2).
     */
    public static byte[] addPassword(int cmdCode, int userId, int type, byte[] key, byte[] vectors) {
        // Sends a zero-length password, so the plaintext is just userId, type and 0.
        return addPassword(cmdCode, userId, type, null, key, vectors);
    }

    public static byte[] addPassword(int cmdCode, int userId, int type, String password, byte[] key, byte[] vectors) {
        byte[] pwd = text(password);
        return encrypted(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_ADD_PASSWORD,
                body(4 + pwd.length).putShort((short) userId).put((byte) type).put((byte) pwd.length).put(pwd).array(),
                key, vectors);
    }

    /**
     * @param userName nothing is sent for it (callers pass null)
     * @param password nothing is sent for it (callers pass null)
     */
    public static byte[] deletePassword(int cmdCode, int userId, String userName, int type, int keyId, String password,
                                        byte[] key, byte[] vectors) {
        // 5 bytes: userId, type, keyId.
        return encrypted(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_DELETE_PASSWORD,
                body(5).putShort((short) userId).put((byte) type).putShort((short) keyId).array(), key, vectors);
    }

    public static byte[] initializationLock(int cmdCode, int mode, byte[] key, byte[] vectors) {
        return encrypted(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_INITIALIZATION, new byte[]{(byte) mode}, key, vectors);
    }

    public static byte[] stateQuery(int cmdCode, byte[] key, byte[] vectors) {
        return encrypted(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_STATE_QUERY, new byte[0], key, vectors);
    }

    /**
     * @param address 4 bytes, little-endian
     * @param data    128 bytes of firmware
     */
    public static byte[] sendFirmware(int cmdCode, byte[] address, byte[] data, byte[] key, byte[] vectors) {
        // 4 + 128 = 132 plaintext bytes pad to 144, giving a 152-byte frame that BleManager splits
        // into packets.
        return encrypted(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_WRITE_DATA_INFORMATION,
                body(address.length + data.length).put(address).put(data).array(), key, vectors);
    }

    public static byte[] upgradeActivation(int cmdCode, byte[] key, byte[] vectors) {
        return encrypted(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_UPGRADE_ACTIVATION, new byte[0], key, vectors);
    }

    private static ByteBuffer body(int length) {
        // Little-endian, so putShort and putInt write the low byte first, as the frame layout
        // needs.
        return ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] text(String text) {
        // null becomes an empty array, so the length byte that follows reads 0.
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] encrypted(int cmdCode, int cmd, byte[] plain, byte[] key, byte[] vectors) {
        // If encryptByte returns null, as it does for a key that is not 16, 24 or 32 bytes long,
        // frame() throws NullPointerException.
        return frame(cmdCode, cmd, AESUtils.encryptByte(plain, key, BleAnswerUtils.frameVectors(vectors, cmdCode)));
    }

    private static byte[] frame(int cmdCode, int cmd, byte[] body) {
        // The 255 limit is not checked here; plaintexts of up to 239 bytes encrypt to at most 240
        // bytes and stay within it.
        byte[] frame = new byte[body.length + 8];
        frame[0] = (byte) InstructionsConstant.INSTRUCTIONS_STX;
        frame[1] = (byte) cmdCode;
        frame[2] = (byte) (cmdCode >> 8);
        frame[3] = (byte) body.length;
        frame[4] = (byte) (body.length >> 8);
        frame[5] = (byte) cmd;
        System.arraycopy(body, 0, frame, 6, body.length);
        // The CRC covers bytes 0 to body.length+5, everything before the two CRC bytes; an empty
        // body gives an 8-byte frame with the CRC at 6 and 7.
        int crc = BleAnswerUtils.crc(frame, body.length + 6);
        frame[body.length + 6] = (byte) crc;
        frame[body.length + 7] = (byte) (crc >> 8);
        return frame;
    }
}
