package com.lornelia.cloud.bean

import android.os.Parcel
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelable from the constructor properties (what Parcelize would generate, written out), so
 * instances can travel in a Bundle or Intent.
 */
@Parcelize
data class RankCategory(
    val id: String,
    val rank_name: String
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(rank_name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RankCategory> {
        override fun createFromParcel(source: Parcel): RankCategory =
            RankCategory(source.readString() ?: "", source.readString() ?: "")

        override fun newArray(size: Int): Array<RankCategory?> = arrayOfNulls(size)
    }
}
