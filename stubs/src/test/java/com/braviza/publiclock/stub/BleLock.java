package com.braviza.publiclock.stub;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.braviza.publiclock.jni.CRC16Check;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Bluetooth lock device, for tests, on Robolectric's Bluetooth shadows. It
 * switches the phone's Bluetooth LE on, appears in a scan (advertise()) named QZH_BLE, offers
 * service 9980 with write characteristic 9982 and notify characteristic 9981 (+ descriptor 2902),
 * takes the app's packets, reassembles its frames and answers them in packets of at most 20
 * bytes, computed from its own state: admin password ("208009" until 0x26 changes it), the key of
 * this connection (derived on 0x12 from the admin password, kept on 0x20), users, keys, firmware.
 * report() sends a 0xE2 lock report (key added, lock closed, wake after upgrade).
 * Frame layout: see the app's BleInstructionsUtils; this class speaks it with its own code.
 */
public class BleLock {

    public static final String NAME = "QZH_BLE";
    private static final UUID SERVICE = UUID.fromString("00009980-0000-1000-8000-00805F9B34FB");
    private static final UUID WRITE = UUID.fromString("00009982-0000-1000-8000-00805F9B34FB");
    private static final UUID NOTIFY = UUID.fromString("00009981-0000-1000-8000-00805F9B34FB");
    private static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String mac;
    public String adminPassword = "208009";
    public String version = "V1.0.000100";
    /** the NB module's IMEI; "" for a lock without one, which reports 15 zero bytes */
    public String imei = "861234567890123";
    public byte[] registeredKey;
    public byte[] nbVectors;
    public boolean antiPrying;
    public int openCount;
    public int battery = 80;
    public int calibratedSeconds;
    /** the status the lock answers the app's notification set-up (descriptor 2902) with */
    public int notifyStatus = BluetoothGatt.GATT_SUCCESS;
    /** the key id the lock answers an admin password change (0x26) with, leaving the password; null: as asked */
    public Integer passwordKeyId;
    /** user id -> name */
    public final Map<Integer, String> users = new LinkedHashMap<>();
    /** key id -> {user id, type, password} */
    public final Map<Integer, Object[]> keys = new LinkedHashMap<>();
    /** every packet the app wrote, as written */
    public final List<byte[]> packets = new ArrayList<>();
    /** the command of every frame the app sent */
    public final List<Integer> commands = new ArrayList<>();

    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final BluetoothGattCharacteristic notify;
    private final BluetoothGattService service;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();
    private final CRC16Check crc16Check = new CRC16Check();
    private final ByteBuffer firmware = ByteBuffer.allocate(0x10000);

    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private byte[] sessionKey;
    private int appRandom;
    private int deviceRandom;
    private int lastSeq = 0xFFFF;
    private byte[] request;
    private int nextId = 1;
    private Object[] enrolling;

    public BleLock(Context context, String mac) {
        this.mac = mac;
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(NAME);

        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);

