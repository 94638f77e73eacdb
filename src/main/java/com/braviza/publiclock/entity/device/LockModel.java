/*
 * Pairs a lock type code with a model string. Gson fills it from JSON, and Android passes it
 * between components as a Parcelable, writing the int before the string and reading them back in
 * that order.
 */
package com.braviza.publiclock.entity.device;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class LockModel implements Parcelable {

    @SerializedName("lock_type")
    private int lockType;

    /**
     * Not annotated, so Gson matches it to the key "model".
     */
    private String model;

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @NonNull
    @Override
    public String toString() {
        return "LockModel{" +
                "lockType=" + lockType +
                ", model='" + model + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes first and the string second; the Parcel constructor reads them in that same
        // order.
        dest.writeInt(this.lockType);
        dest.writeString(this.model);
    }

    public LockModel() {
    }

    /**
     * Any change to this order must match writeToParcel.
     */
    protected LockModel(Parcel in) {
        this.lockType = in.readInt();
        this.model = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a parcel; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<LockModel> CREATOR = new Parcelable.Creator<LockModel>() {
        @Override
        public LockModel createFromParcel(Parcel source) {
            return new LockModel(source);
        }

        @Override
        public LockModel[] newArray(int size) {
            return new LockModel[size];
        }
    };
}
