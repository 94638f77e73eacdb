/*
 * Carries a device's temporary password together with the owner's admin password and the lock_mcu
 * identifier, mapped by Gson from JSON and passable as a Parcelable. The admin password is kept in
 * its stored form and is only decrypted through AESUtils when getAdminPassword is called. The
 * setter, the Parcel methods and toString all handle that undecrypted text. The other fields pass
 * through unchanged, and the Parcel write order is mirrored exactly by the Parcel constructor.
 */
package com.braviza.publiclock.entity.device;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.braviza.publiclock.utils.AESUtils;

public class TemporaryPasswordInfo implements Parcelable {
    /**
     * 主人设备管理密码
     */
    @SerializedName("admin_pwd")
    private String adminPassword;

    /**
     * 设备唯一识别号
     */
    @SerializedName("lock_mcu")
    private String mcu;

    /**
     * 临时密码
     */
    @SerializedName("temp_pwd")
    private String password;

    /**
     * 临时密码时间
     */
    @SerializedName("valid_time")
    private String validTime;

    /**
     * Read from the JSON key status, and stays 0 when that key is absent.
     */
    @SerializedName("status")
    private int state;

    /**
     * Decrypts again on every call without caching the result. setAdminPassword stores its
     * argument unchanged, so it expects the same stored form that this method decrypts.
     */
    public String getAdminPassword() {
        return AESUtils.decryptString(adminPassword);
    }

    public void setAdminPassword(String adminPassword) {
        this.adminPassword = adminPassword;
    }

    public String getMcu() {
        return mcu;
    }

    public void setMcu(String mcu) {
        this.mcu = mcu;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @NonNull
    @Override
    public String toString() {
        return "TemporaryPasswordInfo{" +
                "adminPassword='" + adminPassword + '\'' +
                ", mcu='" + mcu + '\'' +
                ", password='" + password + '\'' +
                ", validTime='" + validTime + '\'' +
                ", state=" + state +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the stored admin password, not the decrypted one. These five writes must stay in
        // the same order as the reads in the Parcel constructor.
        dest.writeString(this.adminPassword);
        dest.writeString(this.mcu);
        dest.writeString(this.password);
        dest.writeString(this.validTime);
        dest.writeInt(this.state);
    }

    public TemporaryPasswordInfo() {
    }

    protected TemporaryPasswordInfo(Parcel in) {
        this.adminPassword = in.readString();
        this.mcu = in.readString();
        this.password = in.readString();
        this.validTime = in.readString();
        this.state = in.readInt();
    }

    public static final Parcelable.Creator<TemporaryPasswordInfo> CREATOR = new Parcelable.Creator<TemporaryPasswordInfo>() {
        @Override
        public TemporaryPasswordInfo createFromParcel(Parcel source) {
            return new TemporaryPasswordInfo(source);
        }

        @Override
        public TemporaryPasswordInfo[] newArray(int size) {
            return new TemporaryPasswordInfo[size];
        }
    };
}
