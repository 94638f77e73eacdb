/*
 * Parsed verifyLock answer; lockType is 0 when the reply has no lock_type key.
 */
package com.braviza.publiclock.entity.device;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of verifyLock: the lock may be added. lock_type 3 locks carry an IMEI.
 */
public class VerifyLockInfo {

    @SerializedName("lock_type")
    private int lockType;

    public int getLockType() {
        return lockType;
    }
}
