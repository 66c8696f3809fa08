/*
 * Bundles several unrelated interface implementations in one class, and the constructor's variant
 * number chooses how view models are created. The network path starts in executeRequest, which
 * merges headers and configures an HttpURLConnection. It then calls applyRequestMethod and
 * writeRequestBody and builds a RawResponse with flattenHeaders. When a body is returned, the
 * connection stays open and is left to the ConnectionStream in the response. The text helpers
 * delete around a collapsed cursor, but only when the widened range covers SentinelSpan spans. The
 * other members compute week-aligned chart ticks, gauge coordinates, the current local date, a
 * module version choice and a fixed configuration.
 */
package app.net.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.text.Editable
import android.text.Selection
import android.util.Log
import d9.LoadedAdResult
import di.FailureException
import dj.AxisTicks
import ads.util.SharedHelpers
import app.util2.DatabaseUtils
import app.billing.Offer
import j3.LoadResult
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.time.Clock
import java.time.DateTimeException
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Calendar
import java.util.concurrent.TimeUnit
import k7.IntPair
import k7.VersionPolicy
import k7.VersionSource
import kotlin.math.max
import kotlin.math.min
import kotlin.reflect.KClass
import app.core2.ConnectionStream
import app.core2.FeatureFlags
import m1.SentinelSpan
import net.garvotec.android.apps.barometer.activity.UpgradeActivity
import net.garvotec.android.apps.barometer.views.GaugeView2
import o1.BatchEditor
import o4.HeaderPair
import o4.NetRequest
import oi.DateTime
import oi.Moment
import oi.Point3
import oi.Zones
import org.json.JSONObject
import p4.RawResponse
import r1.HashUtils
import t4.FileStore
import t4.StoreKey
import app.label.ColorLabel
import app.label.LabelListener
import app.dispatch5.ServiceDispatcher
import v1.BasicViewModel
import v1.ViewModel2
import v1.ViewModelFactory
import wl.AxisTickProvider
import wm.ModelFactory
import x1.ModelExtras
import xa.AppConfig
import xa.ConfigParser
import y4.UiThreadTimeSource
import z1.DefaultViewModel

/**
 * Only the three create overloads read variant. Values 11, 15 and 16 have their own branches, and
 * every other value takes the else branch.
 */
open class HttpUtilsFactory(@JvmField val variant: Int) : LoadResult, VersionPolicy, LabelListener, ViewModelFactory, FileStore, AxisTickProvider, ConfigParser, UiThreadTimeSource {

    /**
     * Produces one tick at the start of each calendar week, from the week holding startInUtc to
     * past endInUtc; Calendar.getInstance uses the default locale and time zone. For an end three
     * days into the second week, ticks fall on weeks 0, 1 and 2, because the loop continues while
     * the next week start is below end plus seven days.
     */
    override fun computeTicks(startInUtc: Float, endInUtc: Float): AxisTicks {
        val startMs: Long = DatabaseUtils.toStableId (startInUtc)
        val endMs: Long = DatabaseUtils.toStableId (endInUtc)
        val output: MutableList<Float> = ArrayList ()
        val c: Calendar = Calendar.getInstance ()
        val weekBeginCal: Calendar = Calendar.getInstance ()
        weekBeginCal.setTimeInMillis (startMs)
        // Setting DAY_OF_WEEK to the first day of the week moves the date to that day within the
        // same week, and the next sets put it at midnight.
        weekBeginCal.set (Calendar.DAY_OF_WEEK, weekBeginCal.getFirstDayOfWeek ())
        weekBeginCal.set (Calendar.MILLISECOND, 0)
        weekBeginCal.set (Calendar.SECOND, 0)
        weekBeginCal.set (Calendar.HOUR_OF_DAY, 0)
        weekBeginCal.set (Calendar.MINUTE, 0)
        c.setTimeInMillis (weekBeginCal.getTimeInMillis ())
        // The step is seven days in milliseconds, so each pass advances one week.
        val dayInMillis: Long = TimeUnit.DAYS.toMillis (7)
        var currentDayStart: Long = c.getTimeInMillis ()
        // The do-while adds at least one tick even when the end is not after the start. The
        // calendar is re-zeroed to midnight on each pass, but currentDayStart keeps its unsnapped
        // value for the next step.
        do {
            c.setTimeInMillis (currentDayStart)
            c.set (Calendar.MILLISECOND, 0)
            c.set (Calendar.SECOND, 0)
            c.set (Calendar.MINUTE, 0)
            c.set (Calendar.HOUR_OF_DAY, 0)
            // One tick per week, relative to a fixed epoch and in 15 second units.
            output.add ((c.getTimeInMillis () - 1572345442914L) / 15000.0f)
            currentDayStart += dayInMillis
        } while (currentDayStart < (endMs + dayInMillis))
        // Values reach AxisTicks.of in ascending order, since each pass adds seven days.
        return AxisTicks.of (output)
    }

