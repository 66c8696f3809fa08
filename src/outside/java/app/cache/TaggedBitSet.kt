/*
 * Acts as one of several unrelated helpers, chosen by a kind number fixed at construction. As a
 * chained bit set, each instance holds 64 bits in bits, and indices of 64 or more go recursively
 * to a child instance in delegate. Insert and remove carry or pull the edge bit across the chain.
 * As a wrapper, it forwards ByteInput and TrackSink calls to delegate and reports positions less
 * an offset. It also reads header lines against a byte budget, records a value on failure, and
 * writes a statistic row to SQLite.
 */
package app.cache

import android.database.sqlite.SQLiteDatabase
import app.client.ClientHandle
import app.collect.EntryBuilder
import app.common.Preconditions
import app.core2.Assertions
import app.core2.ByteInput
import app.core2.DatabaseCallback
import app.core2.OffsetSeekInfo
import app.core2.SeekInfo
import app.core2.SignalDatabase
import app.core2.SignalStatsHolder
import app.core2.StatisticBuilder
import app.core2.StatisticMessage
import app.core2.TrackOutput
import app.core2.TrackSink
import app.http.HeaderList
import app.io.LineSource
import com.google.android.gms.ads.internal.util.zzg
import com.google.android.gms.tasks.OnFailureListener
import java.io.EOFException
import java.io.IOException
import java.util.concurrent.atomic.AtomicLong
import net.bririzo.MultiRoleHolder

/**
 * Multi-purpose holder whose behaviour depends on [kind]; as a bit set, each instance keeps 64 bits
 * and chains further bits into a child instance stored in [delegate].
 */
class TaggedBitSet : OnFailureListener, ByteInput, TrackSink, DatabaseCallback {
    /**
     * Set only by the constructors. Kind 2 marks bit-set nodes, since ensureChild creates children
     * with kind 2.
     */
    @JvmField val kind: Int

    /**
     * Holds the child node, wrapped reader or sink, line source, list or stats holder, depending
     * on kind.
     */
    @JvmField var delegate: Any? = null
    /**
     * Serves as the 64-bit word, the position offset, the remaining header budget or a recorded
     * value, depending on kind.
     */
    @JvmField var bits: Long = 0L

    constructor(value: Long, target: Any?, mode: Int) {
        this.kind = mode
        this.bits = value
        this.delegate = target
    }

    constructor(target: Any?, value: Long, mode: Int) {
        this.kind = mode
        this.delegate = target
        this.bits = value
    }

    /**
     * Reported positions become relative to offset. For example, an input at position 1000 with
     * offset 200 reports 800. The check requires that the input has already reached offset.
     */
    constructor(input: ByteInput, offset: Long) {
        kind = 4
        delegate = input
        Assertions.checkArgument(input.position() >= offset)
        bits = offset
    }

    constructor(client: ClientHandle) {
        kind = 1
        Preconditions.checkNotNull(client)
        delegate = client
    }

    constructor(source: LineSource) {
        kind = 9
        delegate = source
        // remaining byte budget for header lines
        bits = 262144L
    }

    /**
     * Kind 6 starts with an empty list. Kind 8 starts with all 64 bits set. Any other kind starts
     * with zero bits and no child.
     */
    constructor(i: Int) {
        kind = i
        when (i) {
            6 -> {
                delegate = ArrayList<Any?>()
            }
            8 -> {
                delegate = null
                bits = -1L
            }
            else -> {
                bits = 0L
            }
        }
    }

    /**
     * Indices past 64 are passed down the chain. With no child there is nothing to clear, so no
     * child is created.
     */
    fun clearBit(i: Int) {
        if (i >= 64) {
            (delegate as TaggedBitSet?)?.clearBit(i - 64)
            return
        }
        bits = bits and (1L shl i).inv()
    }

    /**
     * Zeroes every word in the chain but keeps the child nodes.
     */
    fun clearAll() {
        bits = 0
        (delegate as TaggedBitSet?)?.clearAll()
    }

