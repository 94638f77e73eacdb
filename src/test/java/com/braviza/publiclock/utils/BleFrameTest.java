/*
 * Checks BleAnswerUtils on frames built by BleInstructionsUtils. A 24-byte deviceVerify frame
 * splits into a 20-byte header packet and a 4-byte tail, and only the exact whole frame counts as
 * complete. One flipped body bit turns the execute state from 0x12 into 0x01.
 */
package com.braviza.publiclock.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The frame rules BluetoothModel rests on: header packets, complete frames, the checksum.
 * Under Robolectric like the other tests, because the JVM lets only one class loader load the
 * native checksum library.
 */
@RunWith(RobolectricTestRunner.class)
public class BleFrameTest {

    // 16-byte body: a 24-byte frame, sent as 20 + 4.
    private final byte[] frame = BleInstructionsUtils.deviceVerify(7, new byte[16]);

    @Test
    public void headerPacketIsRecognised() {
        // The first 20 bytes pass as a header packet and the 4-byte tail does not.
        assertTrue(BleAnswerUtils.isBaotouData(Arrays.copyOf(frame, 20)));
        assertFalse(BleAnswerUtils.isBaotouData(Arrays.copyOfRange(frame, 20, 24)));
        // A frame that fits one packet is its own header, but not when cut short.
        byte[] small = BleInstructionsUtils.readData(7, 0x20, 12345);
        // The single-packet readData frame is a header, but one byte shorter it is not, so the
        // header check depends on more than the leading bytes.
        assertTrue(BleAnswerUtils.isBaotouData(small));
        assertFalse(BleAnswerUtils.isBaotouData(Arrays.copyOf(small, small.length - 1)));
        // The command code, 7 here, is read from the header packet alone.
        assertEquals(7, BleAnswerUtils.getCmdCode(Arrays.copyOf(frame, 20)));
    }

    @Test
    public void onlyTheWholeFrameIsComplete() {
        assertFalse(BleAnswerUtils.isAnswerDataComplete(Arrays.copyOf(frame, 20)));
        assertTrue(BleAnswerUtils.isAnswerDataComplete(frame));
        // A stray packet appended after the answer does not dispatch it again.
        assertFalse(BleAnswerUtils.isAnswerDataComplete(Arrays.copyOf(frame, 28)));
    }

    @Test
    public void checksumMismatchIsAValidationFailure() {
        assertEquals(0x12, BleAnswerUtils.getExecuteState(frame));
        byte[] damaged = frame.clone();
        // Flipping bit 0 of byte 10, inside the body, breaks the checksum, and getExecuteState
        // reports 0x01 instead of the frame's own 0x12.
        damaged[10] ^= 1;
        assertEquals(0x01, BleAnswerUtils.getExecuteState(damaged));
    }
}