    /**
     * Performs one blocking HTTP exchange on a fresh connection. Headers from request.getHeaders
     * overwrite additional headers with the same name, and a response code of -1 becomes an
     * IOException. The result always carries the code and every header; length and stream are
     * filled only when a body is expected.
     */
    @Throws(IOException::class)
    fun executeRequest(request: NetRequest, additionalHttpStackHeaders: Map<String, String>): RawResponse {

        val url = request.getUrl ()
        val map = HashMap<String, String> ()
        map.putAll (additionalHttpStackHeaders)
        // Request.getHeaders() takes precedence in case of conflicts.
        map.putAll (request.getHeaders ())
        val parsedUrl = URL (url)
        val connection = parsedUrl.openConnection () as HttpURLConnection
        // Redirect handling follows the process-wide HttpURLConnection default rather than a
        // per-request choice.
        connection.setInstanceFollowRedirects (HttpURLConnection.getFollowRedirects ())
        val timeoutMs = request.getTimeoutMs ()
        // The same value bounds connecting and each single read, so a slow body can take longer
        // than timeoutMs in total.
        connection.setConnectTimeout (timeoutMs)
        connection.setReadTimeout (timeoutMs)
        connection.setUseCaches (false)
        connection.setDoInput (true)

        if ("https" == parsedUrl.getProtocol ()) {
        }
        // This flag is set only just before the body-carrying return, so the finally block
        // disconnects on every other exit, thrown exceptions included.
        var responseComplete = false
        try {
            for (headerName in map.keys) {
                connection.setRequestProperty (headerName, map[headerName])
            }
            // Headers must be set first, because writing a body connects and request properties
            // can no longer change after that. This order also lets a caller-supplied Content-Type
            // suppress the default one.
            applyRequestMethod (connection, request)
            val responseCode = connection.getResponseCode ()
            if (responseCode == -1) {
                // -1 is returned by getResponseCode() if the response code could not be retrieved.
                // Signal to the caller that something was wrong with the connection.
                throw IOException ("Could not retrieve response code from HttpUrlConnection.")
            }
            // HEAD requests, informational responses, 204 and 304 carry no body.
            if (request.getMethod () != 4 && (100 > responseCode || responseCode >= 200) && responseCode != HttpURLConnection.HTTP_NO_CONTENT && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
                // The connection stays open; the returned stream owns it.
                responseComplete = true
                return RawResponse (responseCode, flattenHeaders (connection.getHeaderFields ()), connection.getContentLength (), ConnectionStream (connection, 1))
            }
            // Bodyless responses report length -1 and no stream, and the finally block then
            // disconnects.
            return RawResponse (responseCode, flattenHeaders (connection.getHeaderFields ()), -1, null)
        } finally {
            if (!responseComplete) {
                connection.disconnect ()
            }
        }
    }

    /**
     * GET_SIGNATURES makes PackageInfo.signatures get filled. An unknown packageName makes
     * getPackageInfo throw NameNotFoundException, which propagates to the caller.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(packageManager: PackageManager, packageName: String): Array<Signature>? {
        return packageManager.getPackageInfo (packageName, PackageManager.GET_SIGNATURES).signatures
    }

    override fun putFile(expiringThrowable: StoreKey?, device: ServiceDispatcher?) {
    }

    override fun getFile(expiringThrowable: StoreKey?): File? {
        return null
    }

    override fun getTotalTimeInUiThreadMillis(): Long? {
        return null
    }

    override fun updateCacheKey(bytes: ByteArray?, `object`: Any?, messageDigest: MessageDigest?) {
    }

    /**
     * Logs under the UserMessagingPlatform tag with the label's text as the error detail, and
     * nothing is rethrown.
     */
    override fun onLabel(formError: ColorLabel) {
        Log.e ("UserMessagingPlatform", "Failed to load and cache a form, error=" + formError.text)
    }

