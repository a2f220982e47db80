/*
 * Lets a record of title, type, content and platform pass through an Android Parcel. The parcel
 * constructor must read the fields in the same order that writeToParcel writes them.
 */
package com.lornelia.gamestream.core.bean

import android.os.Parcel
import android.os.Parcelable

data class LoadingImgs(var title: String?, var type: Int, var content: String?,var platform: String?) : Parcelable ,INoProguard{
    /**
     * The read order is string, int, string, string, the same order writeToParcel uses; any
     * mismatch shifts every later read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(type)
        parcel.writeString(content)
        parcel.writeString(platform)
    }

    /**
     * Zero means the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoadingImgs> {
        override fun createFromParcel(parcel: Parcel): LoadingImgs {
            return LoadingImgs(parcel)
        }

        override fun newArray(size: Int): Array<LoadingImgs?> {
            return arrayOfNulls(size)
        }
    }
}
