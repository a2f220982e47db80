/*
 * Carries six values through an Android Parcel. writeToParcel writes them, and the protected
 * Parcel constructor, reached through CREATOR, reads them back in the same order: int, string,
 * int, string, string, string.
 */
package com.lornelia.gamestream.core.io.connection;

import android.os.Parcel;
import android.os.Parcelable;

public class LogoutServiceRes implements Parcelable {

    private int idc_id;
    private String idc_name;
    private int ser_id;
    private String start_time, end_time;
    private String pay_code;

    /**
     * Leaves both ints at 0 and all four strings null until the setters run.
     */
    public LogoutServiceRes() {
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getIdc_id() {
        return idc_id;
    }

    public String getIdc_name() {
        return idc_name;
    }

    public String getPay_code() {
        return pay_code;
    }

    public int getSer_id() {
        return ser_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setIdc_id(int idc_id) {
        this.idc_id = idc_id;
    }

    public void setIdc_name(String idc_name) {
        this.idc_name = idc_name;
    }

    public void setPay_code(String pay_code) {
        this.pay_code = pay_code;
    }

    public void setSer_id(int ser_id) {
        this.ser_id = ser_id;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    /**
     * Android finds this public static field by the name CREATOR when rebuilding the object, so it
     * must keep that name and those modifiers.
     */
    public static final Creator<LogoutServiceRes> CREATOR = new Creator<LogoutServiceRes>() {
        @Override
        public LogoutServiceRes createFromParcel(Parcel parcel) {
            return new LogoutServiceRes(parcel);
        }

        @Override
        public LogoutServiceRes[] newArray(int i) {
            return new LogoutServiceRes[i];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must mirror the read order in the Parcel constructor. Swapping two
        // strings here would not fail, but would exchange, say, start_time and end_time after a
        // round trip.
        parcel.writeInt(idc_id);
        parcel.writeString(idc_name);
        parcel.writeInt(ser_id);
        parcel.writeString(start_time);
        parcel.writeString(end_time);
        parcel.writeString(pay_code);
    }


    protected LogoutServiceRes(Parcel in) {
        idc_id = in.readInt();
        idc_name = in.readString();
        ser_id = in.readInt();
        start_time = in.readString();
        end_time = in.readString();
        pay_code = in.readString();
    }
}
