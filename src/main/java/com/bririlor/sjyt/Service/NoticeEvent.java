/*
 * Parcelable wrapper around one int, so the value can be put into an Intent or Bundle.
 */
package com.bririlor.sjyt.Service;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeEvent implements Parcelable {
    public int info;
    public int getInfo() {
        return info;
    }
    public void setInfo(int info) {
        this.info = info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor: each value written here is read there in the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.info);
    }


    public NoticeEvent() {
    }

    protected NoticeEvent(Parcel in) {
        this.info = in.readInt();
    }

    /**
     * The Parcelable mechanism looks up this static CREATOR field to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<NoticeEvent> CREATOR = new Parcelable.Creator<NoticeEvent>() {
        @Override
        public NoticeEvent createFromParcel(Parcel source) {
            return new NoticeEvent(source);
        }

        @Override
        public NoticeEvent[] newArray(int size) {
            return new NoticeEvent[size];
        }
    };
}
