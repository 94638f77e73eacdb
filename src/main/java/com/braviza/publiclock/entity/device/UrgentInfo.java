/*
 * Pairs a label name with a phone number, read by Gson from label_name and phone. It carries that
 * pair across Android components as a Parcelable whose write and read orders are kept identical.
 */
package com.braviza.publiclock.entity.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UrgentInfo implements Parcelable {
    /**
     * 标签名
     */
    @SerializedName("label_name")
    private String labelName;

    /**
     * 手机号
     */
    @SerializedName("phone")
    private String phone;

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        return "UrgentInfo{" +
                "labelName='" + labelName + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // labelName is written before phone, matching the reads in the Parcel constructor, and a
        // null string comes back as null.
        dest.writeString(this.labelName);
        dest.writeString(this.phone);
    }

    public UrgentInfo() {
    }

    protected UrgentInfo(Parcel in) {
        this.labelName = in.readString();
        this.phone = in.readString();
    }

    /**
     * The framework uses this to rebuild instances and arrays from a Parcel, so the field must
     * stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<UrgentInfo> CREATOR = new Parcelable.Creator<UrgentInfo>() {
        @Override
        public UrgentInfo createFromParcel(Parcel source) {
            return new UrgentInfo(source);
        }

        @Override
        public UrgentInfo[] newArray(int size) {
            return new UrgentInfo[size];
        }
    };
}
