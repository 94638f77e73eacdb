/*
 * Fingerprint credential data that Gson fills from JSON and that Android passes between components
 * as a Parcelable. The label can arrive in two fields, fingerprintLabels from the key
 * fingerprint_label and fingerprintLabel from a key of that exact name. Each label getter falls
 * back to the other field. The parcel write and the parcel constructor share one field order.
 */
package com.braviza.publiclock.entity.device;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class FingerprintInfo implements Parcelable {

    @SerializedName("fingerprint_id")
    private String fingerprintId;

    @SerializedName("fingerprint_label")
    private String fingerprintLabels;

    /**
     * The JSON key here is fg_status, not a name that follows the field.
     */
    @SerializedName("fg_status")
    private int fingerprintState;

    private String fingerprintLabel;

    private String enteringTime;


    public String getFingerprintId() {
        return fingerprintId;
    }

    public void setFingerprintId(String fingerprintId) {
        this.fingerprintId = fingerprintId;
    }

    public String getFingerprintLabels() {
        // Mirror of getFingerprintLabel with the preference reversed. When only one field is set,
        // both getters return it. When both are set, each getter returns its own field, so the two
        // can differ.
        return TextUtils.isEmpty(fingerprintLabels) ? fingerprintLabel : fingerprintLabels;
    }

    public void setFingerprintLabels(String fingerprintLabels) {
        this.fingerprintLabels = fingerprintLabels;
    }

    public int getFingerprintState() {
        return fingerprintState;
    }

    public void setFingerprintState(int fingerprintState) {
        this.fingerprintState = fingerprintState;
    }

    public String getFingerprintLabel() {
        // Prefers fingerprintLabel and falls back when it is null or empty: fingerprintLabel ""
        // with fingerprintLabels "Thumb" yields "Thumb".
        return TextUtils.isEmpty(fingerprintLabel) ? fingerprintLabels : fingerprintLabel;
    }

    public void setFingerprintLabel(String fingerprintLabel) {
        this.fingerprintLabel = fingerprintLabel;
    }

    public String getEnteringTime() {
        return enteringTime;
    }

    public void setEnteringTime(String enteringTime) {
        this.enteringTime = enteringTime;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the raw fields, not the fallback getters, so an empty label shows as empty here
        // even when a getter would fill it.
        return "FingerprintInfo{" +
                "fingerprintId='" + fingerprintId + '\'' +
                ", fingerprintLabels='" + fingerprintLabels + '\'' +
                ", fingerprintState=" + fingerprintState +
                ", fingerprintLabel='" + fingerprintLabel + '\'' +
                ", enteringTime='" + enteringTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two strings, an int, then two strings; the Parcel constructor must read them in this
        // same sequence, or the values shift into the wrong fields.
        dest.writeString(this.fingerprintId);
        dest.writeString(this.fingerprintLabels);
        dest.writeInt(this.fingerprintState);
        dest.writeString(this.fingerprintLabel);
        dest.writeString(this.enteringTime);
    }

    public FingerprintInfo() {
    }

    protected FingerprintInfo(Parcel in) {
        this.fingerprintId = in.readString();
        this.fingerprintLabels = in.readString();
        this.fingerprintState = in.readInt();
        this.fingerprintLabel = in.readString();
        this.enteringTime = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a parcel; newArray returns an array of nulls.
     */
    public static final Creator<FingerprintInfo> CREATOR = new Creator<FingerprintInfo>() {
        @Override
        public FingerprintInfo createFromParcel(Parcel source) {
            return new FingerprintInfo(source);
        }

        @Override
        public FingerprintInfo[] newArray(int size) {
            return new FingerprintInfo[size];
        }
    };
}
