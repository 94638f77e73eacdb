/*
 * Connects the app's BleManager to a BleLock on MAC and runs the lock protocol through it. Each
 * test first does the 0x11/0x12 handshake for a session key, then exchanges frames encrypted with
 * vectors built from both random numbers, the MAC and a command code. Answers arrive as
 * BluetoothReadDataEvents in the received list, and awaitFrame joins them from the last header
 * packet until BleAnswerUtils calls the frame complete. handshake sets the random numbers and
 * lastAnswer, which vectors and the tests read, so it must run before any vectors call.
 */
package com.braviza.publiclock.utils;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.braviza.publiclock.entity.ble.BleEnum;
import com.braviza.publiclock.eventbus.BluetoothReadDataEvent;
import com.braviza.publiclock.stub.BleLock;
import com.braviza.publiclock.ui.base.ble.BleManager;
import com.braviza.publiclock.ui.base.model.BluetoothModel;
import com.braviza.publiclock.ui.base.presenter.IBluetoothPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's BleManager connected to the stand-in lock: frames built by the utils go out in
 * 20-byte packets, the answers come back as BluetoothReadDataEvents and the utils read them.
 */
@RunWith(RobolectricTestRunner.class)
public class BleProtocolTest {

    /**
     * One address serves the BleLock, the connection, the vectors and Probe's device, so all of
     * them refer to the same lock.
     */
    private static final String MAC = "AA:BB:CC:00:11:22";

