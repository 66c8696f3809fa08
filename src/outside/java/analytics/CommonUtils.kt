package analytics

import android.annotation.SuppressLint
import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.util.LongSparseArray

import com.google.android.gms.maps.model.LatLng

import java.io.IOException
import java.lang.reflect.Field
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

import kotlin.reflect.KClass
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.Java16RecordComponentsLoader

import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.PlaceInfo
import net.garvotec.android.apps.barometer.utils.`PlacesInfoStorage$loadData$placesInfoListType$1`

import concurrent.FutureState
import datetime.DateArithmetic
import datetime.DateUnit
import datetime.PeriodSpec
import datetime.Point3
import fontmeta.MetadataTable
import json.JsonSerializer
import serialinternal.NullableDescriptor
import serialization.KClassDescriptor
import serialization.SerialDescriptor
import storage.PreferenceStore
import store.InstanceStore
import support.SwipeItemViews
import text.StringChecks

/**
 * Static helpers plus cached reflection lookups.
 */
abstract class CommonUtils {

    companion object {
        @JvmField
        var platform: SwipeItemViews? = null

        @JvmField
        var drawableCacheField: Field? = null

        /**
         * Each loaded flag records that a lookup was attempted, so a failed lookup stays null and
         * is not retried.
         */
        @JvmField
        var drawableCacheFieldLoaded: Boolean = false

        @JvmField
        var themedResourceCacheClass: Class<*>? = null

        @JvmField
        var themedResourceCacheClassLoaded: Boolean = false

        @JvmField
        var unthemedEntriesField: Field? = null

        @JvmField
        var unthemedEntriesFieldLoaded: Boolean = false

        @JvmField
        var resourcesImplField: Field? = null

        @JvmField
        var resourcesImplFieldLoaded: Boolean = false

        @JvmField
        var recordComponentsCache: Java16RecordComponentsLoader.Cache? = null

        @JvmField
        var instanceStore: InstanceStore? = null

        /**
         * Writes out a parcelable type that can be null.
         *
         * @param dest the output parcel
         * @param p parcelable to be written. Can be null.
         */
        @JvmStatic
        fun writeNullableParcelable(dest: Parcel, p: Parcelable?) {
            // A leading 1 or 0 marks presence, so the reader must consume this int before the
            // parcelable.
            if (p != null) {
                dest.writeInt(1)
                p.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
        }

        /**
         * Returns true if [byteCount] bytes of [a] starting at [aOffset] equal those of [b]
         * starting at [bOffset].
         */
        @JvmStatic
        fun rangeEquals(
            a: ByteArray,
            aOffset: Int,
            b: ByteArray,
            bOffset: Int,
            byteCount: Int
        ): Boolean {
            // A zero byteCount returns true; ranges past either array throw
            // ArrayIndexOutOfBoundsException.
            for (i in 0 until byteCount) {
                if (a[i + aOffset] != b[i + bOffset]) return false
            }
            return true
        }

        /** Throws a NullPointerException with the given message if [ref] is null. */
        @JvmStatic
        fun checkNotNull(ref: Any?, errMsg: String?) {
            if (ref == null) throw java.lang.NullPointerException(errMsg)
        }

        @JvmStatic
        fun checkOffsetAndCount(arrayLength: Long, offset: Long, count: Long) {
            // OR keeps the sign bit, so a negative offset or count fails. Comparing against
            // arrayLength - offset avoids overflowing offset + count; e.g. size 10, offset 8,
            // count 3 gives 2 < 3 and throws.
            if ((offset or count) < 0L || offset > arrayLength || arrayLength - offset < count) {
                throw ArrayIndexOutOfBoundsException(
                    "size=" + arrayLength + " offset=" + offset + " byteCount=" + count
                )
            }
        }

        /**
         * Clears the unthemed entries of the given ThemedResourceCache, looking up the class
         * and field reflectively once.
         */
        @SuppressLint("PrivateApi")
        @JvmStatic
        fun flushResourceCache(cache: Any?) {
            if (!themedResourceCacheClassLoaded) {
                try {
                    themedResourceCacheClass = Class.forName("android.content.res.ThemedResourceCache")
                } catch (e: ClassNotFoundException) {
                    Log.e("ResourcesFlusher", "Could not find ThemedResourceCache class", e)
                }
                // Set even on failure, so the class lookup happens once.
                themedResourceCacheClassLoaded = true
            }
            val cacheClass = themedResourceCacheClass ?: return
            if (!unthemedEntriesFieldLoaded) {
                try {
                    unthemedEntriesField = cacheClass.getDeclaredField("mUnthemedEntries")
                    unthemedEntriesField!!.isAccessible = true
                } catch (e: NoSuchFieldException) {
                    Log.e("ResourcesFlusher", "Could not retrieve ThemedResourceCache#mUnthemedEntries field", e)
                }
                unthemedEntriesFieldLoaded = true
            }
            val entriesField = unthemedEntriesField ?: return
            var unthemedEntries: LongSparseArray<*>? = null
            try {
                unthemedEntries = entriesField.get(cache) as LongSparseArray<*>?
            } catch (e: IllegalAccessException) {
                Log.e("ResourcesFlusher", "Could not retrieve value from ThemedResourceCache#mUnthemedEntries", e)
            }

            if (unthemedEntries != null) {
                unthemedEntries.clear()
            }
        }

        /**
         * Unwraps nullable wrappers recursively; any other descriptor gives null.
         */
        @JvmStatic
        fun asKClass(d: SerialDescriptor): KClass<*>? = when (d) {
            is KClassDescriptor -> d.kClass
            is NullableDescriptor -> asKClass(d.original)
            else -> null
        }

        /** Maps a single-bit type flag to its bit index. */
        @JvmStatic
        fun bitToIndex(type: Int): Int {
            // Accepts only single bits 1 through 512, e.g. 64 gives 6; zero or combined flags
            // throw.
            return when (type) {
                1 -> 0
                2 -> 1
                4 -> 2
                8 -> 3
                16 -> 4
                32 -> 5
                64 -> 6
                128 -> 7
                256 -> 8
                512 -> 9
                else -> throw IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=" + type)
            }
        }

        /**
         * Find nearby place if current location is close enough.
         *
         * @param location Current location.
         * @return a place code of nearby place or an empty string if current location doesn't belong to any top-level place.
         */
        @JvmStatic
        fun findNearbyPlaceCode(location: Location?): String {
            if (location != null) {
                val currentLatLng = LatLng(location.latitude, location.longitude)
                val gson = JsonSerializer()
                val myPlacesListType = `PlacesInfoStorage$loadData$placesInfoListType$1`().type
                val json = PreferenceStore.getString(R.string.preferences_key_my_places)
                // A blank or unparseable-to-null preference means no stored places.
                val myPlaces: List<PlaceInfo> = if (StringChecks.isBlank(json)) {
                    emptyList()
                } else {
                    val parsed: List<PlaceInfo>? = gson.fromJson(json, myPlacesListType)
                    parsed ?: emptyList()
                }
                // The first place in stored order that matches wins.
                for (placeInfo in myPlaces) {
                    val placeLatLng = LatLng(
                        placeInfo.latitude,
                        placeInfo.longitude
                    )
                    // haversine distance on a sphere with the Earth's mean radius
                    val placeLat = Math.toRadians(placeLatLng.latitude)
                    val placeLng = Math.toRadians(placeLatLng.longitude)
                    val currentLat = Math.toRadians(currentLatLng.latitude)
                    val deltaLng = placeLng - Math.toRadians(currentLatLng.longitude)
                    val sinHalfLat = Math.sin((placeLat - currentLat) * 0.5)
                    val sinHalfLng = Math.sin(deltaLng * 0.5)
                    val lngTerm = Math.cos(placeLat) * (sinHalfLng * sinHalfLng)
                    // Inside means closer than half the diameter, e.g. a 1000 m place matches
                    // within 500 m.
                    if (Math.asin(Math.sqrt(Math.cos(currentLat) * lngTerm + sinHalfLat * sinHalfLat)) * 2 * 6.371009E06
                        < placeInfo.diameterMeters / 2
                    ) {
                        return placeInfo.placeCode
                    }
                }
            }
            return ""
        }

        /** Subtracts the given period from the date. */
        @JvmStatic
        fun minusPeriod(
            lhs: Point3,
            period: PeriodSpec
        ): Point3 {
            val m = period.days
            // Negating Int.MIN_VALUE overflows back to Int.MIN_VALUE, so that case subtracts each
            // unit separately instead of adding a negated period.
            return if (m == Int.MIN_VALUE || period.totalMonths() % 12 == Int.MIN_VALUE) {
                DateArithmetic.minusUnits(
                    DateArithmetic.minusUnits(
                        DateArithmetic.minusUnits(lhs, period.totalMonths() / 12, DateUnit.YEAR),
                        period.totalMonths() % 12, DateUnit.MONTH
                    ), m, DateUnit.DAY
                )
            } else {
                DateArithmetic.plusPeriod(
                    lhs,
                    PeriodSpec(-(period.totalMonths() / 12), -(period.totalMonths() % 12), -m)
                )
            }
        }

        /**
         * Reads out emoji metadata from the font's 'meta' table.
         *
         * @throws IOException If unable to read metadata from font file.
         */
        @Throws(IOException::class)
        @JvmStatic
        fun readFontMetadata(
            byteBuffer: MappedByteBuffer
        ): MetadataTable {
            // A duplicate leaves the caller's position and byte order untouched.
            val buffer = byteBuffer.duplicate()
            buffer.order(ByteOrder.BIG_ENDIAN)
            (buffer as Buffer).position(buffer.position() + 4)
            val tableCount = buffer.short.toInt() and 0xffff
            // More than 100 tables is treated as unreadable.
            if (tableCount > 100) {
                throw IOException("Cannot read metadata.")
            }
            (buffer as Buffer).position(buffer.position() + 6)
            val META_TABLE_TAG = 0x6d657461 // "meta"
            var metaTableOffset = -1L
            // Each table record is 16 bytes: tag, checksum, offset, length.
            for (index in 0 until tableCount) {
                val tag: Int = buffer.int
                (buffer as Buffer).position(buffer.position() + 4) // skip checksum
                val offset: Long = buffer.int.toLong() and 0xffffffffL
                (buffer as Buffer).position(buffer.position() + 4) // skip length
                if (META_TABLE_TAG == tag) {
                    metaTableOffset = offset
                    break
                }
            }
            if (metaTableOffset != -1L) {
                (buffer as Buffer).position(buffer.position() + (metaTableOffset - buffer.position()).toInt())
                (buffer as Buffer).position(buffer.position() + 12) // skip 12 since we just want to get dataMapsCount.
                val dataMapCount: Long = buffer.int.toLong() and 0xffffffffL

                val EMOJI_TAG_UPPER = 0x456d6a69 // "Emji"
                val EMOJI_TAG_LOWER = 0x656d6a69 // "emji"
                // Each data map is 12 bytes: tag, offset, length.
                for (index in 0 until dataMapCount) {
                    val tag: Int = buffer.int
                    val dataOffset: Long = buffer.int.toLong() and 0xffffffffL
                    buffer.int // dataLength
                    if (EMOJI_TAG_UPPER != tag && EMOJI_TAG_LOWER != tag) {
                        continue
                    }
                    (buffer as Buffer).position((dataOffset + metaTableOffset).toInt())
                    val table = MetadataTable()
                    // The payload is little-endian: its first int is the offset to the root table,
                    // and the int at the root gives the distance back to its vtable, whose first
                    // short is the vtable size.
                    buffer.order(ByteOrder.LITTLE_ENDIAN)
                    val rootOffset = buffer.getInt(buffer.position())
                    val position = buffer.position() + rootOffset
                    table.buffer = buffer
                    table.position = position
                    table.vtableStart = position - buffer.getInt(position)
                    table.vtableSize = (table.buffer as ByteBuffer).getShort(table.vtableStart).toInt()
                    return table
                }
            }
            // Reached when there is no meta table or it has no emoji data map.
            throw IOException("Cannot read metadata.")
        }

        /**
         * Ensures that `index` specifies a valid *element* in an array, list or
         * string of size `size`. An element index may range from zero, inclusive,
         * to `size` exclusive.
         *
         * @param index a user-supplied index identifying an element of an array, list or
         * string
         * @param size the size of that array, list or string
         * @throws IllegalArgumentException if `index` is not negative and `size` is negative
         * @throws IndexOutOfBoundsException if `index` is negative or is not less than `size`
         */
        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            if (index >= 0 && index < size) {
                return
            }
            val message: String
            if (index >= 0) {
                // A negative size is reported only for a non-negative index.
                if (size < 0) {
                    throw IllegalArgumentException("negative size: $size")
                }
                message = LenientFormatter.format("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = LenientFormatter.format("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        /** Sets the platform once; a second call fails. */
        @JvmStatic
        fun init(platform: SwipeItemViews?) {
            synchronized(CommonUtils::class.java) {
                // A null argument leaves platform null, so a later init still succeeds.
                if (this.platform != null) {
                    throw IllegalStateException("init() already called")
                }
                this.platform = platform
            }
        }

        /**
         * Performs compare-and-set calls until the value of `updater` has been
         * updated, or the `updater` is observed to no longer hold `expect`.
         *
         * @return `true` if successful, or `false` if the `updater` is observed to
         *     no longer be equal to `expect`
         */
        @JvmStatic
        fun casField(
            updater: AtomicReferenceFieldUpdater<FutureState, Any?>,
            target: FutureState,
            expect: Any?,
            `to`: Any?
        ): Boolean {
            do {
                if (updater.compareAndSet(target, expect, `to`)) return true
            } while (updater.get(target) === expect || updater.get(target) === expect)
            return false
        }

        /**
         * Maps 0, 1, 2, 3, 4 to 0, -1, 1, -2, 2.
         */
        @JvmStatic
        fun zigzagDecode(n: Int): Int = (n ushr 1) xor -(n and 1)

        @JvmStatic
        fun zigzagDecodeLong(n: Long): Long = (n ushr 1) xor -(1L and n)

        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            // end may equal size, since these are positions rather than elements. The message
            // blames start before end.
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start < 0 || start > size
                    ) badPositionIndex(start, size, "start index")
                    else if (end < 0 || end > size
                    ) badPositionIndex(end, size, "end index")
                    else LenientFormatter.format("end index (%s) must not be less than start index (%s)", end, start)
                )
            }
        }

        /**
         * Returns the message to be used in an IndexOutOfBoundsException.
         *
         * @param index The position in the collection
         * @param size the size of the collection
         * @param desc describes the index's role
         * @return the message text
         */
        @JvmStatic
        fun badPositionIndex(index: Int, size: Int, desc: String?): String {
            // Expects an index already known to be out of range; any non-negative index with a
            // non-negative size gets the "greater than size" message.
            if (index < 0) {
                return LenientFormatter.format("%s (%s) must not be negative", desc, index)
            } else if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            } else { // index > size
                return LenientFormatter.format(
                    "%s (%s) must not be greater than size (%s)", desc,
                    index, size
                )
            }
        }
    }
}
