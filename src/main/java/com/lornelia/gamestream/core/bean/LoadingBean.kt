/*
 * Parcelable holder for loading-screen tips, images, a gif and a video (both typed LoadingGif),
 * carried through a Parcel.
 */
package com.lornelia.gamestream.core.bean

import android.os.Parcel
import android.os.Parcelable

data class LoadingBean(
        var loadingTips: MutableList<LoadingTips>?,
        var loadingImgs: MutableList<LoadingImgs>?,
        var loadingGif: LoadingGif?,
        var loadingVideo: LoadingGif?
) : Parcelable, INoProguard {
    /**
     * Reads fields in the exact order writeToParcel writes them; changing one order alone would
     * misassign data.
     */
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(LoadingTips),
            parcel.createTypedArrayList(LoadingImgs),
            parcel.readParcelable<LoadingGif>(LoadingGif::class.java.classLoader),
            parcel.readParcelable<LoadingGif>(LoadingGif::class.java.classLoader)
            ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(loadingTips)
        parcel.writeTypedList(loadingImgs)
        // The gif and video go through writeParcelable, so either may be null.
        parcel.writeParcelable(loadingGif, flags)
        parcel.writeParcelable(loadingVideo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android can rebuild LoadingBean from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<LoadingBean> {
        override fun createFromParcel(parcel: Parcel): LoadingBean {
            return LoadingBean(parcel)
        }

        override fun newArray(size: Int): Array<LoadingBean?> {
            return arrayOfNulls(size)
        }
    }
}
