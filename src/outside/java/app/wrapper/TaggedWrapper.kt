package app.wrapper

import app.core.p_2
import app.core.s_2
import app.core.t_2
import app.core.z_2

import a7.e_2

import android.app.ActivityManager
import android.content.res.Configuration
import android.os.BadParcelableException
import android.os.Bundle
import android.os.NetworkOnMainThreadException
import android.os.Parcel
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.Pair

import androidx.core.widget.NestedScrollView

import app.connection.b0_2
import app.connection.c0_2
import app.connection.e0_2
import app.connection.m
import app.connection.q0_2
import app.connection.y_2

import c7.f_2
import c7.g_2
import c7.r_2

import app.cache.b2_2
import app.cache.c2_2
import app.cache.h_2
import app.cache.i1_2
import app.cache.o1_2
import app.cache.t4_2
import app.cache.u2_2
import app.cache.z1_2
import app.cache.z3_2

import com.facebook.ads.AdView
import com.facebook.ads.internal.api.AdViewParentApi
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.tasks.TaskCompletionSource

import d5.j_2
import d5.k_2

import `j$`.util.DesugarCollections
import `j$`.util.concurrent.ConcurrentHashMap

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.StringWriter
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Collections
import java.util.EnumMap
import java.util.HashSet
import java.util.concurrent.atomic.AtomicInteger

import kotlin.reflect.KClass

import r1.n_2

import t4.d

import analytics.g1
import analytics.j1_2

import v1.w0_2
import v1.z0_2

import x0.i_2

/**
 * Multi-purpose wrapper: [tag] selects the role and [payload] holds the wrapped object for that role.
 */
