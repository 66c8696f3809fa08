/*
 * Keeps a byte-limited table of d entries and reads length-prefixed, optionally Huffman-coded
 * strings and prefix-coded integers from source. The table is an array filled from its end toward
 * its start: nextHeaderIndex is the next free slot, the newest entry sits just after it and the
 * oldest sits at the last index. insertHeader evicts the oldest entries through
 * evictToRecoverBytes until the byte limit holds, and doubles the array when it is full. getHeader
 * reads indexes within f_2.a from there and maps the rest into the table, newest first. showDialog
 * reuses the same untyped fields as dialog arguments.
 */
package app.dialog.gauge

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cn.c0_2
import cn.g_2
import cn.j_2
import gj.a_2
import vm.d
import vm.f_2
import vm.z_2
import java.io.EOFException
import java.io.IOException
import java.io.Serializable

class HeaderTable {
    var maxDynamicTableByteCount: Int = 0
    var nextHeaderIndex: Int = 0
    var headerCount: Int = 0
    var dynamicTableByteCount: Int = 0
    /**
     * These three fields are untyped and cast at each use: to a list, c0_2 and an array of d in
     * the table methods, and to Fragment, Int and String in showDialog.
     */
    var headerList: Any? = null
    var source: Any? = null
    var dynamicTable: Serializable? = null

    /**
     * Removes entries from the oldest end until bytesToFree is covered and returns how many went;
     * zero or negative input removes nothing. Example: array size 8, nextHeaderIndex 4, entries at
     * slots 5 to 7 with c of 40, 50 and 60. Freeing 70 drops slots 7 and 6, copies the one
     * survivor from 5 to 7 and sets nextHeaderIndex to 6.
     */
    fun evictToRecoverBytes(bytesToFree: Int): Int {
        var evicted = 0
        var remaining = bytesToFree
        if (remaining > 0) {
            var index = (this.dynamicTable as Array<d?>).size - 1
            while (index >= this.nextHeaderIndex && remaining > 0) {
                val entry = (dynamicTable as Array<d?>)[index]!!
                remaining -= entry.c
                dynamicTableByteCount -= entry.c
                headerCount--
                evicted++
                --index
            }
            val table = this.dynamicTable as Array<d?>
            // Shifts the surviving entries toward the end by the number evicted, so they stay
            // contiguous right after the free slots.
            System.arraycopy(
                table,
                this.nextHeaderIndex + 1,
                table,
                this.nextHeaderIndex + 1 + evicted,
                headerCount
            )
            nextHeaderIndex += evicted
        }
        return evicted
    }

    @Throws(IOException::class)
    fun getHeader(index: Int): j_2 {
        // Indexes inside f_2.a are read from it directly; larger and negative ones go to the
        // dynamic table.
        if (index < 0 || index > f_2.a.size - 1) {
            val dynamicOffset = index - f_2.a.size
            // Offset 0 is the newest entry. With 61 entries in f_2.a and nextHeaderIndex 4, index
            // 62 gives offset 1 and array slot 6.
            val tableIndex: Int = nextHeaderIndex + 1 + dynamicOffset
            if (tableIndex >= 0 && tableIndex < (this.dynamicTable as Array<d?>).size) {
                val entry = (dynamicTable as Array<d?>)[tableIndex]
                return entry!!.a
            } else {
                // The message reports the index plus one.
                throw IOException("Header index too large ${index + 1}")
            }
        } else {
            return f_2.a[index].a
        }
    }

    /**
     * Every entry goes to headerList, even one too large to keep in the table.
     */
    fun insertHeader(entry: d) {
        (this.headerList as ArrayList<d>).add(entry)
        val delta = entry.c
        // An entry bigger than the whole limit empties the table and is not stored itself.
        if (delta > maxDynamicTableByteCount) {
            (this.dynamicTable as Array<d?>).fill(null)
            this.nextHeaderIndex = (this.dynamicTable as Array<d?>).size - 1
            this.headerCount = 0
            this.dynamicTableByteCount = 0
        } else {
            // The amount to free is how far the new total would exceed the limit; zero or less
            // evicts nothing.
            this.evictToRecoverBytes(this.dynamicTableByteCount + delta - maxDynamicTableByteCount)
            if (this.headerCount + 1 > (this.dynamicTable as Array<d?>).size) {
                // The old entries are copied into the upper half of the doubled array, so the
                // lower half becomes free and nextHeaderIndex moves to the old size minus 1.
                val doubled = arrayOfNulls<d>((this.dynamicTable as Array<d?>).size * 2)
                System.arraycopy(
                    this.dynamicTable as Array<d?>,
                    0,
                    doubled,
                    (this.dynamicTable as Array<d?>).size,
                    (this.dynamicTable as Array<d?>).size
                )
                this.nextHeaderIndex = (this.dynamicTable as Array<d?>).size - 1
                this.dynamicTable = doubled
            }
            // Stores the entry at the current free slot, then moves nextHeaderIndex one step
            // toward the start.
            val insertIndex = this.nextHeaderIndex--
            (this.dynamicTable as Array<d?>)[insertIndex] = entry
            ++this.headerCount
            this.dynamicTableByteCount += delta
        }
    }

