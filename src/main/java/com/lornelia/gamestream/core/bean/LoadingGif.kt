/*
 * Parcelable description of one loading media item: title, integer type, content string and
 * platform.
 */
package com.lornelia.gamestream.core.bean

import android.os.Parcel
import android.os.Parcelable

data class LoadingGif(
        var title: String?,
        var type: Int,
        var content: String?,
        var platform:String?
) : Parcelable,INoProguard {
    /**
     * Reads string, int, string, string, matching the write order in writeToParcel.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * Strings may be null; writeString and readString carry null through.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(type)
        parcel.writeString(content)
        parcel.writeString(platform)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR lets Android rebuild LoadingGif, including inside LoadingBean's readParcelable
     * calls.
     */
    companion object CREATOR : Parcelable.Creator<LoadingGif> {
        override fun createFromParcel(parcel: Parcel): LoadingGif {
            return LoadingGif(parcel)
        }

        override fun newArray(size: Int): Array<LoadingGif?> {
            return arrayOfNulls(size)
        }
    }
}
