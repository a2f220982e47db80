/*
 * Lets a record of title, content and platform pass through an Android Parcel. The parcel
 * constructor reads the three strings in the order writeToParcel writes them.
 */
package com.lornelia.gamestream.core.bean

import android.os.Parcel
import android.os.Parcelable

data class LoadingTips(var title: String?, var content: String?,var platform: String?) : Parcelable,INoProguard {
    /**
     * Reads title, then content, then platform; a null written by writeString is read back as
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(platform)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoadingTips> {
        override fun createFromParcel(parcel: Parcel): LoadingTips {
            return LoadingTips(parcel)
        }

        override fun newArray(size: Int): Array<LoadingTips?> {
            return arrayOfNulls(size)
        }
    }
}
