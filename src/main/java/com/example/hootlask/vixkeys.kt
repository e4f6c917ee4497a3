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
        parcel.readValue(vixkeys::class.java.classLoader), // img
        parcel.readString() // url
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags img with its type, so null, an Int or a String comes back as it was.
        parcel.writeValue(img) // img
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