    /** Counts the set bits below index [i]. */
    fun rank(i: Int): Int {
        // With a child, rank(70) is bitCount(bits) plus child.rank(6). Without one, any index of
        // 64 or more counts just the local word.
        val c: TaggedBitSet? = (delegate as TaggedBitSet?)
        if (c == null) {
            if (i >= 64) {
                return java.lang.Long.bitCount(bits)
            }
            return java.lang.Long.bitCount(bits and ((1L shl i) - 1L))
        }
        if (i < 64) {
            return java.lang.Long.bitCount(bits and ((1L shl i) - 1L))
        }
        return c.rank(i - 64) + java.lang.Long.bitCount(bits)
    }

    /**
     * Prints the child's bits first, then "xx", then this word. toBinaryString drops leading
     * zeros.
     */
    override fun toString(): String = when (kind) {
        2 -> if (delegate == null) {
            java.lang.Long.toBinaryString(bits)
        } else {
            "${(delegate as TaggedBitSet).toString()}xx${java.lang.Long.toBinaryString(bits)}"
        }
        else -> super.toString()
    }

    fun ensureChild() {
        // New nodes are built with kind 2, so they print and chain as bit sets.
        if (delegate == null) delegate = TaggedBitSet(2)
    }

    fun get(i: Int): Boolean {
        // Reading past 64 creates the missing child as a side effect.
        if (i >= 64) {
            ensureChild()
            return (delegate as TaggedBitSet).get(i - 64)
        } else {
            return (bits and (1L shl i)) != 0L
        }
    }

    /** Inserts a bit at [i], shifting higher bits up; the top bit carries into the child. */
    fun insert(i: Int, z: Boolean) {
        if (i >= 64) {
            ensureChild()
            (delegate as TaggedBitSet).insert(i - 64, z)
            return
        }
        // Bits at index i and above shift up one place while lower bits stay. For example, with
        // bits 0b1011, insert(1, false) gives 0b10101.
        val b: Long = bits
        // The top bit is saved first because the shift drops it.
        val z1: Boolean = (b and Long.MIN_VALUE) != 0L
        val l: Long = (1L shl i) - 1L
        bits = (((b and l.inv()) shl 1) or (b and l))
        if (z) {
            set2(i)
        } else {
            clearBit(i)
        }
        // A carried 1 always reaches the child, creating it if needed. A carried 0 is pushed only
        // if a child already exists, to shift its bits.
        if (!z1 && delegate == null) return
        ensureChild()
        (delegate as TaggedBitSet).insert(0, z1)
    }

    @Throws(EOFException::class)
    fun readHeaders(): HeaderList {
        val builder = EntryBuilder(5)
        var s: String
        while (true) {
            // The remaining budget is passed as readLine's limit and shrinks by each line's
            // length.
            s = (delegate as LineSource).readLine(bits)
            bits -= s.length
            // An empty line ends the header block.
            if (s.length == 0) {
                return builder.build()
            }
            // The search starts at index 1, so ":a:b" gives name ":a" and value "b", while ":path"
            // has no later colon and falls through. Values are not trimmed.
            val i = s.indexOf(':', 1)
            if (i != -1) {
                val name = s.substring(0, i)
                val value: String = s.substring(i + 1)
                builder.add(name, value)
            } else {
                // s[0] exists because empty lines returned earlier.
                if (s[0] == ':') {
                    val value = s.substring(1)
                    builder.add("", value)
                } else {
                    builder.add("", s)
                }
            }
        }
    }

    /** Removes the bit at [i], shifting higher bits down; returns whether it was set. */
    fun remove(i: Int): Boolean {
        if (i >= 64) {
            ensureChild()
            return (delegate as TaggedBitSet).remove(i - 64)
        }
        // For example, with bits 0b10110, remove(1) returns true and leaves 0b1010.
        val l: Long = (1L shl i)
        val b: Long = bits
        val z: Boolean = ((b and l) != 0L)
        val cleared = b and l.inv()
        bits = cleared
        val l2: Long = l - 1L
        // Bit i was cleared and the lower bits are masked off, so rotating right brings a 0 into
        // bit 63.
        bits = (cleared and l2) or java.lang.Long.rotateRight((cleared and l2.inv()), 1)
        val c: TaggedBitSet? = (delegate as TaggedBitSet?)
        // The child's bit 0 fills bit 63, and the child's own remove(0) shifts the rest of the
        // chain down.
        if (c != null) {
            if (c.get(0)) {
                set2(63)
            }
            (delegate as TaggedBitSet).remove(0)
        }
        return z
    }

