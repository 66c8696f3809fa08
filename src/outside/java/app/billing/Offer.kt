package app.billing

import android.os.Parcel
import android.os.Parcelable
import calendar.Date
import app.places.MultiTypeCreator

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
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<Offer> = MultiTypeCreator(19) as Parcelable.Creator<Offer>
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is three strings, the label int, the offer SKU, the type name, the flag, then
     * year, month and day for each date. Reordering these breaks reading.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(offerId)
            writeString(originalSku)
            writeInt(originalSkuLabel)
            writeString(offerSku)
            // The enum is written by name, so renaming a constant breaks reading of a parcel
            // written before the rename.
            writeString(offerType.name)
            // A Boolean is written as 1 or 0.
            writeInt(if (wasNotified) 1 else 0)
            writeInt(validFrom.date.year)
            writeInt(validFrom.date.monthValue)
            writeInt(validFrom.date.dayOfMonth)
            writeInt(validUntil.date.year)
            writeInt(validUntil.date.monthValue)
            writeInt(validUntil.date.dayOfMonth)
        }
    }
}
