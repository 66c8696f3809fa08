/*
 * Rebuilds app, media-session, fragment-state and billing objects from a Parcel, with the
 * constructor's creatorType choosing which one. Both createFromParcel and newArray switch on the
 * same creatorType values, so index 19 yields an Offer and an Offer array. Each branch reads
 * values in one fixed order, which must match the order in which they were written, because a
 * Parcel has no field names. Several branches read a count first and then that many elements.
 */
package app.places

import android.content.Intent
import android.content.IntentSender
import android.media.MediaDescription
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.ParcelableVolumeInfo
import android.support.v4.media.session.PlaybackStateCompat

import androidx.versionedparcelable.ParcelImpl

import c7.z_2

import dj.FloatQuad

import i.k_2

import app.billing.Offer
import app.billing.OfferType

import java.util.Locale

import l2.e0_2
import l2.o1_2
import l2.p1_2

import oi.Point3

import r1.f0_2
import r1.j0_2

import s.l0_2

// One creator shared by several Parcelable types; creatorType selects which one is read or allocated.
class MultiTypeCreator(private val creatorType: Int) : Parcelable.Creator<Any> {
  /**
   * Values 0 to 28 pick a type; any other value, including negatives, falls to the last branch.
   */
  override fun createFromParcel(parcel: Parcel): Any? = when (creatorType) {
    0 -> {
      // The !! turns a null string in the parcel into a NullPointerException instead of an invalid
      // place.
      val placeId = parcel.readString()!!
      val placeName = parcel.readString()!!
      val photoCount = parcel.readInt()
      // A negative count makes the ArrayList constructor throw IllegalArgumentException; a count
      // of zero gives an empty list and reads nothing more.
      val photoMetadatas = ArrayList<Parcelable?>(photoCount)
      for (index in 0 until photoCount) {
        photoMetadatas.add(parcel.readParcelable(ParcelablePlace::class.java.classLoader))
      }
      val placeAddress = parcel.readString()!!
      val typeCount = parcel.readInt()
      val placeTypes = ArrayList<Parcelable?>(typeCount)
      for (index in 0 until typeCount) {
        placeTypes.add(parcel.readParcelable(ParcelablePlace::class.java.classLoader))
      }
      ParcelablePlace(
        placeId,
        placeName,
        photoMetadatas,
        placeAddress,
        placeTypes,
        parcel.readParcelable(ParcelablePlace::class.java.classLoader)!!
      )
    }
    1 -> MediaBrowserCompat.MediaItem(parcel)
    2 -> {
      var compat: MediaDescriptionCompat? = null
      // The framework MediaDescription is read first and then copied into the compat form; if its
      // creator returns null, the branch returns null.
      val description = MediaDescription.CREATOR.createFromParcel(parcel)
      if (description != null) {
        var extras = description.extras
        // The class loader is set on the bundle before getParcelable so that the stored Uri can be
        // unmarshalled.
        val mediaUri: Uri? = if (extras != null) {
          extras.setClassLoader(e.a_2::class.java.classLoader)
          extras.getParcelable<Uri>("android.support.v4.media.description.MEDIA_URI")
        } else {
          null
        }
        if (mediaUri != null) {
          // If the bundle holds only the media URI and the null-bundle flag (size 2), extras
          // become null. Otherwise both keys are removed, so {MEDIA_URI, "x"} becomes {"x"}.
          if (extras!!.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && extras.size() == 2) {
            extras = null
          } else {
            extras.remove("android.support.v4.media.description.MEDIA_URI")
            extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
          }
        }
        // A URI found in the extras takes precedence over the description's own mediaUri.
        compat = MediaDescriptionCompat(
          description.mediaId,
          description.title,
          description.subtitle,
          description.description,
          description.iconBitmap,
          description.iconUri,
          extras,
          mediaUri ?: description.mediaUri
        )
        compat.i = description
      }
      compat
    }
    3 -> MediaMetadataCompat(parcel)
    // The rating style is read as an int, then its value as a float.
    4 -> RatingCompat(parcel.readInt(), parcel.readFloat())
    5 -> ParcelImpl(parcel)
    6 -> {
      FloatQuad().apply {
        a = parcel.readFloat()
        b = parcel.readFloat()
        c = parcel.readFloat()
        d = parcel.readFloat()
      }
    }
    7 -> MediaSessionCompat.QueueItem(parcel)
    8 -> MediaSessionCompat.ResultReceiverWrapper().apply { a = ResultReceiver.CREATOR.createFromParcel(parcel) }
    9 -> MediaSessionCompat.Token(parcel.readParcelable<Parcelable>(null))
    10 -> {
      ParcelableVolumeInfo().apply {
        // Fields are read in the order a, c, d, e, b, not in name order; changing this order would
        // shift every value.
        a = parcel.readInt()
        c = parcel.readInt()
        d = parcel.readInt()
        e = parcel.readInt()
        b = parcel.readInt()
      }
    }
    11 -> PlaybackStateCompat(parcel)
    12 -> {
      val holder = f.d()
      // A null binder leaves the callback null. A binder from this process returns its local f.b_2
      // directly; any other binder is wrapped in a new f.a_2.
      val binder = parcel.readStrongBinder()
      var callback: f.b_2? = null
      if (binder != null) {
        val local = binder.queryLocalInterface(f.b_2.x6)
        callback = if (local is f.b_2) local else f.a_2().also { it.a = binder }
      }
      holder.a = callback
      holder
    }
    13 -> {
      val key = parcel.readString()!!
      val readInt = parcel.readInt()
      // Entries follow as key/value string pairs. LinkedHashMap keeps them in read order, and a
      // repeated key keeps its last value.
      val linkedHashMap = LinkedHashMap<String, String>(readInt)
      for (index in 0 until readInt) {
        linkedHashMap[parcel.readString()!!] = parcel.readString()!!
      }
      f4.b_2(key, linkedHashMap)
    }
    14 -> {
      parcel.run {
        var id = 0
        var intent: Intent? = null
        // The loop reads one header int per field until dataPosition reaches the bound from
        // y7.d.J. The low 16 bits choose the field, so a header of 0x00030001 selects id 1. Ids
        // not listed go to y7.d.G.
        val outerWriteInt = y7.d.J(parcel)
        var code = 0
        while (dataPosition() < outerWriteInt) {
          val readInt = readInt()
          when ((readInt shl 16).ushr(16).toChar()) {
            '\u0001' -> id = y7.d.C(parcel, readInt)
            '\u0002' -> code = y7.d.C(parcel, readInt)
            '\u0003' -> intent = y7.d.g(parcel, readInt, Intent.CREATOR) as Intent?
            else -> y7.d.G(parcel, readInt)
          }
        }
        // y7.d.n is called with the same bound after the loop, before the object is built.
        y7.d.n(parcel, outerWriteInt)
        f8.b_2(id, code, intent)
      }
    }
    15 -> {
      parcel.run {
        var name: String? = null
        var dataHolder: List<String>? = null
        // Same header loop as above, with field 1 as a string list and field 2 as a string.
        val outerWriteInt = y7.d.J(parcel)
        while (dataPosition() < outerWriteInt) {
          val readInt = readInt()
          when ((readInt shl 16).ushr(16).toChar()) {
            '\u0001' -> dataHolder = y7.d.j(parcel, readInt)
            '\u0002' -> name = y7.d.h(parcel, readInt)
            else -> y7.d.G(parcel, readInt)
          }
        }
        y7.d.n(parcel, outerWriteInt)
        f8.f_2(name, dataHolder)
      }
    }
    16 -> {
      parcel.run {
        var id = 0
        var dataHolder: z6.b_2? = null
        var name: z_2? = null
        // Same header loop again; fields 2 and 3 are read through the CREATOR of z6.b_2 and of
        // z_2.
        val outerWriteInt = y7.d.J(parcel)
        while (dataPosition() < outerWriteInt) {
          val readInt = readInt()
          when ((readInt shl 16).ushr(16).toChar()) {
            '\u0001' -> id = y7.d.C(parcel, readInt)
            '\u0002' -> dataHolder = y7.d.g(parcel, readInt, z6.b_2.CREATOR) as z6.b_2?
            '\u0003' -> name = y7.d.g(parcel, readInt, z_2.CREATOR) as z_2?
            else -> y7.d.G(parcel, readInt)
          }
        }
        y7.d.n(parcel, outerWriteInt)
        f8.g_2(id, dataHolder, name)
      }
    }
    17 -> i.a_2(parcel)
    18 -> k_2(
      parcel.readParcelable(IntentSender::class.java.classLoader)!!,
      parcel.readParcelable(Intent::class.java.classLoader), parcel.readInt(), parcel.readInt()
    )
    19 -> Offer(
      parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readString(), OfferType.valueOf(parcel.readString()!!), parcel.readInt() != 0, Point3(
        parcel.readInt(), parcel.readInt(), parcel.readInt()
      ), Point3(parcel.readInt(), parcel.readInt(), parcel.readInt())
    )
    20 -> {
      e0_2().apply {
        a = parcel.readInt()
        b = parcel.readInt()
        // Only 1 counts as true here, so a written 2 reads back as false, unlike the != 0 test in
        // Offer.
        c = parcel.readInt() == 1
      }
    }
    21 -> {
      o1_2().apply {
        a = parcel.readInt()
        b = parcel.readInt()
        d = parcel.readInt() == 1
        val size = parcel.readInt()
        // The array is created only for a positive size; otherwise c keeps its prior value.
        // Parcel.readIntArray throws if the written length differs from this array's length.
        if (size > 0) IntArray(size).also { c = it; parcel.readIntArray(it) }
      }
    }
    22 -> {
      p1_2().apply {
        a = parcel.readInt()
        b = parcel.readInt()
        var size = parcel.readInt()
        // Each array's size is also kept in its own field (c, then e), even when no array is read.
        c = size
        if (size > 0) IntArray(size).also { d = it; parcel.readIntArray(it) }
        size = parcel.readInt()
        e = size
        if (size > 0) IntArray(size).also { f = it; parcel.readIntArray(it) }
        h = parcel.readInt() == 1
        i = parcel.readInt() == 1
        j = parcel.readInt() == 1
        // The list is read last, after the three flags, using the class loader of o1_2.
        g = parcel.readArrayList(o1_2::class.java.classLoader)
      }
    }
    23 -> {
      m8.b_2(0).apply {
        i = 255
        k = -2
        l = -2
        m = -2
        t = true
        a = parcel.readInt()
        // Nullable Int fields go through readSerializable, so a written null comes back as null; a
        // value of another type throws ClassCastException.
        b = parcel.readSerializable() as Int?
        c = parcel.readSerializable() as Int?
        d = parcel.readSerializable() as Int?
        e = parcel.readSerializable() as Int?
        f = parcel.readSerializable() as Int?
        g = parcel.readSerializable() as Int?
        h = parcel.readSerializable() as Int?
        i = parcel.readInt()
        j = parcel.readString()
        k = parcel.readInt()
        l = parcel.readInt()
        m = parcel.readInt()
        o = parcel.readString()
        p = parcel.readString()
        q = parcel.readInt()
        // C is read before A and B, so this order must match the writer, not the alphabet.
        s = parcel.readSerializable() as Int?
        u = parcel.readSerializable() as Int?
        v = parcel.readSerializable() as Int?
        w = parcel.readSerializable() as Int?
        x = parcel.readSerializable() as Int?
        y = parcel.readSerializable() as Int?
        z = parcel.readSerializable() as Int?
        C = parcel.readSerializable() as Int?
        A = parcel.readSerializable() as Int?
        B = parcel.readSerializable() as Int?
        t = parcel.readSerializable() as Boolean?
        n = parcel.readSerializable() as Locale?
        D = parcel.readSerializable() as Boolean?
        E = parcel.readSerializable() as Int?
      }
    }
    24 -> androidx.fragment.app.b_2(parcel)
    25 -> r1.a_2(parcel)
    26 -> f0_2().apply { a = parcel.readString(); b = parcel.readInt() }
    27 -> {
      j0_2().apply {
        e = null
        f = ArrayList()
        g = ArrayList()
        // createStringArrayList and createTypedArray return null when a null list or array was
        // written.
        a = parcel.createStringArrayList()
        b = parcel.createStringArrayList()
        // Elements are built with the CREATOR of the types from cases 24, 25 and 26.
        c = parcel.createTypedArray(androidx.fragment.app.b_2.CREATOR)
        d = parcel.readInt()
        e = parcel.readString()
        f = parcel.createStringArrayList()
        g = parcel.createTypedArrayList(r1.a_2.CREATOR)
        h = parcel.createTypedArrayList(f0_2.CREATOR)
      }
    }
    28 -> androidx.fragment.app.z_2(parcel)
    else -> l0_2(parcel).apply { a = parcel.readByte() != 0.toByte() }
  }

