/*
 * Holds one lock member as the server sends it and carries it across a Parcel. Gson fills the
 * fields from the snake_case keys. The Parcelable methods copy the same seven fields in one fixed
 * order. Equality and hashing look only at userId, so a list or set treats two copies of the same
 * user with different labels or dates as one entry.
 */
package com.braviza.publiclock.entity.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A member of a lock. userType: 1 permanent, 2 limited, 3 cyclic; userState: 0 invalid, 1 valid, 2 deleted.
 * Members are equal when they have the same user id.
 */
public class LockMember implements Parcelable {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("user_label")
    private String userLabel;

    @SerializedName("user_type")
    private int userType;

    @SerializedName("user_status")
    private int userState;

    /**
     * "yyyy-MM-dd", for limited and cyclic members.
     */
    @SerializedName("user_startime")
    private String startTime;

    @SerializedName("user_stoptime")
    private String stopTime;

    /**
     * Week days such as "1,5", 1 = Monday .. 7 = Sunday, for cyclic members.
     */
    @SerializedName("user_cycletime")
    private String cycle;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserLabel() {
        return userLabel;
    }

    public void setUserLabel(String userLabel) {
        this.userLabel = userLabel;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    /**
     * Two members with a null userId are equal, and a member never equals a subclass instance,
     * because the classes are compared exactly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return userId != null ? userId.equals(((LockMember) o).userId) : ((LockMember) o).userId == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null userId gives 0, so all such members share one hash bucket.
        return userId != null ? userId.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here must match the order read in LockMember(Parcel); a field added to
        // one must be added at the same place in the other, or every later field is read from the
        // wrong slot.
        dest.writeString(this.userId);
        dest.writeString(this.userLabel);
        dest.writeInt(this.userType);
        dest.writeInt(this.userState);
        dest.writeString(this.startTime);
        dest.writeString(this.stopTime);
        dest.writeString(this.cycle);
    }

    public LockMember() {
    }

    /**
     * Reads back in writeToParcel's order: two strings, two ints, three strings.
     */
    protected LockMember(Parcel in) {
        this.userId = in.readString();
        this.userLabel = in.readString();
        this.userType = in.readInt();
        this.userState = in.readInt();
        this.startTime = in.readString();
        this.stopTime = in.readString();
        this.cycle = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild members from a Parcel; without it,
     * unparcelling throws.
     */
    public static final Creator<LockMember> CREATOR = new Creator<LockMember>() {
        @Override
        public LockMember createFromParcel(Parcel source) {
            return new LockMember(source);
        }

        @Override
        public LockMember[] newArray(int size) {
            return new LockMember[size];
        }
    };
}
