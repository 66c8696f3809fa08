/*
 * Gathers many unrelated callbacks into one stateless class. Most methods do nothing, return a
 * constant, or build a fresh value from their arguments. Only e() reads kind, so a single instance
 * answers every other method the same way whatever kind it holds. The larger pieces are
 * computeTimestamps, which turns a chart range into yearly ticks; get, which builds one l6.b_2
 * entry for every c6.d priority; p, which reads a settings JSON object into xa.a_2 with defaults
 * for missing keys; and bindRecord, which copies a TimeSeriesRecord into eighteen statement slots.
 * No method writes a field, so calls may come in any order.
 */
package app.misc.hub

import android.content.Context
import android.util.Log

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.TimeUnit

import k7.k_2

import colorpicker.listeners.ColorLabelFormatter

import app.core2.jv0
import app.core2.y3_2
import app.core2.yn0

import org.json.JSONException
import org.json.JSONObject

import r.w_2

import t4.i_2
import t4.l_2

import w4.a0_2
import w4.b0_2

import x2.j_2

import app.ui.SeriesRecordDao
import app.ui.TimeSeriesRecord
import app.util2.DatabaseUtils
import chart.AxisTicks
import units.PressureConverter

class DispatchingFactory(val kind: Int): TimestampRangeSource, l_2, j2.f_2, j5.d,
    h6.b_2, k7.d, SuccessContinuation<Void?, Boolean>, r5.c_2, w_2, ColorLabelFormatter,
    x1.b_2, r5.a_2, wl.d, w2.b_2, xa.c_2 {

    /**
     * Fixes kind at 23, which sends e() down its SHA-256 branch.
     */
    constructor(dao: SeriesRecordDao) : this(23)

    /**
     * Converts both ends through DatabaseUtils.toStableId. Only the start also goes through
     * PressureConverter.toEpochMillis; the end is compared as it is.
     */
    override fun computeTimestamps(
        from: Float,
        to: Float
    ): AxisTicks {
        val fromRel = DatabaseUtils.toStableId(from)
        val toRel = DatabaseUtils.toStableId(to)

        val xValue = ArrayList<Float>()

        val cal = Calendar.getInstance()
        cal.timeInMillis = PressureConverter.toEpochMillis(fromRel)

        // One tick per calendar year inside the range, mapped back to chart x units
        do {
            cal.add(Calendar.YEAR, 1)
            if (cal.timeInMillis < toRel)
                xValue.add((cal.timeInMillis - 1572345442914L)/15000f)
        } while (cal.timeInMillis < toRel)

        return AxisTicks.from(xValue)
    }

    override fun b(listener: j5.e_2) { }

    override fun c(l2: r.l_2, z: Boolean) { }

    /**
     * a comes from j, and b from i, whose last argument is true only when a is 0. Ties count for
     * the first, so a = 5, b = 5 gives c = -1, while a = 3, b = 5 gives c = 1.
     */
    override fun d(context: Context, placementId: String, adUtils: k7.c_2): d9.q_2 {
        val loadedAdResult = d9.q_2()
        loadedAdResult.a = adUtils.j(context, placementId)
        if (loadedAdResult.a != 0)
            loadedAdResult.b = adUtils.i(context, placementId, false)
        else
            loadedAdResult.b = adUtils.i(context, placementId, true)
        // Both versions zero selects neither; otherwise -1 picks the first, 1 the second
        if (loadedAdResult.a == 0 && loadedAdResult.b == 0) {
            loadedAdResult.c = 0
            return loadedAdResult
        }
        loadedAdResult.c = if (loadedAdResult.a >= loadedAdResult.b)
            -1
        else
            1
        return loadedAdResult
    }

    /**
     * Each call returns a new object. Every Java platform must provide SHA-256, and the checked
     * NoSuchAlgorithmException is rethrown unchecked so the signature needs no throws clause.
     */
    override fun e(): Any? {
        when (kind) {
            18 -> {
                return a0_2()
            }
            else -> {
                return try {
                    y4.e_2(MessageDigest.getInstance("SHA-256"))
                } catch (e: NoSuchAlgorithmException) {
                    throw RuntimeException(e)
                }
            }
        }
    }

    /**
     * Casts three fields of the jv0 argument. A value of another type throws ClassCastException,
     * while e may be null.
     */
    override fun f(scopedUiMpStateChange: jv0): w2.c_2 =
        j_2(
            scopedUiMpStateChange.d as Context,
            scopedUiMpStateChange.e as String?,
            scopedUiMpStateChange.f as yn0,
            scopedUiMpStateChange.b,
            scopedUiMpStateChange.c,
        )

    override fun g() { }

    /**
     * Builds one entry per c6.d priority. Their first arguments are 30 s for DEFAULT, 1 s for
     * HIGHEST and one day for VERY_LOW. The second argument is one day for all three.
     */
    override fun get(): Any {
        val adUtils = ga.d()

        val configs = HashMap<c6.d, l6.b_2>()
        val flags: Set<l6.c_2>? = Collections.emptySet()

        if (flags == null) {
            throw NullPointerException("Null flags")
        }
        configs.put(
            c6.d.DEFAULT,
            l6.b_2(
                TimeUnit.SECONDS.toMillis(30),
                TimeUnit.DAYS.toMillis(1),
                flags
            )
        )

        if (flags == null) {
            throw NullPointerException("Null flags")
        }
        configs.put(
            c6.d.HIGHEST,
            l6.b_2(
                TimeUnit.SECONDS.toMillis(1),
                TimeUnit.DAYS.toMillis(1),
                flags
            )
        )

        // Low priority jobs run during device downtime.
        if (flags == null) {
            throw NullPointerException("Null flags")
        }
        // VERY_LOW is the only entry carrying a flag, DEVICE_IDLE. The set is unmodifiable, so
        // holders of the config cannot change it.
        val idleFlags: Set<l6.c_2>? = Collections.unmodifiableSet<l6.c_2>(
            HashSet(
                Arrays.asList<l6.c_2>(
                    l6.c_2.DEVICE_IDLE
                )
            )
        )
        if (idleFlags == null) {
            throw NullPointerException("Null flags")
        }
        configs.put(
            c6.d.VERY_LOW,
            l6.b_2(
                TimeUnit.DAYS.toMillis(1),
                TimeUnit.DAYS.toMillis(1),
                idleFlags
            )
        )

        val priorities = configs.keys

        // Adding a value to c6.d without adding a put above makes this throw IllegalStateException
        // on every call.
        if (priorities.size < c6.d.values().size) {
            throw IllegalStateException("Not all priorities have been configured");
        }

        HashMap<c6.d, l6.b_2>()
        return l6.a_2(adUtils, configs)
    }

    override fun h(
        status: Int,
        callback: Any?
    ) { }

    override fun i(
        callback: Any?
    ) { }

    /**
     * Ignores options and always reports SOURCE.
     */
    override fun j(options: i_2): t4.c_2 = t4.c_2.SOURCE

    /**
     * Starts the listener at once on registration, while b drops listeners without doing anything.
     */
    override fun k(listener: j5.e_2) {
        listener.onStart()
    }

    /**
     * Returns true only after q5.b_2.b writes the buffer to file. A read-only view shares the
     * bytes but has its own position, so writing it leaves the drawable's buffer position
     * untouched. Only IOException is caught; a wrong data type still throws ClassCastException.
     */
    override fun l(data: Any, file: File, options: i_2): Boolean {
        var success = false
        val drawable: h5.d = (data as b0_2<*>).get() as h5.d
        try {
            val dataBuffer = (drawable.a.b as h5.i_2).a.d.asReadOnlyBuffer()

            q5.b_2.b(dataBuffer, file)
            success = true
        } catch (e: IOException) {
            // The warning is logged only when the GifEncoder tag allows WARN, and the method then
            // returns false.
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
        }
        return success
    }

    /**
     * Maps 0..255 to a whole percent, dropping the fraction: 128 gives 50.19, printed as "50%",
     * and 255 gives "100%".
     */
    override fun formatValue(value: Int): String {
        val i = (value * 100f / 255f).toInt()
        val s = Integer.toString(i) + "%"
        return s
    }

    override fun n(): Boolean = true

    override fun o(request: r.l_2): Boolean = false

    @Throws(JSONException::class)
    override fun p(
        sharedHelpers: ga.b_2,
        json: JSONObject
    ): xa.a_2 {
        json.optInt("settings_version", 0)
        // Missing numeric keys fall back to these defaults: cache_duration 3600, rate 10.0,
        // backoff base 1.2 and step 60 seconds.
        val cacheDuration: Int = json.optInt("cache_duration", 3600)
        val onDemandUploadRatePerMinute = json.optDouble("on_demand_upload_rate_per_minute", 10.0)
        val onDemandBackoffBase = json.optDouble("on_demand_backoff_base", 1.2)
        val onDemandBackoffStepDurationSeconds =
            json.optInt("on_demand_backoff_step_duration_seconds", 60)

        val settingsData = if (json.has("session")) {
            val sessionJson = json.getJSONObject("session")
            val maxCustomExceptionEvents =
                sessionJson.optInt("max_custom_exception_events", 8)

            k_2(
                maxCustomExceptionEvents, 9
            )
        } else {
            // Reading from an empty object makes a missing "session" behave like a session without
            // the key, so the value is 8. The second k_2 argument is 9 in both branches.
            val emptyJson = JSONObject()
            val maxCustomExceptionEvents =
                emptyJson.optInt("max_custom_exception_events", 8)

            k_2(
                maxCustomExceptionEvents, 9
            )
        }

        // Unlike "session", "features" is required: getJSONObject throws JSONException when it is
        // absent.
        val featuresJson = json.getJSONObject("features")
        val collectReports =
            featuresJson.optBoolean("collect_reports", true)
        val collectAnrs =
            featuresJson.optBoolean("collect_anrs", false)
        val collectBuildIds =
            featuresJson.optBoolean("collect_build_ids", false)

        val featureFlagData =
            y3_2(
                collectReports, collectAnrs, collectBuildIds
            )

        // An explicit expires_at is used as given. Otherwise expiry is now plus cache_duration
        // seconds, so the default 3600 gives now + 3,600,000 ms.
        val expiresAtMillis =
            if (json.has("expires_at")) {
                json.optLong("expires_at")
            } else {
                cacheDuration * 1000L + System.currentTimeMillis()
            }

        return xa.a_2(
            expiresAtMillis,
            settingsData,
            featureFlagData,
            onDemandUploadRatePerMinute,
            onDemandBackoffBase,
            onDemandBackoffStepDurationSeconds,
        )
    }

    override fun shutdown() { }

    /**
     * Ignores the finished task's result and returns an already completed task holding true.
     */
    override fun then(taskResult: Void?): Task<Boolean> {
        return Tasks.forResult(true)
    }

    /**
     * Throws ClassCastException unless seriesRecord is a TimeSeriesRecord. Slot 1 holds the type
     * code, and slots 2–16 hold five int/float/string groups. A null value goes to f with its
     * slot, ints go to c widened to Long, floats to a widened to Double, and strings to n. Slots
     * 17–18 hold the itemId time and seriesId. Changing any index moves that value to another slot
     * of the statement.
     */
    fun bindRecord(statement: v2.c_2, seriesRecord: Any?) {
        seriesRecord as TimeSeriesRecord
        statement.n(1, seriesRecord.seriesType.dbCode)
        seriesRecord.intVal.let {
            if (it == null) {
                statement.f(2)
            } else {
                statement.c(2, it.toLong())
            }
        }
        seriesRecord.floatVal.let {
            if (it == null) {
                statement.f(3)
            } else {
                statement.a(3, it.toDouble())
            }
        }
        seriesRecord.stringVal.let {
            if (it == null) {
                statement.f(4)
            } else {
                statement.n(4, it)
            }
        }
        seriesRecord.int1Val.let {
            if (it == null) {
                statement.f(5)
            } else {
                statement.c(5, it.toLong())
            }
        }
        seriesRecord.float1Val.let {
            if (it == null) {
                statement.f(6)
            } else {
                statement.a(6, it.toDouble())
            }
        }
        seriesRecord.string1Val.let {
            if (it == null) {
                statement.f(7)
            } else {
                statement.n(7, it)
            }
        }
        seriesRecord.int2Val.let {
            if (it == null) {
                statement.f(8)
            } else {
                statement.c(8, it.toLong())
            }
        }
        seriesRecord.float2Val.let {
            if (it == null) {
                statement.f(9)
            } else {
                statement.a(9, it.toDouble())
            }
        }
        seriesRecord.string2Val.let {
            if (it == null) {
                statement.f(10)
            } else {
                statement.n(10, it)
            }
        }
        seriesRecord.int3Val.let {
            if (it == null) {
                statement.f(11)
            } else {
                statement.c(11, it.toLong())
            }
        }
        seriesRecord.float3Val.let {
            if (it == null) {
                statement.f(12)
            } else {
                statement.a(12, it.toDouble())
            }
        }
        seriesRecord.string3Val.let {
            if (it == null) {
                statement.f(13)
            } else {
                statement.n(13, it)
            }
        }
        seriesRecord.int4Val.let {
            if (it == null) {
                statement.f(14)
            } else {
                statement.c(14, it.toLong())
            }
        }
        seriesRecord.float4Val.let {
            if (it == null) {
                statement.f(15)
            } else {
                statement.a(15, it.toDouble())
            }
        }
        seriesRecord.string4Val.let {
            if (it == null) {
                statement.f(16)
            } else {
                statement.n(16, it)
            }
        }

        val itemId = seriesRecord.itemId
        statement.c(17, itemId.time)
        statement.n(18, itemId.seriesId)
    }
}
