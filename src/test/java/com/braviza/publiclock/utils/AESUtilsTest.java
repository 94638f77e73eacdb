/*
 * Checks AESUtils's string helpers. encryptStringWithoutVectors gives the same ciphertext for the
 * same input every time, and decryptString gives the input back. Null input, and text that is not
 * a ciphertext, give null.
 */
package com.braviza.publiclock.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/**
 * The app-to-server strings: deterministic, reversible, null on what does not decrypt.
 */
@RunWith(RobolectricTestRunner.class)
public class AESUtilsTest {

    @Test
    public void stringRoundTrip() {
        String secret = AESUtils.encryptStringWithoutVectors("208009_15");
        assertNotEquals("208009_15", secret);
        assertEquals(secret, AESUtils.encryptStringWithoutVectors("208009_15"));
        // The scan test joins a URL and this ciphertext with "&", so the ciphertext must never
        // contain one.
        assertFalse(secret.contains("&"));
        assertEquals("208009_15", AESUtils.decryptString(secret));
    }

    @Test
    public void badInputGivesNull() {
        assertNull(AESUtils.decryptString("not a ciphertext"));
        assertNull(AESUtils.decryptString(null));
        assertNull(AESUtils.encryptStringWithoutVectors(null));
    }
}