        // Runs on the app's connect thread, after the shadow took the app's callback.
        shadowOf(device).setGattConnectionInterceptor(newGatt -> {
            gatt = newGatt;
            sessionKey = null;
            request = null;
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(notify);
            appCallback = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(new Link());
            main.post(() -> shadowOf(gatt).notifyConnection(mac));
        });
    }

    /** Shows the lock to every running LE scan. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, -60, new byte[0]);
        }
    }

    /**
     * Sends a 0xE2 report: p = [0xE2][lockState][0][id u16][0], e.g. 0x13 closed, 0x02 awake,
     * 0x0B key added (id = key id), 0x19 adding failed.
     */
    public void report(int lockState, int id) {
        byte[] plain = {(byte) 0xE2, (byte) lockState, 0, (byte) id, (byte) (id >> 8), 0};
        send(lastSeq, 0x91, crypt(Cipher.ENCRYPT_MODE, plain, lastSeq));
    }

    /** Finishes a fingerprint or card enrolment the app started with 0x1A, and reports it. */
    public void finishEnrolment(boolean success) {
        if (success) {
            int keyId = nextId++;
            keys.put(keyId, enrolling);
            report(0x0B, keyId);
        } else {
            report(0x19, 0);
        }
        enrolling = null;
    }

    /** Goes out of reach: the link drops, and what the app sends until it connects again is lost. */
    public void drop() {
        BluetoothGatt lost = gatt;
        gatt = null;
        shadowOf(lost).notifyDisconnection(mac);
    }

    /** Forwards the shadow's callbacks to the app's, and takes the app's writes. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            appCallback.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            appCallback.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            appCallback.onDescriptorWrite(g, descriptor, notifyStatus);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] packet = characteristic.getValue().clone();
            // Answers go out after the write returns, as a device's would.
            main.post(() -> receive(packet));
        }
    }

    private void receive(byte[] packet) {
        if (gatt == null) {
            return;
        }
        packets.add(packet);
        if (request == null) {
            if ((packet[0] & 0xFF) != 0xF5) {
                return;
            }
            request = packet;
        } else {
            request = concat(request, packet);
        }
        if (request.length >= 6 && request.length >= u16(request, 3) + 8) {
            byte[] frame = request;
            request = null;
            handle(frame);
        }
    }

    private void handle(byte[] frame) {
        int seq = u16(frame, 1);
        int cmd = frame[5] & 0xFF;
        int length = frame.length - 2;
        commands.add(cmd);
        lastSeq = seq;
        if (u16(frame, length) != (crc16Check.getCrcCheckNum(frame, length) & 0xFFFF)) {
            send(seq, 0x01, new byte[0]);
            return;
        }
        ByteBuffer body = ByteBuffer.wrap(Arrays.copyOfRange(frame, 6, length)).order(ByteOrder.LITTLE_ENDIAN);
        if (cmd == 0x11) {
            int type = body.get();
            appRandom = body.getInt();
            deviceRandom = random.nextInt() & 0x7FFFFFFF;
            send(seq, 0, le(5).put((byte) type).putInt(deviceRandom).array());
            return;
        }
        if (cmd == 0x12) {
            // Proves the admin password: the key made from it encrypts the agreed text.
            sessionKey = aes("AES/ECB/NoPadding", Cipher.ENCRYPT_MODE, secret(seq), null, vectors(seq));
            byte[] code = aes("AES/CBC/PKCS5Padding", Cipher.ENCRYPT_MODE, sessionKey, new byte[16],
                    "response bound".getBytes(StandardCharsets.US_ASCII));
            send(seq, 0, code);
            return;
        }
        byte[] plain = crypt(Cipher.DECRYPT_MODE, body.array(), seq);
        if (plain == null) {
            send(seq, 0x02, new byte[0]);
            return;
        }
        byte[] answer = answer(cmd, ByteBuffer.wrap(plain).order(ByteOrder.LITTLE_ENDIAN));
        if (answer == null) {
            send(seq, 0x80, new byte[0]);
            return;
        }
        send(seq, 0, crypt(Cipher.ENCRYPT_MODE, answer, seq));
    }

    /** The plaintext answer [result][ret u16][id u16][type][data], or null for an unknown command. */
    private byte[] answer(int cmd, ByteBuffer in) {
        switch (cmd) {
            case 0x0B:
                return systemData(in.get());
            case 0x10:
                int type = in.get();
                if (type == 0x0B) {
                    nbVectors = new byte[16];
                    in.get(nbVectors);
                } else {
                    antiPrying = in.get() == 1;
                }
                return result(0, 0, 0);
            case 0x18:
                calibratedSeconds = in.getInt();
                return result(0, 0, 0);
            case 0x19: {
                String name = text(in, in.get());
                for (Map.Entry<Integer, String> user : users.entrySet()) {
                    if (user.getValue().equals(name)) {
                        return result(0, user.getKey(), user.getKey());
                    }
                }
                if (users.size() >= 100) {
                    return result(0, 0xFFFF, 0);
                }
                // User 1 is the admin, there since registration.
                nextId = Math.max(nextId, 2);
                int userId = nextId++;
                users.put(userId, name);
                return result(0, 0xFFFE, userId);
            }
            case 0x1A: {
                int userId = in.getShort() & 0xFFFF;
                int keyType = in.get();
                String password = text(in, in.get());
                if (!users.containsKey(userId)) {
                    return result(0x02, 0, 0);
                }
                if (keyType != 1) {
                    enrolling = new Object[]{userId, keyType, null};
                    return result(0, 0, 0);
                }
                for (Object[] key : keys.values()) {
                    if (password.equals(key[2])) {
                        return result(0x04, 0, 0);
                    }
                }
                int keyId = nextId++;
                keys.put(keyId, new Object[]{userId, keyType, password});
                return result(0, 0, keyId);
            }
            case 0x1B: {
                int userId = in.getShort() & 0xFFFF;
                if (users.remove(userId) == null) {
                    return result(0, 0xFFFF, 0);
                }
                keys.values().removeIf(key -> (int) key[0] == userId);
                return result(0, userId, userId);
            }
            case 0x1C: {
                if (!users.containsKey(in.getShort() & 0xFFFF)) {
                    return result(0x02, 0, 0);
                }
                in.get();
                int keyId = in.getShort() & 0xFFFF;
                return keys.remove(keyId) == null ? result(0, 0xFFFF, 0) : result(0, keyId, keyId);
            }
            case 0x1F:
                users.clear();
                keys.clear();
                adminPassword = "208009";
                // This answer still goes out under the key the connection used.
                if (sessionKey == null) sessionKey = registeredKey;
                registeredKey = null;
                return result(0, 0, 0);
            case 0x20:
                registeredKey = sessionKey;
                return result(0, 0, 0);
            case 0x23: {
                byte[] state = Arrays.copyOf(result(0, 0, 0), 17);
                state[9] = (byte) battery;
                state[15] = 1;
                state[16] = 20;
                return state;
            }
            case 0x25: {
                int userId = in.getShort() & 0xFFFF;
                in.position(in.position() + 11);
                String name = text(in, in.get());
                if (!users.containsKey(userId)) {
                    return result(0, 0, 0xFFFF);
                }
                if (!name.isEmpty()) {
                    users.put(userId, name);
                }
                return result(0, 0, userId);
            }
            case 0x26: {
                int keyId = in.getShort() & 0xFFFF;
                if (passwordKeyId != null) return result(0, 0, passwordKeyId);
                adminPassword = text(in, in.get());
                return result(0, 0, keyId);
            }
            case 0x51: {
                int address = in.getInt();
                byte[] data = new byte[in.remaining()];
                in.get(data);
                firmware.position(address - 0x1000);
                firmware.put(data);
                return result(0, 0, 0);
            }
            case 0x70:
                // The new version; the app reads it after the wake report (report(0x02, 0)).
                version = String.format("V1.0.%06d", Integer.parseInt(version.substring(version.length() - 6)) + 1);
                return result(0, 0, 0);
            case 0xB1:
                openCount++;
                return result(0xB1, 0, 0);
            default:
                return null;
        }
    }

    private byte[] systemData(int type) {
        byte[] head = result(0, 0, 0);
        head[5] = (byte) type;
        switch (type) {
            case 0x02:
                return concat(head, le(4).putInt(0x1000).array());
            case 0x03:
                return concat(head, new byte[]{0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3A, 0x3B});
            case 0x05:
                return concat(head, (version + "\0").getBytes(StandardCharsets.US_ASCII));
            case 0x0C: {
                byte[] nb = Arrays.copyOf(head, 62);
                nb[6] = 1;
                System.arraycopy(imei.getBytes(StandardCharsets.US_ASCII), 0, nb, 7, imei.length());
                System.arraycopy("460001234567890".getBytes(StandardCharsets.US_ASCII), 0, nb, 27, 15);
                System.arraycopy("10.0.0.8".getBytes(StandardCharsets.US_ASCII), 0, nb, 47, 8);
                return nb;
            }
            case 0x0F:
                return concat(head, le(4).putInt(0x8000).array());
            default:
                head[0] = 0x30;
                return head;
        }
    }

    private static byte[] result(int result, int ret, int id) {
        return new byte[]{(byte) result, (byte) ret, (byte) (ret >> 8), (byte) id, (byte) (id >> 8), 0};
    }

    /** Frames the body and sends it in packets of at most 20 bytes. */
    private void send(int seq, int exec, byte[] body) {
        byte[] frame = new byte[body.length + 8];
        frame[0] = (byte) 0xF5;
        frame[1] = (byte) seq;
        frame[2] = (byte) (seq >> 8);
        frame[3] = (byte) body.length;
        frame[4] = (byte) (body.length >> 8);
        frame[5] = (byte) exec;
        System.arraycopy(body, 0, frame, 6, body.length);
        int crc = crc16Check.getCrcCheckNum(frame, body.length + 6) & 0xFFFF;
        frame[body.length + 6] = (byte) crc;
        frame[body.length + 7] = (byte) (crc >> 8);
        for (int i = 0; i < frame.length; i += 20) {
            byte[] packet = Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20));
            main.post(() -> {
                notify.setValue(packet);
                appCallback.onCharacteristicChanged(gatt, notify);
            });
        }
    }

    /** AES/CBC of a body under this connection's key (or the registered one) and the frame's IV. */
    private byte[] crypt(int mode, byte[] data, int seq) {
        byte[] key = sessionKey != null ? sessionKey : registeredKey;
        return key == null ? null : aes("AES/CBC/PKCS5Padding", mode, key, vectors(seq), data);
    }

    private static byte[] aes(String transformation, int mode, byte[] key, byte[] iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            if (iv == null) {
                cipher.init(mode, new SecretKeySpec(key, "AES"));
            } else {
                cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** MAC | app random | device random | SEQ */
    private byte[] vectors(int seq) {
        ByteBuffer vectors = le(16);
        for (String part : mac.split(":")) {
            vectors.put((byte) Integer.parseInt(part, 16));
        }
        return vectors.putInt(appRandom).putInt(deviceRandom).putShort((short) seq).array();
    }

    /** admin password (10 bytes) | app random | SEQ */
    private byte[] secret(int seq) {
        byte[] password = Arrays.copyOf(adminPassword.getBytes(StandardCharsets.US_ASCII), 10);
        return le(16).put(password).putInt(appRandom).putShort((short) seq).array();
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static String text(ByteBuffer in, int length) {
        byte[] bytes = new byte[length & 0xFF];
        in.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static int u16(byte[] data, int index) {
        return (data[index] & 0xFF) | (data[index + 1] & 0xFF) << 8;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }
}
