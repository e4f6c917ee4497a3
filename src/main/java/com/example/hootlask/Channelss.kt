/*
 * Carries one channel entry as nine nullable strings through an Android Parcel. The Parcel
 * constructor reads the values back in the same order that writeToParcel writes them. CREATOR is
 * the object Android calls to rebuild single instances or arrays of them.
 */
package com.example.hootlask

import android.os.Parcel
import android.os.Parcelable

class Channelss(
    val channel: String?,
    val category: String?,
    val logo: String?,
    val keyId: String?,
    val key: String?,
    val clave: String?,
    val stream: String?,
    val referrer: String?,
    val userAgent: String?
) : Parcelable {

    /**
     * Each readString call takes the next value in sequence. If this order differed from
     * writeToParcel, every later field would come back shifted.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Any field added or reordered here needs the same change in the Parcel constructor above.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channel)
        parcel.writeString(category)
        parcel.writeString(logo)
        parcel.writeString(keyId)
        parcel.writeString(key)
        parcel.writeString(clave)
        parcel.writeString(stream)
        parcel.writeString(referrer)
        parcel.writeString(userAgent)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Channelss> {
        override fun createFromParcel(parcel: Parcel): Channelss {
            return Channelss(parcel)
        }

        override fun newArray(size: Int): Array<Channelss?> {
            return arrayOfNulls(size)
        }
    }
}