  /**
   * Each index returns a null-filled array of the type that createFromParcel builds for that
   * index; the indexes must stay aligned between the two methods.
   */
  override fun newArray(size: Int): Array<out Any?> = when (creatorType) {
    0 -> arrayOfNulls<ParcelablePlace>(size)
    1 -> arrayOfNulls<MediaBrowserCompat.MediaItem>(size)
    2 -> arrayOfNulls<MediaDescriptionCompat>(size)
    3 -> arrayOfNulls<MediaMetadataCompat>(size)
    4 -> arrayOfNulls<RatingCompat>(size)
    5 -> arrayOfNulls<ParcelImpl>(size)
    6 -> arrayOfNulls<FloatQuad>(size)
    7 -> arrayOfNulls<MediaSessionCompat.QueueItem>(size)
    8 -> arrayOfNulls<MediaSessionCompat.ResultReceiverWrapper>(size)
    9 -> arrayOfNulls<MediaSessionCompat.Token>(size)
    10 -> arrayOfNulls<ParcelableVolumeInfo>(size)
    11 -> arrayOfNulls<PlaybackStateCompat>(size)
    12 -> arrayOfNulls<f.d>(size)
    13 -> arrayOfNulls<f4.b_2>(size)
    14 -> arrayOfNulls<f8.b_2>(size)
    15 -> arrayOfNulls<f8.f_2>(size)
    16 -> arrayOfNulls<f8.g_2>(size)
    17 -> arrayOfNulls<i.a_2>(size)
    18 -> arrayOfNulls<k_2>(size)
    19 -> arrayOfNulls<Offer>(size)
    20 -> arrayOfNulls<e0_2>(size)
    21 -> arrayOfNulls<o1_2>(size)
    22 -> arrayOfNulls<p1_2>(size)
    23 -> arrayOfNulls<m8.b_2>(size)
    24 -> arrayOfNulls<androidx.fragment.app.b_2>(size)
    25 -> arrayOfNulls<r1.a_2>(size)
    26 -> arrayOfNulls<f0_2>(size)
    27 -> arrayOfNulls<j0_2>(size)
    28 -> arrayOfNulls<androidx.fragment.app.z_2>(size)
    else -> arrayOfNulls<l0_2>(size)
  }
}