open class TaggedWrapper : i_2, t_2, d, ud.b_2, aj.a_2, c0_2, f_2, t4_2, OnUserEarnedRewardListener, AdViewParentApi,
    k_2, m, z0_2 {

    @JvmField
    var tag: Int = 0

    @JvmField
    var payload: Any? = null

    constructor(payload: Any?, tag: Int) {
        this.tag = tag
        this.payload = payload
    }

    constructor(map: EnumMap<b2_2, h_2>) {
        tag = 16
        val copy = EnumMap<b2_2, h_2>(b2_2::class.java)
        payload = copy
        copy.putAll(map)
    }

    constructor(bits: Int) : this(9, 0.toByte()) {
        (payload as aj.b_2).a = bits
    }

    constructor(tag: Int, marker: Byte) {
        this.tag = tag
        when (tag) {
            2 -> return
            4 -> payload = a5.c0_2(7)
            5 -> payload = p_2(500L)
            9 -> {
                val chars = aj.b_2()
                payload = chars
                val builder = NumberFormat.getInstance()
                if (builder is DecimalFormat) chars.d = builder.decimalFormatSymbols.decimalSeparator
            }
            10 -> payload = TaggedWrapper(5, 0.toByte())
            16 -> payload = EnumMap<b2_2, h_2>(b2_2::class.java)
            29 -> payload = AtomicInteger(0)
            else -> payload = HashSet<Any?>()
        }
    }

    companion object {
        @Volatile
        @JvmField
        var instance: TaggedWrapper? = null

        @JvmStatic
        fun ofCharacter(s: String?): TaggedWrapper {
            return TaggedWrapper(
                when {
                    TextUtils.isEmpty(s) || s?.length!! > 1 -> z1_2.UNINITIALIZED
                    else -> c2_2.e(s!![0])
                },
                17
            )
        }
    }

    override fun q() {
        (payload as NestedScrollView).d.abortAnimation()
    }

    override fun n(y: Float): Boolean {
        when (y) {
            0F -> return false
        }

        q()
        (payload as NestedScrollView).k(y.toInt())
        return true
    }

    override fun p(): Float {
        return -(payload as NestedScrollView).getVerticalScrollFactorCompat()
    }

    override fun c(): Int {
        return k().toInt() shl 8 or k().toInt()
    }

    fun checkAppForeground() {
        val tracker = payload as z3_2
        tracker.l()
        val measurement = tracker.a as o1_2
        val prefs = measurement.e
        o1_2.i(prefs)
        if (prefs.v(System.currentTimeMillis())) {
            val refreshed = measurement.e
            o1_2.i(refreshed)
            refreshed.l.b(true)
            val info = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(info)
            // 100 is the foreground importance level
            if (info.importance == 100) {
                val logger = measurement.f
                o1_2.k(logger)
                logger.n.b("Detected application was in foreground")
                startSession(System.currentTimeMillis())
            }
        }
    }

    override fun i(appId: String?, params: Bundle?, name: String?) {
        val events = payload as u2_2
        if (!TextUtils.isEmpty(appId)) {
            throw IllegalStateException("Unexpected call on client side")
        }
        events.q("auto", "_err", params, true, true, System.currentTimeMillis())
    }

    fun updateSessionTime(j: Long) {
        val tracker = payload as z3_2
        tracker.l()
        tracker.p()
        val measurement = tracker.a as o1_2
        val prefs = measurement.e
        o1_2.i(prefs)
        if (prefs.v(j)) {
            o1_2.i(prefs)
            prefs.l.b(true)
            measurement.p().q()
        }
        o1_2.i(prefs)
        prefs.p.b(j)
        if (prefs.l.a()) {
            startSession(j)
        }
    }

    override fun m(error: Int) {}

    fun putStatus(key: b2_2, status: h_2) {
        val e = payload as EnumMap<b2_2, h_2>
        e[key] = status
    }

    fun putStatusForCode(key: b2_2, code: Int) {
        val status = when (code) {
            -30 -> h_2.TCF
            -20 -> h_2.API
            -10 -> h_2.MANIFEST
            0 -> h_2.API
            30 -> h_2.INITIALIZATION
            else -> h_2.UNSET
        }
        (payload as EnumMap<b2_2, h_2>)[key] = status
    }

    fun hasActiveState(): Boolean {
        val connection: q0_2? = (payload as b0_2).d
        return connection != null && connection.d()
    }

    override fun o(): Boolean {
        return true
    }

    override fun k(): Short {
        val ins = payload as InputStream
        val h = ins.read()
        if (h == -1) {
            throw j_2()
        }
        return h.toShort()
    }

    override fun b(node: z6.b_2?, hash: e_2?, flag: Boolean) {}

    override fun skip(n: Long): Long {
        val ins = payload as InputStream
        when {
            n < 0L -> return 0
            else -> {
                var remaining = n
                while (remaining > 0) {
                    var skipped = ins.skip(remaining)
                    when {
                        skipped <= 0L ->
                            if (ins.read() == -1) break else skipped = 1L
                    }
                    remaining -= skipped
                }
                return n - remaining
            }
        }
    }

    override fun h(cs: CharArray?, notation: dj.b_2): Int {
        val chars = payload as aj.b_2
        return chars.a(cs, notation.a, 0)
    }

    fun startSession(j: Long) {
        val tracker = payload as z3_2
        tracker.l()
        val measurement = tracker.a as o1_2
        when {
            !measurement.d() -> return
        }

        val prefs = measurement.e
        o1_2.i(prefs)
        prefs.p.b(j)
        val t_date = SystemClock.elapsedRealtime()
        val logger = measurement.f
        o1_2.k(logger)
        logger.n.c(t_date, "Session started, time")
        val to_s = j / 1000
        val events = measurement.m
        o1_2.j(events)
        events.w(j, to_s, "auto", "_sid")
        o1_2.i(prefs)
        prefs.q.b(to_s)
        prefs.l.b(false)
        o1_2.j(events)
        val bd = Bundle()
        bd.putLong("_sid", to_s)
        events.t(j, bd, "auto", "_s")
        val referrer = prefs.v.m()
        when {
            TextUtils.isEmpty(referrer) -> return
        }

        val referrerBundle = Bundle()
        referrerBundle.putString("_ffr", referrer)
        o1_2.j(events)
        events.t(j, referrerBundle, "auto", "_ssr")
    }

    fun logMessage(level: Int, message: String?, args: List<*>, primary: Boolean, secondary: Boolean) {
        val source: a5.f_2 = payload as i1_2
        val logger = (source.a as o1_2).f
        o1_2.k(logger)
        val channel: c8.q0_2 = when (level - 1) {
            0 -> logger.m
            1 -> if (primary) logger.g else if (!secondary) logger.h else logger.f
            3 -> logger.n
            4 -> if (primary) logger.j else if (!secondary) logger.k else logger.i
            else -> logger.l
        }
        when (args.size) {
            1 -> channel.c(args[0], message)
            2 -> channel.d(args[0], args[1], message)
            3 -> channel.e(message, args[0], args[1], args[2])
            else -> channel.b(message)
        }
    }

    fun registerListener(listener: ha.b_2) {
        val sink = payload as j1_2
        val listeners = sink.c
        val wrapped = synchronized(listeners) {
            for (i in 0 until listeners.size) {
                if (listener == (listeners[i] as Pair<*, *>).first) {
                    Log.w("FA", "OnEventListener already registered.")
                    return
                }
            }
            g1(listener).also { listeners.add(Pair(listener, it)) }
        }
        if (sink.f != null) {
            try {
                sink.f.registerOnMeasurementEventListener(wrapped)
                return
            } catch (e: Exception) {
                when (e) {
                    is RemoteException, is BadParcelableException, is IllegalArgumentException,
                    is IllegalStateException, is NetworkOnMainThreadException, is NullPointerException,
                    is SecurityException, is UnsupportedOperationException ->
                        Log.w("FA", "Failed to register event listener on calling thread. Trying again on the dynamite thread.")
                    else -> throw e
                }
            }
        }
        sink.b(t7.w0_2(sink, wrapped, 4))
    }

    fun findEntry(): a4.i_2? {
        val source = payload as a4.a_2
        val group = source.e as a4.g_2
        val entry = synchronized(group) {
            source.j(true)
            group.j((source.c as a4.b_2).a)
        }
        if (entry != null) {
            return a4.i_2(entry)
        }
        return null
    }

    fun snapshot(): Set<Any?> {
        val set = payload as HashSet<Any?>
        synchronized(set) {
            return DesugarCollections.unmodifiableSet(set)
        }
    }

    override fun l(data: Any, fi: File?, i: t4.i_2?): Boolean {
        val stream = data as InputStream
        var fos: FileOutputStream? = null
        val pool = payload as x4.f_2
        val buffer = pool.d(ByteArray::class.java, 65536) as ByteArray
        var success = false

        try {
            fos = FileOutputStream(fi)
            while (true) {
                val read = stream.read(buffer)
                if (read != -1) {
                    fos.write(buffer, 0, read)
                } else {
                    fos.close()
                    success = true
                    break
                }
            }
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
            }
            pool.h(buffer)
        }
        return success
    }

    override fun f(cs: CharArray?, height: Float, startAt: Int): Int {
        val chars = payload as aj.b_2
        return chars.a(cs, height, startAt)
    }

    override fun d(factory: z_2): s_2 {
        return when (tag) {
            4 -> a5.c_2(payload as a5.c0_2, 1)
            else -> b5.a_2(payload as TaggedWrapper)
        }
    }

    override fun e() {
        val api = payload as e0_2
        for (client in api.f.values as Collection<a7.c_2>) {
            client.disconnect()
        }
        api.m.p = Collections.EMPTY_SET
    }

    override fun g() {
        val api = payload as e0_2
        api.a.lock()
        try {
            api.k = y_2(
                api,
                api.h,
                api.i,
                api.d,
                api.j,
                api.a,
                api.c)
            api.k!!.e()
            api.b.signalAll()
        } finally {
            api.a.unlock()
        }
    }

    override fun accept(client: Any?, taskCompletionSource: Any?) {
        val connection: g_2 = client as e7.d
        val source = taskCompletionSource as TaskCompletionSource<Any?>
        val service: o7.a_2 = connection.service as e7.a_2
        val request = payload as r_2?
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(service.c)
        o7.c_2.a
        if (request == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            request.writeToParcel(parcel, 0)
        }
        try {
            service.b.transact(1, parcel, null, 1)
        } finally {
            parcel.recycle()
        }
        source.setResult(null)
    }

    override fun onAdLoaded() {
        val holder = payload as ae.a_2
        val map = (holder.c as ae.b_2).b as ConcurrentHashMap<Any?, Any?>
        map.put((holder.b as ud.c_2).a, holder.d as ce.f_2)
    }

    fun toStringValue(value: Any?): String {
        val writer: StringWriter = StringWriter()

        try {
            val td = payload as eb.d
            val writer1 = eb.e_2(writer, td.a, td.b, td.c, td.d)
            writer1.h(value)
            writer1.j()
            writer1.b.flush()
        } catch (e: IOException) {
        }

        return writer.toString()
    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        val k = payload as ce.k_2
        k.c.onUserEarnedReward()
    }

    override fun a(bundle: Bundle?) {}

    override fun onConfigurationChanged(bundle: Configuration) {
        AdView.`access$001`(payload as AdView, bundle)
    }

    override fun create(c: Class<*>, typeFactory: x1.c_2): w0_2 {
        return n_2.a(this, c, typeFactory)
    }

    override fun create(kc: KClass<*>, c: x1.c_2): w0_2 {
        return n_2.b(this, kc, c)
    }

    override fun create(modelClass: Class<*>): w0_2 {
        val factory = (payload as () -> Any?).invoke()
        return factory as w0_2
    }

    override fun toString(): String {
        when (tag) {
            16 -> {
                // Version prefix followed by one character per consent key
                val builder = StringBuilder("1")
                for (key in b2_2.values()) {
                    var status = (payload as EnumMap<b2_2, h_2>)[key]
                    if (status == null) {
                        status = h_2.UNSET
                    }
                    builder.append(status.zzb())
                }
                return builder.toString()
            }
            else -> return super.toString()
        }
    }

}