    @Throws(EOFException::class)
    fun readByteString(): j_2 {
        val source = this.source as c0_2
        val firstByte = source.readByte()
        val huffmanDecode = (firstByte.toInt() and 128) == 128 // high bit marks a Huffman-encoded string
        // The mask 127 keeps only the low 7 bits of the first byte as the length prefix.
        val length = this.readInt(firstByte.toInt() and 0xff, 127).toLong()
        return if (!huffmanDecode) {
            source.G(length)
        } else {
            val decodedBuffer = g_2()
            val root = z_2.c
            var huffmanNode = root
            var bytesRead = 0L
            var accumulator = 0
            var bitCount = 0
            while (bytesRead < length) {
                bytesRead += 1L
                val b = 255 and source.readByte().toInt()
                accumulator = accumulator shl 8 or b
                bitCount += 8
                // Each pass indexes the current node's children with the top 8 unread bits. A node
                // with null c ends a symbol: its a goes to decodedBuffer and its b bits are
                // consumed. An inner node consumes a full 8 bits and descends.
                while (bitCount >= 8) {
                    val index = accumulator ushr (bitCount - 8) and 255
                    val children = huffmanNode.c as Array<a_2?>?
                    huffmanNode = children!![index]!!
                    if (huffmanNode.c == null) {
                        decodedBuffer.r0(huffmanNode.a)
                        bitCount -= huffmanNode.b
                        huffmanNode = root
                    } else {
                        bitCount -= 8
                    }
                }
            }
            // Leftover bits are shifted left to fill an 8-bit index. Decoding stops at an inner
            // node or at a symbol needing more bits than remain, so trailing padding bits are
            // dropped.
            while (bitCount > 0) {
                val index = accumulator shl 8 - bitCount and 255
                val children = huffmanNode.c as Array<a_2?>?
                huffmanNode = children!![index]!!
                val requiredBits = huffmanNode.b
                if (huffmanNode.c != null || requiredBits > bitCount) {
                    break
                }

                decodedBuffer.r0(huffmanNode.a)
                bitCount -= requiredBits
                huffmanNode = root
            }
            decodedBuffer.G(decodedBuffer.b)
        }
    }

    @Throws(EOFException::class)
    fun readInt(firstByte: Int, prefixMask: Int): Int {
        // A prefix below the mask is the whole value. A full prefix adds 7-bit groups, lowest
        // first, until a byte without the high bit: with mask 31, bytes 0x9A and 0x0A give 31 + 26
        // + 10 shl 7 = 1337.
        return if (firstByte and prefixMask < prefixMask) {
            firstByte and prefixMask
        } else {
            var result = prefixMask
            var shift = 0
            while (true) {
                val b = (source as c0_2).readByte().toInt()
                if (b and 128 == 0) {
                    result += (b and 255) shl shift
                    break
                }
                result += (b and 127) shl shift
                shift += 7
            }
            result
        }
    }

    companion object {
        @JvmStatic
        fun showDialog(table: HeaderTable, fragmentManager: FragmentManager) {
            val tag = GaugeValueDialog.DEFAULT_TAG
            val args = Bundle()
            table.maxDynamicTableByteCount.let {
                if (it != 0) {
                    args.putInt(GaugeValueDialog.ARG_MAX_DYNAMIC_BYTES, it)
                }
            }
            table.nextHeaderIndex.let {
                if (it != 0) {
                    args.putInt(GaugeValueDialog.ARG_NEXT_INDEX, it)
                }
            }
            table.headerCount.let {
                if (it != 0) {
                    args.putInt(GaugeValueDialog.ARG_HEADER_COUNT, it)
                }
            }
            table.dynamicTableByteCount.let {
                if (it != 0) {
                    args.putInt(GaugeValueDialog.ARG_DYNAMIC_BYTES, it)
                }
            }
            (table.dynamicTable as String?)?.let {
                args.putString("MESSAGE_STR", it)
            }

            val dialog = GaugeValueDialog()
            dialog.arguments = args
            val targetFragment = table.headerList as Fragment?
            val requestCode = table.source as Int?
            if (targetFragment != null) {
                val targetRequestCode = table.source as Int?
                dialog.setTargetFragment(targetFragment, targetRequestCode!!.toInt())
            }
            requestCode?.let {
                args.putInt(
                    GaugeValueDialog.ARG_REQUEST_CODE,
                    it
                )
            }
            dialog.p(fragmentManager, tag)
        }
    }
}
