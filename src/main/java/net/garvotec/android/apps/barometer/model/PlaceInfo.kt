package net.garvotec.android.apps.barometer.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A saved My Place, stored as JSON in preferences_key_my_places: name, short code, centre,
 * size (the diameter of the circle it covers) and altitude (below 0 when not known yet).
 */
data class PlaceInfo(
    var name: String? = null,
    var placeCode: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var diameterMeters: Int = 0,
    var altitudeMeters: Double = -1.0,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(placeCode)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeInt(diameterMeters)
        dest.writeDouble(altitudeMeters)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlaceInfo> {
            override fun createFromParcel(source: Parcel): PlaceInfo = PlaceInfo(
                source.readString(), source.readString() ?: "", source.readDouble(),
                source.readDouble(), source.readInt(), source.readDouble()
            )

            override fun newArray(size: Int): Array<PlaceInfo?> = arrayOfNulls(size)
        }

        /**
         * A code that no place of [places] has: [abbreviation] cut to [maxLength] characters, or,
         * when that is taken, the same followed by the lowest number from 2 up that makes it free
         * ("BRN", then "BRN2", "BRN3" …).
         */
        @JvmStatic
        fun createUniqueAbbreviation(abbreviation: String, places: List<PlaceInfo>, maxLength: Int): String {
            val base = abbreviation.take(maxLength)
            val taken = places.map { it.placeCode }.toSet()
            if (base !in taken) return base
            var number = 2
            while ("$base$number" in taken) number++
            return "$base$number"
        }
    }
}
