/*
 * Lock settings that Gson fills from JSON: locking, pry and push status, each mapped from a
 * snake_case key. It is not Parcelable, unlike the other device records.
 */
package com.braviza.publiclock.entity.device;

import com.google.gson.annotations.SerializedName;

public class LockSet {

    @SerializedName("locking_status")
    private int lockingStatus;

    @SerializedName("pry_status")
    private int pryStatus;

    /**
     * A string, unlike the two int statuses above, so it reads null rather than 0 when its key is
     * absent.
     */
    @SerializedName("push_status")
    private String pushStatus;

    public int getLockingStatus() {
        return lockingStatus;
    }

    public void setLockingStatus(int lockingStatus) {
        this.lockingStatus = lockingStatus;
    }

    public int getPryStatus() {
        return pryStatus;
    }

    public void setPryStatus(int pryStatus) {
        this.pryStatus = pryStatus;
    }

    public String getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(String pushStatus) {
        this.pushStatus = pushStatus;
    }

    @Override
    public String toString() {
        return "LockSet{" +
                "lockingStatus=" + lockingStatus +
                ", pryStatus=" + pryStatus +
                ", pushStatus='" + pushStatus + '\'' +
                '}';
    }
}
