/*
 * Parcelable value holding an order's identifiers and an optional location. writeToParcel writes
 * the fields in a fixed order, and Creator.createFromParcel must read them back in exactly that
 * order. Any field added or reordered has to change both sides together.
 */
package com.dranotix.presencesdk.event_tickets

import android.os.Parcel
import android.os.Parcelable
import com.dranotix.presencesdk.PresenceModuleDelegate

internal data class Order (
    val orderId: String?,
    val displayOrderId: String?,
    val encodedOrderId: String?,
    val legacyOrderId: String?,
    val latLng: PresenceModuleDelegate.LatLng?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(displayOrderId)
        parcel.writeString(encodedOrderId)
        parcel.writeString(legacyOrderId)

        // An int flag, 1 or 0, comes before the location so the reader knows whether a LatLng
        // follows.
        if (latLng != null) {
            parcel.writeInt(1)
            latLng.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<Order> {
        /**
         * Reads the four strings in write order, then the flag. A nonzero flag reads the LatLng
         * through its own CREATOR; zero gives null.
         */
        override fun createFromParcel(parcel: Parcel) = Order(
            orderId = parcel.readString(),
            displayOrderId = parcel.readString(),
            encodedOrderId = parcel.readString(),
            legacyOrderId = parcel.readString(),
            latLng = if (parcel.readInt() != 0) PresenceModuleDelegate.LatLng.CREATOR.createFromParcel(parcel) else null
        )

        override fun newArray(size: Int) = arrayOfNulls<Order>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Order> = Creator()
    }

}
