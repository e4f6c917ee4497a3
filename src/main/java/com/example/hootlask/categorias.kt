package com.example.hootlask

import android.os.Parcel
import android.os.Parcelable

/**
 * One tile of the grids: image holds a drawable id (Int) or the path of a cached file (String).
 */
class categorias(var image: Any?, val name: String?) : Parcelable {

    // writeValue tags the value with its type, so an Int comes back as an Int and a String as a
    // String.
    constructor(parcel: Parcel) : this(
        parcel.readValue(categorias::class.java.classLoader),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(image)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<categorias> {
        override fun createFromParcel(parcel: Parcel): categorias {
            return categorias(parcel)
        }

        override fun newArray(size: Int): Array<categorias?> {
            return arrayOfNulls(size)
        }
    }
}
