/*
 * Wraps a place's id, name, photo metadata, address, types and position in a Places SDK Place that
 * can travel through a Parcel. The constructor's lists are stored as given and handed out directly
 * by the getters. writeToParcel serializes the fields in a fixed order, and the companion CREATOR
 * delegates reading to MultiTypeCreator(0), so that write order is the contract between the two
 * sides.
 */
package app.places

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.libraries.places.api.model.AddressComponents
import com.google.android.libraries.places.api.model.OpeningHours
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.Place.BooleanPlaceAttributeValue
import com.google.android.libraries.places.api.model.Place.BooleanPlaceAttributeValue.UNKNOWN
import com.google.android.libraries.places.api.model.Place.BusinessStatus
import com.google.android.libraries.places.api.model.Place.Type
import com.google.android.libraries.places.api.model.PlusCode
import com.google.android.libraries.places.api.model.PhotoMetadata

/**
 * A Place that carries only the id, name, photos, address, types and position. Every other getter
 * returns null, an empty list, OPERATIONAL or UNKNOWN.
 */
class ParcelablePlace(
  private val placeId: String,
  private val placeName: String,
  private val photoMetadatas: ArrayList<*>,
  private val placeAddress: String,
  private val placeTypes: ArrayList<*>,
  private val placeLatLng: LatLng
) : Place() {

  override fun getId(): String = placeId
  /**
   * Builds a new list from each element's toString(), so the stored elements need not be strings;
   * an empty list gives an empty result.
   */
  override fun getPlaceTypes(): List<String> = placeTypes.map { it.toString() }
  override fun getLatLng(): LatLng = placeLatLng
  override fun getName(): String = placeName
  /**
   * The cast returns the same list object and does not check element types, so changes made
   * through it also change what writeToParcel writes later.
   */
  override fun getPhotoMetadatas(): MutableList<PhotoMetadata> = photoMetadatas as MutableList<PhotoMetadata>
  /**
   * Nothing in it holds file descriptors.
   */
  override fun describeContents(): Int = 0
  /**
   * The write order must match MultiTypeCreator branch 0. Every list element must be Parcelable,
   * or the cast throws ClassCastException. An empty list writes only its count, 0.
   */
  override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
    writeString(placeId)
    writeString(placeName)
    // The count goes before the elements so the reader knows how many parcelables follow; two
    // photos write 2, then two parcelables.
    writeInt(photoMetadatas.size)
    // Parcel.writeParcelable records each element's class name ahead of its contents, so the
    // element can be rebuilt without a fixed type.
    for (obj in photoMetadatas) writeParcelable(obj as Parcelable, flags)
    writeString(placeAddress)
    writeInt(placeTypes.size)
    // The same count-then-elements layout as the photos, so each type element must also be
    // Parcelable.
    for (obj in placeTypes) writeParcelable(obj as Parcelable, flags)
    // LatLng implements Parcelable, so it goes through the same call as the list elements.
    writeParcelable(placeLatLng, flags)
    // Makes the result of the with block Unit, which matches writeToParcel's return type.
    Unit
  }

  override fun getAddress(): String = placeAddress
  override fun getAddressComponents(): AddressComponents? = null
  /**
   * Returns a new empty list on each call rather than null.
   */
  override fun getAttributions(): List<String?> = ArrayList()
  override fun getBusinessStatus(): BusinessStatus = BusinessStatus.OPERATIONAL
  override fun getCurbsidePickup(): BooleanPlaceAttributeValue = UNKNOWN
  override fun getCurrentOpeningHours(): OpeningHours? = null
  override fun getDelivery(): BooleanPlaceAttributeValue = UNKNOWN
  override fun getDineIn(): BooleanPlaceAttributeValue = UNKNOWN
  override fun getEditorialSummary(): String? = null
  override fun getEditorialSummaryLanguageCode(): String? = null
  override fun getIconBackgroundColor(): Int? = null
  override fun getIconUrl(): String? = null
  override fun getOpeningHours(): OpeningHours? = null
  override fun getPhoneNumber(): String? = null
  override fun getPlusCode(): PlusCode? = null
  override fun getPriceLevel(): Int? = null
  override fun getRating(): Double? = null
  override fun getReservable(): BooleanPlaceAttributeValue = UNKNOWN
  override fun getSecondaryOpeningHours(): List<OpeningHours>? = null
  override fun getServesBeer(): BooleanPlaceAttributeValue = UNKNOWN
  override fun getServesBreakfast(): BooleanPlaceAttributeValue = UNKNOWN
  override fun getServesBrunch(): BooleanPlaceAttributeValue = UNKNOWN
  override fun getServesDinner(): BooleanPlaceAttributeValue = UNKNOWN
  override fun getServesLunch(): BooleanPlaceAttributeValue = UNKNOWN
  override fun getServesVegetarianFood(): BooleanPlaceAttributeValue = UNKNOWN
  override fun getServesWine(): BooleanPlaceAttributeValue = UNKNOWN
  override fun getTakeout(): BooleanPlaceAttributeValue = UNKNOWN
  /**
   * This reads the same list that getPlaceTypes reads, but as Type values, cast without checking
   * its elements.
   */
  override fun getTypes(): List<Type> = placeTypes as MutableList<Type>
  override fun getUserRatingsTotal(): Int? = null
  override fun getUtcOffsetMinutes(): Int? = null
  override fun getViewport(): LatLngBounds? = null
  override fun getWebsiteUri(): Uri? = null
  override fun getWheelchairAccessibleEntrance(): BooleanPlaceAttributeValue = UNKNOWN

  /**
   * Reading goes through MultiTypeCreator(0), which expects exactly the layout writeToParcel
   * produces.
   */
  companion object CREATOR : Parcelable.Creator<ParcelablePlace> by (MultiTypeCreator(0) as Parcelable.Creator<ParcelablePlace>)
}