    /**
     * Reads the local version and the remote version (third argument true), then picks one. Local
     * 3 and remote 5 select 1. Local 5 and remote 5 select -1, because ties favour the local copy.
     * Local 0 and remote 0 select 0.
     */
    override fun selectModule(context: Context, moduleId: String, versions: VersionSource): LoadedAdResult {
        val result = LoadedAdResult ()
        result.localVersion = versions.getLocalVersion (context, moduleId)
        result.remoteVersion = versions.getRemoteVersion (context, moduleId, true)
        // 0: nothing available, -1: use the local version, 1: use the remote version.
        if (result.localVersion == 0 && result.remoteVersion == 0) {
            result.selection = 0
        } else if (result.localVersion >= result.remoteVersion) {
            result.selection = -1
        } else {
            result.selection = 1
        }
        return result
    }

    /**
     * Variant 16 drops the extras and goes through create(Class), which instantiates via
     * ModelFactory. Variants 11, 15 and all others delegate to HashUtils.createFromClass with this
     * factory.
     */
    override fun create(modelClass: Class<*>, extras: ModelExtras): ViewModel2 {
        when (variant) {
            11 -> return HashUtils.createFromClass (this, modelClass, extras)
            15 -> return HashUtils.createFromClass (this, modelClass, extras)
            16 -> {
                return create (modelClass)
            }
            else -> return HashUtils.createFromClass (this, modelClass, extras)
        }
    }

    /**
     * Variant 15 returns a new BasicViewModel without looking at modelClass. Variant 16 converts
     * to a Java Class and goes through create(Class, extras), ending in create(Class). The others
     * delegate to HashUtils.createFromKClass.
     */
    override fun create(modelClass: KClass<*>, extras: ModelExtras): ViewModel2 {
        when (variant) {
            11 -> return HashUtils.createFromKClass (this, modelClass, extras)
            15 -> {
                return BasicViewModel ()
            }
            16 -> {
                return create (modelClass.java, extras)
            }
            else -> return HashUtils.createFromKClass (this, modelClass, extras)
        }
    }

    /**
     * Variant 15 always throws UnsupportedOperationException, and variant 16 builds modelClass
     * through ModelFactory.instantiate. Any other variant except 11 returns a new DefaultViewModel
     * whatever modelClass is.
     */
    override fun create(modelClass: Class<*>): ViewModel2 {
        when (variant) {
            11 -> return androidx.fragment.app.y_2 (true)
            15 -> {
                throw UnsupportedOperationException (
                        "`Factory.create(String, CreationExtras)` is not implemented. " +
                                "You may need to override the method and provide a custom implementation. " +
                                "Note that using `Factory.create(String)` is not supported and considered an error.")
            }
            16 -> {
                return ModelFactory.instantiate (modelClass)
            }
            else -> return DefaultViewModel ()
        }
    }

    /**
     * The returned config comes from buildConfig alone.
     */
    override fun parseConfig(sharePrefrerences: SharedHelpers, json: JSONObject): AppConfig {
        return buildConfig(sharePrefrerences)
    }