    fun set2(i: Int) {
        if (i >= 64) {
            ensureChild()
            (delegate as TaggedBitSet).set2(i - 64)
        } else {
            bits = bits or (1L shl i)
        }
    }

    @Throws(IOException::class)
    override fun readFully(buffer: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean {
        return (delegate as ByteInput).readFully(buffer, offset, length, allowEndOfInput)
    }

    @Throws(IOException::class)
    override fun readBytes(buffer: ByteArray, offset: Int, length: Int) {
        (delegate as ByteInput).readBytes(buffer, offset, length)
    }

    override fun track(id: Int, type: Int): TrackOutput = (delegate as TrackSink).track(id, type)

    @Throws(IOException::class)
    override fun skipFully(length: Int) = (delegate as ByteInput).skipFully(length)

    @Throws(IOException::class)
    override fun peekFully(buffer: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean =
        (delegate as ByteInput).peekFully(buffer, offset, length, allowEndOfInput)

    override fun seekMap(seekInfo: SeekInfo) {
        // Wraps the sink's seek info in this offset wrapper before passing it on.
        val offsetInfo = OffsetSeekInfo(this, seekInfo, seekInfo)
        (delegate as TrackSink).seekMap(offsetInfo)
    }

    @Throws(IOException::class)
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int = (delegate as ByteInput).read(buffer, offset, length)

    /**
     * Ignores the exception and stores bits in the holder's third slot.
     */
    override fun onFailure(e: Exception) {
        val holder = delegate as MultiRoleHolder
        val value = bits
        (holder.third as AtomicLong).set(value)
    }

    @Throws(IOException::class)
    override fun peek(buffer: ByteArray, offset: Int, length: Int): Int = (delegate as ByteInput).peek(buffer, offset, length)

    @Throws(IOException::class)
    override fun readInt(): Int = (delegate as ByteInput).readInt()

    @Throws(IOException::class)
    override fun advancePeek(length: Int) = (delegate as ByteInput).advancePeek(length)

    @Throws(IOException::class)
    override fun peekBytes(buffer: ByteArray, offset: Int, length: Int) = (delegate as ByteInput).peekBytes(buffer, offset, length)

    override fun resetPeek() = (delegate as ByteInput).resetPeek()

    /**
     * Peek position, position and length are all reduced by the same offset held in bits.
     */
    override fun peekPosition(): Long = (delegate as ByteInput).peekPosition() - bits

    override fun position(): Long = (delegate as ByteInput).position() - bits

    override fun length(): Long = (delegate as ByteInput).length() - bits

    override fun endTracks() = (delegate as TrackSink).endTracks()

    override fun execute(o: Any?): Any? {
        val database: SQLiteDatabase = o as SQLiteDatabase
        val preferences = (delegate as SignalStatsHolder).preferences
        val rc: Boolean = (preferences as zzg).zzx()
        // When the preferences' zzx() is true, nothing is written.
        if (rc) {
            return null
        }
        val value: Long = bits
        val builder: StatisticBuilder = StatisticMessage.newBuilder()
        builder.prepare()
        (builder.instance as StatisticMessage).setValue(value)
        val bs: ByteArray? = (builder.build() as StatisticMessage).toByteArray()
        // The total_requests counter is incremented before the new signal row is inserted with
        // bits and the serialized message.
        database.execSQL("UPDATE offline_signal_statistics SET value = value+1 WHERE statistic_name = 'total_requests'")
        SignalDatabase.insertSignal(database, value, bs)
        return null
    }
}
