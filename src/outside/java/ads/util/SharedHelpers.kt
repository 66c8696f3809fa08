/*
 * Gathers unrelated helpers in one class behind many interfaces. They include an HTTP
 * protocol-name encoder, a styled-attribute reader, an enum lookup by database code, and a Binder
 * call to the app set service. There are also bitmap and list factories, profile-install result
 * logging and a stack-trace trimmer. The ad members only log that they do nothing. loadAdStatus
 * and getAdErrorCode forward to ModuleLoader, and AdUtils.checkAdAvailability reads them through
 * the ModuleVersions interface. The companion holds a shared INSTANCE and a nullable
 * cachedInstance.
 */
package ads.util

import ads2.AdController
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.util.Log
import android.view.View
import galtarex.Logger2
import app.bridge.Defaults
import app.bridge.Guards
import app.bridge.ProviderFactory
import app.bridge.ValueHolder
import app.gesture.Payload
import bitmaps.BitmapProvider
import calls.ServiceCall
import checks.ValueChecks
import clients.ServiceClient
import clock.ClockSource
import collectionhelpers.CollectionUtils
import colorpicker.listeners.ColorLabelFormatter
import com.google.android.gms.appset.zza
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import factories.ObjectFactory
import http.HttpProtocol
import imaging.BitmapSource
import io.Buffer2
import java.io.EOFException
import kotlin.reflect.KClass
import listeners.StateListener
import modules.ModuleLoader
import modules.ModuleVersions
import net.bririzo.AppSetCallback
import net.bririzo.AppSetClient
import net.bririzo.AppSetService
import records.RecordType
import resources.ResourceReader
import shapes.ShapeModels
import styles.Styleables
import time.TimeSource
import trimming.StackTraceTrimmer