    companion object {
        @JvmField
        var instance: HttpUtilsFactory? = null

        /**
         * Converts polar to screen coordinates as center plus cos(angle) times radius, with angle
         * in radians. Center 100, radius 50 and angle 0 give 150, and angle pi gives 50.
         */
        @JvmStatic
        fun offsetX(center: Float, radius: Double, angle: Double): Float {
            GaugeView2.H
            return (center + Math.cos (angle) * radius).toFloat ()
        }


        /**
         * Works like offsetX but uses sine. Center 100, radius 50 and angle pi/2 give 150; since
         * screen y grows downward, growing angles turn clockwise on screen.
         */
        @JvmStatic
        fun offsetY(center: Float, radius: Double, angle: Double): Float {
            GaugeView2.H
            return (center + Math.sin (angle) * radius).toFloat ()
        }

        /**
         * Must run before the response is read, since getOutputStream connects. setDoOutput(true)
         * has to come first, or opening the stream fails. A Content-Type already set from the
         * request headers wins over getBodyContentType.
         */
        @JvmStatic
        fun writeRequestBody(connection: HttpURLConnection, request: NetRequest, bodyBytes: ByteArray) {
            connection.setDoOutput (true)
            // Add body content-type header if it hasn't already been added.
            if (!connection.getRequestProperties ().containsKey ("Content-Type")) {
                connection.setRequestProperty ("Content-Type", request.getBodyContentType ())
            }
            val out = DataOutputStream (connection.getOutputStream ())
            out.write (bodyBytes)
            out.close ()
        }

        /**
         * Emits one HeaderPair per value, so a header with two values gives two pairs with the
         * same name. The null key, which HttpURLConnection uses for the status line, is skipped.
         * Capacity starts at the number of names and grows when names carry several values.
         */
        @JvmStatic
        fun flattenHeaders(headersMap: Map<String?, List<String?>>): ArrayList<HeaderPair> {
            val headerList = ArrayList<HeaderPair> (headersMap.size)
            for (name in headersMap.keys) {
                if (name != null) {
                    for (value in headersMap[name]!!) headerList.add (HeaderPair (name, value))
                }
            }
            return headerList
        }

        /**
         * Only the expiry depends on time: the current wall-clock time plus 3,600,000 ms. Every
         * other field is a constant.
         */
        @JvmStatic
        fun buildConfig(sharePrefrerences: SharedHelpers): AppConfig {
            val adUnits = IntPair (8, 9)
            val configs = FeatureFlags (true, false, false)
            // Expires one hour from now.
            val expiresAt = System.currentTimeMillis () + 3600000
            return AppConfig (expiresAt, adUnits, configs, 10.0, 1.2, 60)
        }

        /**
         * Returns today's date in the default time zone as year, month (1 to 12) and day of month.
         * A DateTimeException from the conversion is wrapped in FailureException, so callers see
         * one exception type.
         */
        @JvmStatic
        fun currentDate(): Point3 {
            val instant = Clock.systemUTC ().instant ()
            Moment (instant)
            val zone = Zones.of (ZoneId.systemDefault ())
            val localDateTime: LocalDateTime
            try {
                localDateTime = LocalDateTime.ofInstant (instant, zone.zoneId)
                DateTime (localDateTime)
            } catch (e: DateTimeException) {
                throw FailureException (11, e)
            }
            return Point3 (localDateTime.year, localDateTime.monthValue, localDateTime.dayOfMonth)
        }

        /**
         * Deletes around a collapsed cursor only when the range touches a SentinelSpan, and
         * returns true only if something was deleted. A null editable, negative counts, a missing
         * cursor or a non-empty selection return false at once. Without code points the range is
         * clamped: cursor 5, before 10 and after 2 in a 6-character text give 0 to 6.
         */
        @JvmStatic
        fun deleteTextAroundCursor(inputConnection: BatchEditor?, editable: Editable?, beforeCharacters: Int, afterCharacters: Int, inCodePoints: Boolean): Boolean {
            if (editable == null) {
                return false
            }
            if (beforeCharacters < 0 || afterCharacters < 0) {
                return false
            }
            var deleteStart = Selection.getSelectionStart (editable)
            var deleteEnd = Selection.getSelectionEnd (editable)

            // If no valid cursor selection, return
            if (deleteStart == -1 || deleteEnd == -1 || deleteEnd != deleteStart) {
                return false
            }
            // In code-point mode a surrogate pair counts as one unit. A broken pair next to the
            // cursor makes the call return false rather than split the pair.
            return if (inCodePoints) {
                deleteStart = findDeleteBoundary (editable, deleteStart, max (beforeCharacters, 0), false)
                deleteEnd = findDeleteBoundary (editable, deleteEnd, max (afterCharacters, 0), true)
                if (deleteStart == -1 || deleteEnd == -1) {
                    return false
                }
                deleteSentinelsIfPresent (inputConnection, editable, deleteStart, deleteEnd)
            } else {
                deleteStart = max (deleteStart - beforeCharacters, 0)
                deleteEnd = min (deleteEnd + afterCharacters, editable.length)
                deleteSentinelsIfPresent (inputConnection, editable, deleteStart, deleteEnd)
            }
        }

        /** Delete any sentinels found between the given indices of the text.  */
        private fun deleteSentinelsIfPresent(inputConnection: BatchEditor?, editable: Editable, deleteStart: Int, deleteEnd: Int): Boolean {
            var deleteStart = deleteStart
            var deleteEnd = deleteEnd
            // The range widens to the union with every overlapping sentinel: deleting 4 to 6 over
            // a sentinel spanning 2 to 8 removes 2 to 8. With no sentinel, nothing is deleted and
            // false is returned.
            var containedSentinel = false
            val sentinels = editable.getSpans (deleteStart, deleteEnd, SentinelSpan::class.java)
            if (sentinels != null && sentinels.size > 0) {
                containedSentinel = true

                // Widen the deleted range to cover every sentinel that we overlap.
                for (sentinel in sentinels) {
                    val sentinelStart = editable.getSpanStart (sentinel)
                    val sentinelEnd = editable.getSpanEnd (sentinel)
                    deleteStart = min (sentinelStart, deleteStart)
                    deleteEnd = max (sentinelEnd, deleteEnd)
                }
            }
            if (containedSentinel) {
                deleteStart = max (deleteStart, 0)
                deleteEnd = min (deleteEnd, editable.length)
                // inputConnection must be non-null whenever a sentinel is found, or the !! throws.
                inputConnection!!.beginBatchEdit ()
                editable.delete (deleteStart, deleteEnd)
                inputConnection.endBatchEdit ()
            }
            return containedSentinel
        }

        /**
         * Moves [units] code points away from [index], backwards or forwards.
         * Returns -1 for an invalid start or a broken surrogate pair.
         */
        private fun findDeleteBoundary(editable: Editable, index: Int, units: Int, isAfter: Boolean): Int {
            var units = units
            val N = editable.length
            if (index < 0 || N < index || units < 0) {
                return -1
            }
            // surrogate records that half of a pair has been passed and its partner must come
            // next. units drops only once the pair is complete.
            var surrogate = false
            var p = index
            // Forward example on the text a, high, low, b: from 1 with one unit, the high
            // surrogate sets surrogate, the low one completes it, and 3 is returned. Asking for
            // more units than remain stops at N.
            if (isAfter) {
                while (true) {
                    if (units == 0) return p
                    if (p >= N) return if (surrogate) -1 else N
                    val c = editable[p]
                    if (surrogate) {
                        if (!Character.isLowSurrogate (c)) return -1
                        --units
                        p++
                        surrogate = false
                    } else if (!Character.isSurrogate (c)) {
                        --units
                        p++
                    } else if (Character.isLowSurrogate (c)) {
                        return -1
                    } else {
                        p++
                        surrogate = true
                    }
                }
            } else {
                // Backward on the same text from 3 with one unit, index 2 (low) sets surrogate and
                // index 1 (high) completes it, giving 1. Reaching the start returns 0 unless a
                // pair is half read.
                while (true) {
                    if (units == 0) return p
                    if (--p < 0) return if (surrogate) -1 else 0
                    val c = editable[p]
                    if (surrogate) {
                        if (!Character.isHighSurrogate (c)) return -1
                        --units
                        surrogate = false
                    } else if (!Character.isSurrogate (c)) {
                        --units
                    } else if (Character.isHighSurrogate (c)) {
                        return -1
                    } else {
                        surrogate = true
                    }
                }
            }
        }

        @JvmStatic
        fun createUpgradeIntent(context: Context?, fromScreen: String?, offer: Offer?): Intent {
            val flow = Intent (context, UpgradeActivity::class.java)
            flow.putExtra ("UpgradeActivity.extras.SOURCE", fromScreen)
            flow.putExtra ("UpgradeActivity.extras.LIMITED_TIME_OFFER", offer)
            return flow
        }

        /**
         * Checks the request method, and applies an appropriate method to the given [HttpURLConnection].
         * @param urlConnection The [HttpURLConnection] to which the method should be applied.
         * @param request The request being made.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun applyRequestMethod(urlConnection: HttpURLConnection, request: NetRequest) {
            // Codes map as 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE and 7 PATCH,
            // plus the -1 case; any other code throws IllegalStateException. Only -1, 1, 2 and 7
            // can write a body, and each sets the method before writeRequestBody opens the output
            // stream.
            when (request.getMethod ()) {
                0 -> urlConnection.setRequestMethod ("GET")
                -1 -> {
                    // Code -1 sends POST only when getPostBody returns bytes. Otherwise no method
                    // is set, and the connection keeps HttpURLConnection's default of GET.
                    val postBody = request.getPostBody ()
                    if (postBody != null) {
                        urlConnection.setRequestMethod ("POST")
                        writeRequestBody (urlConnection, request, postBody)
                    }
                }
                1 -> {
                    urlConnection.setRequestMethod ("POST")
                    val postBody = request.getBody ()
                    if (postBody != null) {
                        writeRequestBody (urlConnection, request, postBody)
                    }
                }
                2 -> {
                    urlConnection.setRequestMethod ("PUT")
                    val postBody = request.getBody ()
                    if (postBody != null) {
                        writeRequestBody (urlConnection, request, postBody)
                    }
                }
                3 -> urlConnection.setRequestMethod ("DELETE")
                4 -> urlConnection.setRequestMethod ("HEAD")
                6 -> urlConnection.setRequestMethod ("TRACE")
                5 -> urlConnection.setRequestMethod ("OPTIONS")
                7 -> {
                    urlConnection.setRequestMethod ("PATCH")
                    val postBody = request.getBody ()
                    if (postBody != null) {
                        writeRequestBody (urlConnection, request, postBody)
                    }
                }
                else -> throw IllegalStateException ("Unknown method type.")
            }
        }
    }
}
