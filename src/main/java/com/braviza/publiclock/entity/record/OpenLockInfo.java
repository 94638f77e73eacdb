/*
 * Records one lock-opening entry: lock name, user name, unlock type, unlock time and a status
 * code. Gson maps these from JSON, and the class is Parcelable for passing between Android
 * components. unlockType and unlockTime are kept as raw strings with no parsing or conversion, so
 * any formatting is left to callers. The Parcelable part writes four strings and then one int, and
 * the Parcel constructor reads them back in exactly that order.
 */
package com.braviza.publiclock.entity.record;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OpenLockInfo implements Parcelable {

    @SerializedName("lock_name")
    private String lockName;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("unlock_type")
    private String unlockType;

    @SerializedName("unlock_time")
    private String unlockTime;

    /**
     * Comes from the JSON key status, and an absent key leaves the default 0.
     */
    @SerializedName("status")
    private int state;

    public String getLockName() {
        return lockName;
    }

    public void setLockName(String lockName) {
        this.lockName = lockName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUnlockType() {
        return unlockType;
    }

    public void setUnlockType(String unlockType) {
        this.unlockType = unlockType;
    }

    public String getUnlockTime() {
        return unlockTime;
    }

    public void setUnlockTime(String unlockTime) {
        this.unlockTime = unlockTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "OpenLockInfo{" +
                "lockName='" + lockName + '\'' +
                ", userName='" + userName + '\'' +
                ", unlockType=" + unlockType +
                ", unlockTime='" + unlockTime + '\'' +
                ", state=" + state +
                '}';
    }

    public OpenLockInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lockName);
        dest.writeString(this.userName);
        dest.writeString(this.unlockType);
        dest.writeString(this.unlockTime);
        dest.writeInt(this.state);
    }

    /**
     * Protected, so it can be reached from CREATOR, this package and subclasses. The reads follow
     * writeToParcel exactly, with state read last as an int.
     */
    protected OpenLockInfo(Parcel in) {
        this.lockName = in.readString();
        this.userName = in.readString();
        this.unlockType = in.readString();
        this.unlockTime = in.readString();
        this.state = in.readInt();
    }

    public static final Creator<OpenLockInfo> CREATOR = new Creator<OpenLockInfo>() {
        @Override
        public OpenLockInfo createFromParcel(Parcel source) {
            return new OpenLockInfo(source);
        }

        @Override
        public OpenLockInfo[] newArray(int size) {
            return new OpenLockInfo[size];
        }
    };
}
