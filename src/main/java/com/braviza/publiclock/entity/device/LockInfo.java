/*
 * Lock record that Gson fills from JSON and that Android passes between components as a
 * Parcelable. Identity rests only on lockId, which equals and hashCode both use. Several fields
 * take JSON keys unlike their own names, and the parcel write and the parcel constructor share one
 * fixed order of thirteen values.
 */
package com.braviza.publiclock.entity.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class LockInfo implements Parcelable {

    /**
     * The only field used by equals and hashCode, so it identifies the lock in sets and maps.
     */
    @SerializedName("lock_id")
    private String lockId;

    @SerializedName("lock_name")
    private String lockName;

    @SerializedName("lock_mac")
    private String lockMac;

    @SerializedName("lock_skey")
    private String lockSkey;

    @SerializedName("brand_id")
    private String brandId;

    @SerializedName("model")
    private String model;

    /**
     * firmware, role and battery have no annotation, so Gson matches them to keys spelled exactly
     * like the field names.
     */
    private String firmware;

    @SerializedName("lock_type")
    private int lockType;

    private String role;

    /**
     * The JSON key is binding_status, though the field is named for subscription.
     */
    @SerializedName("binding_status")
    private int subscribeState;

    /**
     * Filled from locking_status, the same key that LockSet maps to lockingStatus.
     */
    @SerializedName("locking_status")
    private int lockState;

    /**
     * Kept as a string, not as a number.
     */
    private String battery;

    /**
     * An int, so it reads 0 when the JSON has no customer_id.
     */
    @SerializedName("customer_id")
    private int customerId;

    /**
     * Gson and callers use this no-arg constructor; the Parcel constructor below serves only
     * CREATOR.
     */
    public LockInfo() {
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

    public String getLockSkey() {
        return lockSkey;
    }

    public void setLockSkey(String lockSkey) {
        this.lockSkey = lockSkey;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getSubscribeState() {
        return subscribeState;
    }

    public void setSubscribeState(int subscribeState) {
        this.subscribeState = subscribeState;
    }

    public int getLockState() {
        return lockState;
    }

    public void setLockState(int lockState) {
        this.lockState = lockState;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    @Override
    public boolean equals(Object o) {
        // Same reference returns true at once; then the exact runtime class must match, so a
        // subclass instance never equals a LockInfo.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LockInfo lockInfo = (LockInfo) o;
        // Compares only lockId: two records with the same id but different names or battery are
        // equal, and two with null ids are equal too.
        return Objects.equals(lockId, lockInfo.lockId);
    }

    @Override
    public int hashCode() {

        // Hashes lockId alone, to stay consistent with equals.
        return Objects.hash(lockId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nine strings and four ints in a fixed order that the Parcel constructor repeats; if the
        // two lists differ by one step, every later field gets the wrong value.
        dest.writeString(this.lockId);
        dest.writeString(this.lockName);
        dest.writeString(this.lockMac);
        dest.writeString(this.lockSkey);
        dest.writeString(this.brandId);
        dest.writeString(this.model);
        dest.writeString(this.firmware);
        dest.writeInt(this.lockType);
        dest.writeString(this.role);
        dest.writeInt(this.subscribeState);
        dest.writeInt(this.lockState);
        dest.writeString(this.battery);
        dest.writeInt(this.customerId);
    }

    /**
     * Reads back in the exact order writeToParcel used.
     */
    protected LockInfo(Parcel in) {
        this.lockId = in.readString();
        this.lockName = in.readString();
        this.lockMac = in.readString();
        this.lockSkey = in.readString();
        this.brandId = in.readString();
        this.model = in.readString();
        this.firmware = in.readString();
        this.lockType = in.readInt();
        this.role = in.readString();
        this.subscribeState = in.readInt();
        this.lockState = in.readInt();
        this.battery = in.readString();
        this.customerId = in.readInt();
    }

    /**
     * Android uses this to rebuild instances from a parcel; newArray returns an array of nulls.
     */
    public static final Creator<LockInfo> CREATOR = new Creator<LockInfo>() {
        @Override
        public LockInfo createFromParcel(Parcel source) {
            return new LockInfo(source);
        }

        @Override
        public LockInfo[] newArray(int size) {
            return new LockInfo[size];
        }
    };
}
