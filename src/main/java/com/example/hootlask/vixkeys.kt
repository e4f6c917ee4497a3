package com.example.hootlask

import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView

data class vixkeys(var img: Any?, val url:String?) : Parcelable{
    /**
     * Not written to the parcel, so a restored instance has NO_POSITION.
     */
    var adapterPosition: Int = RecyclerView.NO_POSITION
    constructor(parcel: Parcel) : this(
        parcel.readString(), // img
        parcel.readString() // url
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // img is written as text, so it is always a String after unparceling, and a null img comes
        // back as the text "null".
        parcel.writeString(img.toString()) // img
        parcel.writeString(url) // url
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<vixkeys> {
        override fun createFromParcel(parcel: Parcel): vixkeys {
            return vixkeys(parcel)
        }

        override fun newArray(size: Int): Array<vixkeys?> {
            return arrayOfNulls(size)
        }
    }

}
