package com.lornelia.cloud.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties, so instances can travel
 * in a Bundle or Intent.
 */
@Parcelize
data class RankCategory(
    val id: String,
    val rank_name: String
) : Parcelable
