package com.dranotix.presencesdk

import android.os.Parcel
import android.os.Parcelable

/**
 * Types the SDK's modules hand to the host app: an order, and a venue location that travels in a
 * Parcel with it.
 */
interface PresenceModuleDelegate {

    class PresenceOrder(val orderId: String)

    data class LatLng(val latitude: Double, val longitude: Double) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeDouble(latitude)
            parcel.writeDouble(longitude)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<LatLng> {
                override fun createFromParcel(parcel: Parcel) = LatLng(parcel.readDouble(), parcel.readDouble())

                override fun newArray(size: Int) = arrayOfNulls<LatLng?>(size)
            }
        }
    }
}