class SharedHelpers : StateListener, ObjectFactory, ModuleVersions, ServiceCall,
    TimeSource, ProviderFactory, BitmapProvider, ColorLabelFormatter,
    AdController, StackTraceTrimmer, BitmapSource,
    ClockSource {

    companion object {
        @JvmField
        var cachedInstance: SharedHelpers? = null

        @JvmField
        val INSTANCE = SharedHelpers()

        @JvmStatic
        fun protocolNames(protocols: List<HttpProtocol>): ArrayList<String> {
            val filtered = ArrayList<HttpProtocol>()
            for (protocol in protocols) {
                // HTTP/1.0 is dropped, and the other protocols keep their input order.
                if (protocol != HttpProtocol.HTTP_1_0) {
                    filtered.add(protocol)
                }
            }
            val names = ArrayList<String>(CollectionUtils.sizeOrDefault(filtered, 10))
            for (protocol in filtered) {
                names.add(protocol.toString())
            }
            return names
        }

        // Each protocol name is written with its length in front of it.
        @JvmStatic
        @Throws(EOFException::class)
        fun encodeProtocolNames(protocols: List<HttpProtocol>): ByteArray {
            // Each name is written as a single length byte followed by the name's UTF-8 bytes, one
            // after another in protocol order.
            val buffer = Buffer2()
            for (name in protocolNames(protocols)) {
                buffer.writeByte(name.length)
                buffer.writeUtf8(name)
            }
            return buffer.readByteArray(buffer.size)
        }

        @JvmStatic
        fun fromStyleResource(context: Context, styleResId: Int): SharedHelpers {
            // A styleResId of 0 fails this check before any attribute is read.
            ValueChecks.checkArgument("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0)
            val array = context.obtainStyledAttributes(styleResId, Styleables.CALENDAR_ITEM)
            // The insets come from indices 0, 2, 1 and 3 for left, top, right and bottom, each 0
            // when unset.
            val left = array.getDimensionPixelOffset(0, 0)
            val top = array.getDimensionPixelOffset(2, 0)
            val right = array.getDimensionPixelOffset(1, 0)
            val bottom = array.getDimensionPixelOffset(3, 0)
            val insets = Rect(left, top, right, bottom)
            ResourceReader.readColorStateList(context, array, 4)
            ResourceReader.readColorStateList(context, array, 9)
            ResourceReader.readColorStateList(context, array, 7)
            array.getDimensionPixelSize(8, 0)
            ShapeModels.builder(context, array.getResourceId(5, 0), array.getResourceId(6, 0)).build()
            // The typed array is recycled only after every attribute has been read.
            array.recycle()
            val style = SharedHelpers()
            // Any negative inset fails here, after the new instance has been created.
            ValueChecks.checkNonNegative(insets.left)
            ValueChecks.checkNonNegative(insets.top)
            ValueChecks.checkNonNegative(insets.right)
            ValueChecks.checkNonNegative(insets.bottom)
            return style
        }

        @JvmStatic
        fun withEmptyTypeArguments(helpers: SharedHelpers, kc: KClass<*>) {
            val typeArgumentsSerializers = emptyList<Any>()
        }

        @JvmStatic
        fun isDalvikVm(): Boolean {
            // A missing java.vm.name property compares unequal, so the result is false.
            return "Dalvik" == System.getProperty("java.vm.name")

        }

        @JvmStatic
        fun fromDbCode(code: String): RecordType {
            var result: RecordType? = null
            // Scans all RecordType values in declaration order; the first equal dbCode wins, and
            // an unknown code throws UnsupportedOperationException.
            loop@ for (p in RecordType.values()) {
                if (p.dbCode == code) {
                    result = p
                    break@loop
                }
            }

            return result ?: throw UnsupportedOperationException("Internal error")

        }
    }

    override fun onStateChanged(state: Int) {
    }

    override fun accept(t: Any?, u: Any?) {
        // t must be an AppSetClient and u a TaskCompletionSource, or the casts throw.
        val client: ServiceClient = t as AppSetClient
        val source = u as TaskCompletionSource<*>
        val service = client.getService() as AppSetService
        val request: Parcelable = zza(null, null)
        val callback = AppSetCallback(source)
        val data = Parcel.obtain()
        // The parcel is written in a fixed order of interface token, the int 1, the request, then
        // the callback binder built around source; the remote side reads it in that same order.
        data.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetService")
        data.writeInt(1)
        request.writeToParcel(data, 0)
        data.writeStrongBinder(callback)
        val reply = Parcel.obtain()
        try {
            // Sends transaction code 1 with flags 0, which makes a blocking call; readException
            // rethrows any exception the remote side wrote into the reply.
            service.remote.transact(1, data, reply, 0)
            reply.readException()
        } finally {
            // Recycling in finally returns both parcels to the pool even when transact or
            // readException throws.
            data.recycle()
            reply.recycle()
        }
    }

    override fun reloadAd() {
        Logger2.error("%s: NoOp implementation", "reloadAd")
    }

    /**
     * A null config makes the non-null assertion throw NullPointerException.
     */
    override fun createBitmap(width: Int, height: Int, config: Bitmap.Config?) = Bitmap.createBitmap(width, height, config!!)
    override fun recycleBitmap(bitmap: Bitmap) {
        bitmap.recycle()
    }

    override fun destroyAd() = Logger2.error("%s: NoOp implementation", "destroyAd")

    override fun createList() = mutableListOf<Any>()
    /**
     * elapsedRealtime counts from boot, unlike AdUtils.currentTime, which returns wall-clock time.
     */
    override fun currentTime() = SystemClock.elapsedRealtime()
    override fun logCompressedDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }
    override fun logInstallResult(resultCode: Int, throwable: Any?) {
        var resultCodeError: String = ""
        // Each known result code gets its name as the message; any other code, such as 9, logs an
        // empty message.
        when (resultCode) {
            1 ->
                resultCodeError = "RESULT_INSTALL_SUCCESS"
            2 ->
                resultCodeError = "RESULT_ALREADY_INSTALLED"
            3 ->
                resultCodeError = "RESULT_UNSUPPORTED_ART_VERSION"
            6 ->
                resultCodeError = "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 ->
                resultCodeError = "RESULT_IO_EXCEPTION"
            8 ->
                resultCodeError = "RESULT_PARSE_EXCEPTION"
            4 ->
                resultCodeError = "RESULT_NOT_WRITABLE"
            10 ->
                resultCodeError = "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 ->
                resultCodeError = "RESULT_DELETE_SKIP_FILE_SUCCESS"
            5 ->
                resultCodeError = "RESULT_DESIRED_FORMAT_UNSUPPORTED"
        }

        // Codes 6, 7 and 8 are logged as errors with throwable attached, so it must then be a
        // Throwable or null; every other code goes to the debug log.
        if (resultCode == 6 ||
            resultCode == 7 ||
            resultCode == 8
        ) {
            Log.e("ProfileInstaller", resultCodeError, throwable as Throwable?)
        } else {
            Log.d("ProfileInstaller", resultCodeError)
        }

    }
    override fun loadAdStatus(context: Context, adViewUnit: String, shouldRequestAd: Boolean): Int {
        // AdUtils.checkAdAvailability calls this first and sets selection to 1 on any non-zero
        // result.
        return ModuleLoader.remoteVersion(context, adViewUnit, shouldRequestAd)

    }

    override fun getAdErrorCode(context: Context, adViewUnit: String): Int {
        // AdUtils.checkAdAvailability consults this only when loadAdStatus gave 0, and sets
        // selection to -1 on a non-zero result.
        return ModuleLoader.localVersion(context, adViewUnit)

    }

    override fun createAdView(context: Context): View? {
        Logger2.error("%s: NoOp implementation", "createAd")
        return null
    }

    override fun onAdClosed() {

    }

    /**
     * Shows the raw progress number, unlike AdUtils.formatValue, which converts it to degrees.
     */
    override fun formatValue(progress: Int): String = "" + progress

    // Keeps the first and the last 512 frames of an overly long trace.
    override fun collapseStackTrace(stackTrace: Array<StackTraceElement?>): Array<StackTraceElement?> {
        // 0x400 is 1024 frames. A 3000-frame trace keeps frames 0 to 511 and 2488 to 2999 and
        // drops the middle.
        if (stackTrace.size <= 0x400) return stackTrace
        val out = arrayOfNulls<StackTraceElement?>(0x400)
        System.arraycopy(stackTrace, 0, out, 0, 0x200)
        System.arraycopy(stackTrace, stackTrace.size - 0x200, out, 0x200, 0x200)
        return out
    }

    override fun getAnalyticsConnector(app: Payload): Any? {
        return AnalyticsConnectorRegistrar.zza(app)

    }

    override fun createBitmapCopy(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun createProvider(): Any {
        // If Guards.check throws, no holder is created.
        val value = Defaults.VALUE
        Guards.check(value)
        return ValueHolder(value)

    }

}