    private BleLock lock;
    /**
     * Filled on the main thread by onReadData; exchange clears it before each send, so only
     * packets of that answer get joined.
     */
    private final List<byte[]> received = new ArrayList<>();
    /**
     * The app and device random numbers are set by handshake, and vectors derives every later key
     * vector from them.
     */
    private int appRandomNumber;
    private int deviceRandomNumber;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        // The BleLock answers at MAC and keeps the packets, commands and open count that the tests
        // assert on.
        lock = new BleLock(application, MAC);
        // The Application initialised BleManager before the phone's Bluetooth LE was switched on.
        BleManager.getInstance().close();
        // close then init starts BleManager over on this test's application; tearDown closes it
        // again, so every test starts from the same state.
        BleManager.getInstance().init(application);
        // The test registers before connecting so that no packet arrives without a subscriber.
        EventBus.getDefault().register(this);
        BleManager.getInstance().connect(MAC);
        // Waits up to ten seconds for the connection, idling the main looper meanwhile.
        await(() -> BleManager.getInstance().isConnected(MAC));
    }

    @After
    public void tearDown() {
        // Unregistering stops this test instance from collecting packets meant for later tests on
        // the global EventBus.
        EventBus.getDefault().unregister(this);
        BleManager.getInstance().close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadData(BluetoothReadDataEvent event) {
        received.add(event.getBuffer());
    }

    @Test
    public void handshakeGivesTheSessionKeyTheLockAgreesWith() {
        // With cmdCode 0, the 0x11 read goes out as code 0 and the 0x12 verify as code 1.
        byte[] sessionKey = handshake(0, "208009");

        // 0x11 is 13 bytes, 0x12 (16-byte body) 24: 20 + 4.
        assertEquals(Arrays.asList(13, 20, 4), sizes(lock.packets));
        // The lock saw exactly the two handshake commands, in order.
        assertEquals(Arrays.asList(0x11, 0x12), lock.commands);
        // The verify code in the 0x12 answer decrypts with the session key and an all-zero 16-byte
        // vector.
        byte[] code = BleAnswerUtils.getVerifyCode(lastAnswer);
        assertEquals("response bound", new String(AESUtils.decryptByte(code, sessionKey, new byte[16])));

        // Once the admin password is no longer the default, the code does not decrypt to it.
        lock.adminPassword = "135790";
        // The second handshake uses codes 2 and 3 and still the old password, so its session key
        // comes from a password the lock no longer holds.
        sessionKey = handshake(2, "208009");
        byte[] wrong = AESUtils.decryptByte(BleAnswerUtils.getVerifyCode(lastAnswer), sessionKey, new byte[16]);
        // decryptByte may return null when the bytes do not decrypt, so either null or a different
        // text passes.
        assertTrue(wrong == null || !"response bound".equals(new String(wrong)));
    }

    @Test
    public void unlockIsAnsweredAsOpenedAndTheCloseIsReported() {
        byte[] key = handshake(0, "208009");

        // UnlockModel reads the 0x18 answer's result from the raw frame.
        byte[] answer = exchange(BleInstructionsUtils.calibrateTime(2, key, vectors(2)));
        // The 0x18 answer's result is read from the raw frame without decrypting it, and 0 is
        // expected.
        assertEquals(0, BleAnswerUtils.getDataTransmissionCmd(answer));

        // switchLock goes out as code 3 and with a null for its fourth argument.
        answer = exchange(BleInstructionsUtils.switchLock(3, 1, 0, null, key, vectors(3)));
        // The answer has execute state 0 and echoes code 3.
        assertEquals(0, BleAnswerUtils.getExecuteState(answer));
        assertEquals(3, BleAnswerUtils.getCmdCode(answer));
        // AddLockModel decodes with its cmdCode already advanced to 4.
        byte[] plain = BleAnswerUtils.answerDataTransmission(answer, key, vectors(4));
        // The decrypted answer is command 0xB1 with result 0 at offset 1, and openCount shows the
        // lock opened exactly once.
        assertEquals(0xB1, BleAnswerUtils.getDataTransmissionCmd(plain));
        assertEquals(0, BleAnswerUtils.getDataTransmissionRet(plain, 1));
        assertEquals(1, lock.openCount);

        // Cleared first, so awaitFrame joins only the unsolicited report and not packets of
        // earlier answers.
        received.clear();
        lock.report(0x13, 0);
        answer = awaitFrame();
        // A report has execute state 0x91 and a command code the lock chose, so its vectors are
        // built from the code read out of the frame.
        assertEquals(0x91, BleAnswerUtils.getExecuteState(answer));
        assertNotEquals(4, BleAnswerUtils.getCmdCode(answer));
        plain = BleAnswerUtils.answerDataTransmission(answer, key, vectors(BleAnswerUtils.getCmdCode(answer)));
        // The plaintext is a complete 0xE2 transmission whose lock state is the 0x13 passed to
        // report.
        assertTrue(BleAnswerUtils.isDataTransmissionComplete(plain));
        assertEquals(0xE2, BleAnswerUtils.getDataTransmissionCmd(plain));
        assertEquals(0x13, BleAnswerUtils.getLockState(plain));
    }

    @Test
    public void bluetoothModelReassemblesAnAnswerAndMapsItToItsCommand() {
        // Code 2 is mapped to 0x0B before registering, as a model does before it sends a command.
        byte[] key = handshake(0, "208009");
        Probe presenter = new Probe();
        ProbeModel model = new ProbeModel(presenter);
        model.expect(2, 0x0B);
        model.registerEventBus();
        try {
            // A packet before any header is dropped.
            EventBus.getDefault().post(new BluetoothReadDataEvent(presenter.getDevice(), new byte[]{1, 2, 3}));
            // Idling delivers the posted stray packet; answers stays empty because no header
            // packet came before it.
            shadowOf(getMainLooper()).idle();
            assertTrue(model.answers.isEmpty());

            // The NB data (IMEI, IMSI, IP) comes back in several packets.
            BleManager.getInstance().sendData(MAC, BleInstructionsUtils.readSystemData(2, 0x0C, key, vectors(2)));
            // Waits until BluetoothModel has reassembled the answer and dispatched it to
            // onReadData.
            await(() -> !model.answers.isEmpty());
            byte[] answer = model.answers.get(0);
            // Longer than one 20-byte packet, so the model joined several packets.
            assertTrue(answer.length > 20);
            // cmd 0x0B comes from the mapping for code 2, and getCmdCode is now 3, one past the
            // code the request used.
            assertEquals(0x0B, model.cmd);
            assertEquals(3, model.getCmdCode());
            // Decrypted with vectors(2), the code the readSystemData request was sent with.
            byte[] plain = BleAnswerUtils.answerDataTransmission(answer, key, vectors(2));
            // Plaintext bytes 7 to 21 hold a 15-character ASCII string.
            assertEquals("861234567890123", DataConvertUtils.asciiToString(Arrays.copyOfRange(plain, 7, 22)));
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving the model subscribed
            // to the global EventBus.
            model.unregisterEventBus();
        }
    }

    /** The smallest presenter a BluetoothModel needs: the lock it talks to. */
    private static class Probe implements IBluetoothPresenter {
        @Override
        public BluetoothDevice getDevice() {
            // The model gets the lock's device through the presenter, resolved from MAC by the
            // default adapter.
            return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        }

        @Override
        public void onSwitchState(BleEnum.BleSwitchState state) {
        }

        @Override
        public void onScanState(BleEnum.BleScanState state) {
        }

        @Override
        public void onScanDevice(BluetoothDevice device) {
        }

        @Override
        public void onConnectState(BluetoothDevice device, BleEnum.BleConnectState state) {
        }

        @Override
        public void onRequestSuccess() {
        }

        @Override
        public void onRequestFail(int code, boolean showToast) {
        }
    }

    /**
     * Records every answer BluetoothModel dispatches, together with the command it mapped the
     * answer to.
     */
    private static class ProbeModel extends BluetoothModel<Probe> {
        final List<byte[]> answers = new ArrayList<>();
        int cmd;

        ProbeModel(Probe presenter) {
            super(presenter);
        }

        /** As the app's models do before they send a command. */
        void expect(int cmdCode, int cmd) {
            // cmdCode and mapCmdCodeAndCmd are inherited from BluetoothModel, which reads them
            // when it dispatches an answer.
            this.cmdCode = cmdCode;
            mapCmdCodeAndCmd.put(cmdCode, cmd);
        }

        @Override
        protected void onReadData(BluetoothDevice device, int executeState, int cmd, byte[] buffer) {
            // A nonzero execute state fails the test right where the answer is dispatched.
            assertEquals(0, executeState);
            this.cmd = cmd;
            answers.add(buffer);
        }
    }

    /**
     * Set by handshake to the 0x12 answer, whose verify code the first test decrypts.
     */
    private byte[] lastAnswer;

    /** 0x11 then 0x12, as AddLockModel sends them; returns the session key. */
    private byte[] handshake(int cmdCode, String password) {
        // Each handshake draws a fresh app random number, and vectors uses it until the next
        // handshake.
        appRandomNumber = BleDataUtils.getAppRandomNumber();
        byte[] answer = exchange(BleInstructionsUtils.readData(cmdCode, 0x20, appRandomNumber));
        assertEquals(0, BleAnswerUtils.getExecuteState(answer));
        assertEquals(cmdCode, BleAnswerUtils.getCmdCode(answer));
        // 0x20 is echoed back as the read's identification byte.
        assertEquals(0x20, BleAnswerUtils.getReadDataToIdentification(answer));
        // The device random number must be stored before vectors(cmdCode + 1) is called below,
        // because the vectors depend on it.
        deviceRandomNumber = BleAnswerUtils.getDeviceRandomNumber(answer);

        // The session key is derived from the verify's code (cmdCode + 1), the app random number
        // and the password, with vectors for that same code; so for cmdCode 0 both use code 1.
        byte[] sessionKey = BleDataUtils.getSessionKey(
                BleDataUtils.getSessionKeySecretKey(cmdCode + 1, appRandomNumber, password), vectors(cmdCode + 1));
        // The session key itself goes out as the 16-byte deviceVerify body, making the 24-byte
        // frame seen in the first test.
        lastAnswer = exchange(BleInstructionsUtils.deviceVerify(cmdCode + 1, sessionKey));
        assertEquals(0, BleAnswerUtils.getExecuteState(lastAnswer));
        return sessionKey;
    }

    private byte[] vectors(int cmdCode) {
        // Both sides must build vectors from the same code, random numbers and MAC, otherwise
        // decryption yields other bytes or null.
        return BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, MAC);
    }

    private byte[] exchange(byte[] frame) {
        // Cleared before sending, so leftovers of an earlier answer cannot be joined onto this
        // one.
        received.clear();
        BleManager.getInstance().sendData(MAC, frame);
        return awaitFrame();
    }

    /** The answer put together from the received packets, as BluetoothModel does. */
    private byte[] awaitFrame() {
        // A one-element array lets the polling lambda hand the joined frame back out.
        byte[][] frame = new byte[1][];
        await(() -> {
            // The frame is rebuilt from the whole list on every poll: each header packet starts
            // over, and packets before any header are dropped.
            byte[] buffer = null;
            for (byte[] packet : received) {
                if (BleAnswerUtils.isBaotouData(packet)) {
                    buffer = packet;
                } else if (buffer != null) {
                    byte[] joined = Arrays.copyOf(buffer, buffer.length + packet.length);
                    System.arraycopy(packet, 0, joined, buffer.length, packet.length);
                    buffer = joined;
                }
            }
            frame[0] = buffer;
            // Polling goes on until the joined bytes form a complete answer, at most ten seconds.
            return buffer != null && BleAnswerUtils.isAnswerDataComplete(buffer);
        });
        return frame[0];
    }

    private static List<Integer> sizes(List<byte[]> packets) {
        List<Integer> sizes = new ArrayList<>();
        for (byte[] packet : packets) {
            sizes.add(packet.length);
        }
        return sizes;
    }

    private static void await(BooleanSupplier done) {
        // The ten-second deadline is checked on every poll.
        long end = System.currentTimeMillis() + 10000;
        // The first idle delivers events already queued before the first check.
        shadowOf(getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // idleFor runs main-looper tasks due within 20 ms, including MAIN-mode EventBus
            // deliveries that fill received.
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }
}
