/*
 * Gson-mapped authorization record that ties an accredit id and time to a lock's id, name and MAC.
 * The @SerializedName keys must match the snake_case JSON names. The plain accredit field has no
 * annotation, so Gson fills it from a key named "accredit".
 */
package com.braviza.publiclock.entity.device;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AccreditInfo {

    private String accredit;

    @SerializedName("accredit_id")
    private String accreditId;

    @SerializedName("accredit_time")
    private String accreditTime;

    @SerializedName("lock_id")
    private String lockId;

    @SerializedName("lock_name")
    private String lockName;

    @SerializedName("lock_mac")
    private String lockMac;

    public String getAccredit() {
        return accredit;
    }

    public void setAccredit(String accredit) {
        this.accredit = accredit;
    }

    public String getAccreditId() {
        // Falls back to accredit when accreditId is null or empty, so an id is returned whichever
        // key the payload carried; accredit_id "" with accredit "7" yields "7".
        return TextUtils.isEmpty(accreditId) ? accredit : accreditId;
    }

    public void setAccreditId(String accreditId) {
        this.accreditId = accreditId;
    }

    public String getAccreditTime() {
        return accreditTime;
    }

    public void setAccreditTime(String accreditTime) {
        this.accreditTime = accreditTime;
    }

    public String getLockId() {
        return lockId;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public String getLockName() {
        return lockName;
    }

    public void setLockName(String lockName) {
        this.lockName = lockName;
    }

    public String getLockMac() {
        return lockMac;
    }

    public void setLockMac(String lockMac) {
        this.lockMac = lockMac;
    }
}
