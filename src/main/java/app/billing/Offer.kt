/*
 * Describes a single offer: the SKU it discounts, the SKU sold instead, its type, whether it was
 * notified and the dates it is valid. It implements Parcelable by hand, so writeToParcel and
 * CREATOR must agree on field order. Each date is flattened into three ints for year, month and
 * day.
 */
package app.billing

import android.os.Parcel
import android.os.Parcelable
import kotlinx.datetime.LocalDate as Date

data class Offer(
    val offerId: String,
    val originalSku: String,
    val originalSkuLabel: Int,
    val offerSku: String,
    val offerType: OfferType,
    val wasNotified: Boolean,
    val validFrom: Date,
    val validUntil: Date
) : Parcelable {
    companion object {
        /** Reads the fields in the order writeToParcel writes them. */
        @JvmField
        val CREATOR: Parcelable.Creator<Offer> = object : Parcelable.Creator<Offer> {
            // The !! calls throw if a string slot holds null, valueOf throws on an unknown type
            // name, and any non-zero int reads back as true.
            override fun createFromParcel(parcel: Parcel) = Offer(
                parcel.readString()!!, parcel.readString()!!, parcel.readInt(), parcel.readString()!!,
                OfferType.valueOf(parcel.readString()!!), parcel.readInt() != 0,
                Date(parcel.readInt(), parcel.readInt(), parcel.readInt()),
                Date(parcel.readInt(), parcel.readInt(), parcel.readInt())
            )

            override fun newArray(size: Int) = arrayOfNulls<Offer>(size)
        }
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes twelve values in a fixed order; adding a field means changing this method and
     * createFromParcel together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(offerId)
            writeString(originalSku)
            writeInt(originalSkuLabel)
            writeString(offerSku)
            writeString(offerType.name)
            writeInt(if (wasNotified) 1 else 0)
            writeInt(validFrom.year)
            writeInt(validFrom.monthNumber)
            writeInt(validFrom.dayOfMonth)
            writeInt(validUntil.year)
            writeInt(validUntil.monthNumber)
            writeInt(validUntil.dayOfMonth)
        }
    }
}
