/*
 * Manages one Bluetooth LE GATT connection to a single device: connect(String, int) arms a timeout
 * and opens the client on a worker thread, and the GATT callback then discovers services and
 * enables notifications on the read characteristic, reporting CONNECTED only once that descriptor
 * write succeeds. Incoming notifications go to the read listener, and write(byte[]) cuts outgoing
 * data into 20-byte packets that a handler sends one by one. bleConnectState, bluetoothGatt and
 * writeCharacteristic are shared by the callback, the handler runnables and the public methods.
 * Each state change is passed to the connect-state listener, and close() ends the connection and
 * drops both listeners.
 */
package com.braviza.publiclock.ui.base.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.braviza.publiclock.entity.ble.BleEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BleConnectService {

    /**
     * Used only to open the GATT client in connect().
     */
    private Context context;
    /**
     * Set by connect(String, int) and reused by the retry in connect() and by the timeout when it
     * reports failure.
     */
    private BluetoothDevice bluetoothDevice;
    /**
     * Found during service discovery and cleared when the link drops; while it is null,
     * SendDataRunnable skips its packets.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Assigned from the worker thread in connect() and nulled wherever the client is closed, so
     * most code checks it for null first.
     */
    private BluetoothGatt bluetoothGatt;
    private BluetoothAdapter bluetoothAdapter;
    private BleConnectStateListener bleConnectStateListener;
    private BleReadDataListener bleReadDataListener;
    /**
     * Null until the first connect; the guard in connect(String, int) blocks a new attempt only
     * while CONNECTED or CONNECTING, so null, DISCONNECTED and CONNECTION_FAILED all let one
     * start.
     */
    private BleEnum.BleConnectState bleConnectState;
    /**
     * True from write() until the last packet has been handled or a connection error clears the
     * handler; while it is true, write() ignores new data.
     */
    private boolean isSendData;

    /**
     * Service that holds both characteristics below: the write one takes outgoing packets and the
     * read one sends notifications.
     */
    private final static String UUID_SERVICE = "00009980-0000-1000-8000-00805F9B34FB";
    private final static String UUID_WRITE = "00009982-0000-1000-8000-00805F9B34FB";
    private final static String UUID_READ = "00009981-0000-1000-8000-00805F9B34FB";
    /**
     * Standard Client Characteristic Configuration descriptor, written to switch notifications on.
     */
    private final static String UUID_SYSTEM = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Drives the connect sequence of link up, service discovery, descriptor write and then
     * CONNECTED; failures and drops end here as DISCONNECTED or CONNECTION_FAILED.
     */
    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, final int newState) {
            // Any status other than success takes the else branch, whatever newState says.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(BleConnectService.class.getSimpleName(), "Bluetooth Ble gatt success---status:" + status + "---newState:" + newState);
                switch (newState) {
                    case BluetoothGatt.STATE_CONNECTED:
                        // Link is up. The connect timeout keeps running: the CONNECTED state, and
                        // the timeout's cancel, wait for discovery and the descriptor write.
                        gatt.discoverServices();
                        break;
                    case BluetoothGatt.STATE_DISCONNECTED:
                        bleConnectState = BleEnum.BleConnectState.DISCONNECTED;
                        // Cleared so that queued packets are skipped until discovery finds the
                        // characteristic again.
                        writeCharacteristic = null;
                        if (bleConnectStateListener != null) {
                            BluetoothDevice device = gatt.getDevice();
                            bleConnectStateListener.onConnectState(device, bleConnectState);
                        }
                        // The client is released; a reconnect creates a new one.
                        if (bluetoothGatt != null) {
                            bluetoothGatt.close();
                            bluetoothGatt = null;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                Log.e(BleConnectService.class.getSimpleName(), "Bluetooth Ble gatt failure---status:" + status);
                // A failure on a link that had reached CONNECTED is reported as a drop; a failure
                // at any earlier point counts as a failed attempt.
                if (bleConnectState == BleEnum.BleConnectState.CONNECTED) {
                    bleConnectState = BleEnum.BleConnectState.DISCONNECTED;
                } else {
                    //连接出错(133)时释放连接后重新连接
                    if (status == 133) {
                        // The failed client is the one reporting, which the field may not hold yet.
                        gatt.disconnect();
                        gatt.close();
                        bluetoothGatt = null;
                        // Retries with the same bluetoothDevice. The state stays CONNECTING, the
                        // connect timeout stays posted, and the listener is not told about this
                        // failure.
                        connect();
                        return;
                    }
                    // Clears everything queued on this handler, both the connect timeout and any
                    // pending write packets, so no write is in progress any more.
                    handler.removeCallbacksAndMessages(null);
                    isSendData = false;
                    bleConnectState = BleEnum.BleConnectState.CONNECTION_FAILED;
                }
                if (bleConnectStateListener != null) {
                    BluetoothDevice device = gatt.getDevice();
                    bleConnectStateListener.onConnectState(device, bleConnectState);
                }
                // Releases the client held in the field, if there is one; the next connect(String,
                // int) opens a new one.
                if (bluetoothGatt != null) {
                    bluetoothGatt.disconnect();
                    bluetoothGatt.close();
                    bluetoothGatt = null;
                }
            }
            super.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(BleConnectService.class.getSimpleName(), "onServicesDiscovered---status:" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Looks up the service and both characteristics by UUID; writeCharacteristic is
                // kept for SendDataRunnable.
                BluetoothGattService gattService = gatt.getService(UUID.fromString(UUID_SERVICE));
                writeCharacteristic = gattService.getCharacteristic(UUID.fromString(UUID_WRITE));
                BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(UUID.fromString(UUID_READ));
                // Enabling notification locally only routes notifications to
                // onCharacteristicChanged. Writing ENABLE_NOTIFICATION_VALUE to the descriptor
                // asks the device to send them, and the result of that write arrives in
                // onDescriptorWrite.
                gatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(UUID_SYSTEM));
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
            super.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(BleConnectService.class.getSimpleName(), "onDescriptorRead gatt success");
            } else {
                Log.d(BleConnectService.class.getSimpleName(), "onDescriptorRead gatt failure");
            }
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(BleConnectService.class.getSimpleName(), "onDescriptorWrite gatt success");
                // Only one descriptor is ever written, so a successful write here means the
                // connection is ready for use, and the connect timeout is cancelled.
                handler.removeCallbacks(runnableStopConnect);
                bleConnectState = BleEnum.BleConnectState.CONNECTED;
                if (bleConnectStateListener != null) {
                    BluetoothDevice device = gatt.getDevice();
                    bleConnectStateListener.onConnectState(device, bleConnectState);
                }
            } else {
                Log.d(BleConnectService.class.getSimpleName(), "onDescriptorWrite gatt failure");
            }
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Each notification is passed on as its own byte array; no packets are joined here.
            byte[] bytes = characteristic.getValue();
            Log.d(BleConnectService.class.getSimpleName(), "read:" + Arrays.toString(bytes));
            if (bleReadDataListener != null) {
                BluetoothDevice device = gatt.getDevice();
                bleReadDataListener.onReadData(device, bytes);
            }
            super.onCharacteristicChanged(gatt, characteristic);
        }
    };

    /**
     * Fires connectDelay ms after connect(String, int) unless the descriptor write (the connection
     * ready) or a failure cancels it first, so a failed discovery or descriptor write ends here. It
     * does nothing while bluetoothGatt is still null.
     */
    private Runnable runnableStopConnect = new Runnable() {
        @Override
        public void run() {
            if (bluetoothGatt != null) {
                bleConnectState = BleEnum.BleConnectState.CONNECTION_FAILED;
                if (bleConnectStateListener != null) {
                    bleConnectStateListener.onConnectState(bluetoothDevice, bleConnectState);
                }
                bluetoothGatt.disconnect();
                if (bluetoothGatt != null) {
                    bluetoothGatt.close();
                    bluetoothGatt = null;
                }
                // Removes any further copy of this runnable that is still queued.
                handler.removeCallbacks(runnableStopConnect);
            }
        }
    };

    /**
     * Created with no Looper argument, so it uses the Looper of the thread that constructs this
     * service; the timeout and every write packet run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Only stores the context and adapter; no connection is opened until connect(String, int).
     */
    BleConnectService(Context context, BluetoothAdapter bluetoothAdapter) {
        this.context = context;
        this.bluetoothAdapter = bluetoothAdapter;
    }

    /**
     * 连接
     *
     * @param deviceAddress 设备mac地址
     * @param connectDelay  连接自动停止时间
     */
    void connect(String deviceAddress, int connectDelay) {
        //已连接完成或正在连接时不进行反复连接
        if (bleConnectState == BleEnum.BleConnectState.CONNECTED || bleConnectState == BleEnum.BleConnectState.CONNECTING) {
            return;
        }
        // getRemoteDevice returns a device object for any well-formed address without checking
        // that the device is in range, and throws IllegalArgumentException for a malformed
        // address.
        bluetoothDevice = bluetoothAdapter.getRemoteDevice(deviceAddress);
        bleConnectState = BleEnum.BleConnectState.CONNECTING;
        if (bleConnectStateListener != null) {
            bleConnectStateListener.onConnectState(bluetoothDevice, bleConnectState);
        }

        // The timeout is posted before the client is opened, so it is already armed while the
        // worker thread connects and during any retry after a failure.
        handler.postDelayed(runnableStopConnect, connectDelay);
        connect();
    }

    /**
     * 连接蓝牙
     */
    private void connect() {
        // connectGatt runs on a new thread and bluetoothGatt is set from that thread; passing
        // false for autoConnect asks for a direct connection instead of waiting in the background.
        new Thread() {
            @Override
            public void run() {
                bluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothGattCallback);
            }
        }.start();
    }

    /**
     * 写数据
     *
     * @param bytes 要写入的数据
     */
    void write(byte[] bytes) {
        Log.d(BleConnectService.class.getSimpleName(), "write:" + Arrays.toString(bytes));
        // Only one message goes out at a time: a call made while an earlier message is still
        // sending is logged and otherwise ignored.
        if (!isSendData) {
            isSendData = true;
            //数据分包依次发送
            sendDataRunnable = new SendDataRunnable(bytes);
            // Posted with no delay, so even the first packet is sent on the handler's thread
            // rather than the caller's.
            handler.postDelayed(sendDataRunnable, 0);
        }
    }

    /**
     * The message currently being sent; run() reposts this same instance for every packet.
     */
    private SendDataRunnable sendDataRunnable;

    /**
     * Holds one message cut into packets and sends one packet per run, rescheduling itself every
     * 20 ms until the list is used up.
     */
    private class SendDataRunnable implements Runnable {
        private List<byte[]> listData = new ArrayList<>();
        private int currentSendFrequency = 0;

        SendDataRunnable(byte[] bytes) {
            // Worked example: 45 bytes give 45 / 20 = 2 full packets, bytes 0-19 and bytes 20-39.
            for (int i = 0; i < bytes.length / 20; i++) {
                byte[] btsTemp = new byte[20];
                System.arraycopy(bytes, i * 20, btsTemp, 0, 20);
                listData.add(btsTemp);
            }

            // The remainder 45 % 20 = 5 becomes a third, shorter packet copied from offset 45 / 20
            // * 20 = 40; a length that is a multiple of 20 adds no such packet.
            if (bytes.length % 20 != 0) {
                byte[] btsTemp = new byte[bytes.length % 20];
                System.arraycopy(bytes, bytes.length / 20 * 20, btsTemp, 0, btsTemp.length);
                listData.add(btsTemp);
            }
        }

        @Override
        public void run() {
            byte[] bytes = listData.get(currentSendFrequency);
            // With no characteristic or client the packet is skipped, but the index still
            // advances, so the sequence reaches its end and clears isSendData.
            if (writeCharacteristic != null && bluetoothGatt != null) {
                writeCharacteristic.setValue(bytes);
                bluetoothGatt.writeCharacteristic(writeCharacteristic);
            }
            currentSendFrequency++;
            // For the 45-byte example, packets go out at about 0, 20 and 40 ms; after the third,
            // the index equals the size 3 and sending stops.
            if (currentSendFrequency == listData.size()) {
                isSendData = false;
                handler.removeCallbacks(sendDataRunnable);
            } else {
                handler.postDelayed(sendDataRunnable, 20);
            }
        }
    }

    /**
     * 断开蓝牙连接
     */
    void disconnect() {
        // Does nothing when no client is held, so nothing is reported once the link has already
        // been released.
        if (bluetoothGatt != null) {
            // The listener hears DISCONNECTED at once, before the disconnect call is made.
            bleConnectState = BleEnum.BleConnectState.DISCONNECTED;
            if (bleConnectStateListener != null) {
                bleConnectStateListener.onConnectState(bluetoothDevice, bleConnectState);
            }
            bluetoothGatt.disconnect();
            if (bluetoothGatt != null) {
                bluetoothGatt.close();
                bluetoothGatt = null;
            }
        }
    }

    /**
     * 拿到返回数据
     */
    void addBleReadDataListener(BleReadDataListener bleReadDataListener) {
        this.bleReadDataListener = bleReadDataListener;
    }

    void removeBleReadDataListener() {
        this.bleReadDataListener = null;
    }

    /**
     * 拿到连接状态
     */
    void addBleConnectStateListener(BleConnectStateListener bleConnectStateListener) {
        this.bleConnectStateListener = bleConnectStateListener;
    }

    void removeBleConnectStateListener() {
        this.bleConnectStateListener = null;
    }

    /**
     * Null before the worker thread assigns it and after any close.
     */
    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    BleEnum.BleConnectState getBleConnectState() {
        return bleConnectState;
    }

    /**
     * After this call nothing more is reported, because both listeners are cleared; a later
     * connect(String, int) can still run, but its state changes go unheard until a listener is
     * added again.
     */
    public void close() {
        disconnect();
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        removeBleConnectStateListener();
        removeBleReadDataListener();
    }

    /**
     * Called from onCharacteristicChanged with the bytes of one notification.
     */
    public interface BleReadDataListener {
        void onReadData(BluetoothDevice bluetoothDevice, byte[] bytes);
    }

    /**
     * Called with each state this class sets: CONNECTING, CONNECTED, DISCONNECTED and
     * CONNECTION_FAILED.
     */
    public interface BleConnectStateListener {
        void onConnectState(BluetoothDevice bluetoothDevice, BleEnum.BleConnectState bleConnectState);
    }
}
