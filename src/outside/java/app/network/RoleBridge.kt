/*
 * Acts as one callback object behind many interfaces: each method casts payload to the type that
 * its branch expects and forwards the call. Nothing checks that kind matches payload, so a
 * mismatched pair fails with ClassCastException only when the callback fires. Methods that switch
 * on kind send unlisted kinds to their else branch. send, onUnityAdsTokenReady, get and the String
 * overload of a ignore kind. The largest path is send, which posts a gzip-compressed JSON batch
 * over HTTP and maps each outcome to an HttpResponse. createInstance builds objects reflectively
 * for JSON deserialization.
 */
package app.network

import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.alerts.AlertDialogs
import app.alerts.ui.CustomAlertDialog
import app.callbacks.ValueCallback
import app.callbacks.ValueHandler
import app.callbacks.ValueReceiver
import app.codec.CodecError
import app.construct.Allocators
import app.construct.InstanceFactory
import app.encoder.DataEncoder
import app.events.EventSource
import app.failures.FailureCallback
import app.functions.Consumer2
import app.futures.CompleterBinder
import app.futures.CompletionHandle
import app.gesture.Payload
import app.jobs.DeferredTask
import app.jobs.TaskJob
import app.json.EncoderConfig
import app.json.JsonWriterContext
import app.logs.Logging
import app.model.LogBatch
import app.model.LogResponse
import app.places.PlaceCallback
import app.recycler.ItemBinder
import app.recycler.ItemViewHolder
import app.reflect.ReflectionSupport
import app.relay.CompletionRelay
import app.requests.HttpRequest
import app.tasks.CallbackLambda
import app.transport.HttpResponse
import app.transport.TransportBackend
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.ironsource.A
import com.ironsource.C
import com.ironsource.G
import com.ironsource.M2
import com.ironsource.Nb
import com.ironsource.O2
import com.ironsource.ma_2
import com.ironsource.mediationsdk.p_2
import com.ironsource.q6
import com.ironsource.se_2
import com.ironsource.w2_2
import com.ironsource.z_2
import com.rtchagas.pingplacepicker.ui.activity.PlacePickerActivity
import com.unity3d.ads.IUnityAdsTokenListener
import net.garvotec.android.apps.barometer.activity.AlertConfigurationActivity
import net.garvotec.android.apps.barometer.model.AlertCategory
import net.garvotec.android.apps.barometer.model.AlertDefinition
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlin.jvm.internal.Ref

/**
 * One callback object for many interfaces; [kind] selects what [payload] holds and which branch runs.
 */
class RoleBridge(
    @JvmField val payload: Any?,
    @JvmField val kind: Int,
) : IUnityAdsTokenListener,
    InstanceFactory<Any?>,
    OnSuccessListener<Any?>,
    OnFailureListener,
    Consumer2<Any?>,
    CompleterBinder<Any?>,
    EventSource<Any?>,
    C,
    O2,
    p_2.c_2,
    ItemBinder {

    /**
     * Kind 25 routes to one static helper. Every other kind routes to the second helper, with
     * payload cast to that helper's type.
     */
    override fun a(value: Boolean): M2 =
        when (kind) {
            25 -> ma_2.b(payload as ma_2, value)
            else -> w2_2.b(payload as w2_2, value)
        }

    /**
     * Kinds 8, 12–14 and 15–17 each need their own callback type; any other kind, including
     * numbers not listed, is cast to ValueReceiver.
     */
    override fun accept(element: Any?) {
        when (kind) {
            8 -> {
                (payload as CallbackLambda).invoke(element)
                return
            }

            12, 13, 14 -> {
                (payload as ValueCallback).invoke(element)
                return
            }

            15, 16, 17 -> {
                (payload as ValueHandler).invoke(element)
                return
            }

            else -> {
                (payload as ValueReceiver).invoke(element)
                return
            }
        }
    }

    /**
     * Ignores kind: payload must be the TransportBackend that supplies the read timeout and the
     * encoder.
     */
    @Throws(IOException::class)
    fun send(request: HttpRequest): HttpResponse {
        val backend = payload as TransportBackend
        val url = request.url as URL
        val tag = Logging.tag("CctTransportBackend")
        // Priority 4 is Android's Log.INFO, so the URL is logged only when the tag is enabled at
        // info level.
        if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format("Making request to: %s", url))
        }
        val connection = url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // backend.
        connection.connectTimeout = 30000
        connection.readTimeout = backend.readTimeout
        connection.doOutput = true
        // Redirects are not followed here; 301, 302 and 307 are handed back with their Location so
        // the caller decides where to resend.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty(
            "User-Agent",
            "datatransport/3.3.0 android/",
        )
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty(
            "Content-Type",
            "application/json",
        )
        connection.setRequestProperty(
            "Accept-Encoding",
            "gzip",
        )
        // The API key header is added only when the request carries a key.
        val apiKey = request.apiKey as String?
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            // The body is gzip-compressed JSON, matching the Content-Encoding header above.
            // Closing the gzip stream writes its trailer before the connection's output stream
            // closes.
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { stream ->
                    val encoder: DataEncoder = backend.encoder
                    val body = request.body as LogBatch
                    val writer = BufferedWriter(OutputStreamWriter(stream))
                    val config = encoder.config as EncoderConfig
                    val context = JsonWriterContext(
                        writer,
                        config.objectEncoders,
                        config.valueEncoders,
                        config.fallbackEncoder,
                        config.ignoreNullValues,
                    )
                    context.add(body)
                    context.finish()
                    // The flush pushes buffered JSON text into the gzip stream before the use
                    // blocks close it.
                    context.jsonWriter.flush()
                }
            }
        } catch (e: ConnectException) {
            Logging.warn("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return HttpResponse(500, null, 0L)
        } catch (e: UnknownHostException) {
            Logging.warn("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return HttpResponse(500, null, 0L)
        } catch (e: CodecError) {
            Logging.warn("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return HttpResponse(400, null, 0L)
        } catch (e: IOException) {
            Logging.warn("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return HttpResponse(400, null, 0L)
        }
        // Reading the response code completes the request and blocks until the status line
        // arrives.
        val responseCode = connection.responseCode
        val statusTag = Logging.tag("CctTransportBackend")
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode))
        }
        Logging.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
        Logging.debug(
            "CctTransportBackend",
            "Content-Encoding: %s",
            connection.getHeaderField("Content-Encoding"),
        )
        // For example, 200 goes on to parse the body, 503 returns at once with zero wait, and 307
        // skips to the Location lookup.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return HttpResponse(responseCode, null, 0L)
            }
            connection.inputStream.use { inputStream ->
                val stream: InputStream =
                    if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                        GZIPInputStream(inputStream)
                    } else {
                        inputStream
                    }
                stream.use { source ->
                    val waitMillis = LogResponse.parse(BufferedReader(InputStreamReader(source))).waitMillis
                    return HttpResponse(responseCode, null, waitMillis)
                }
            }
        }
        val location = connection.getHeaderField("Location")
        return HttpResponse(
            responseCode,
            URL(location),
            0L,
        )
    }

    /**
     * The payload is the configuration activity. Only alerts in the CUSTOM category open a dialog;
     * others are ignored.
     */
    override fun invoke(
        item: Any?,
        holder: ItemViewHolder,
        view: View?,
    ) {
        val activity: FragmentActivity = payload as AlertConfigurationActivity
        val definition = item as AlertDefinition
        @Suppress("UNUSED_VARIABLE")
        val stableFlags = AlertConfigurationActivity.stableFlags
        if (definition.alertCategory == AlertCategory.CUSTOM) {
            @Suppress("UNUSED_VARIABLE")
            val dialogTag = CustomAlertDialog.TAG
            // The dialog is shown through the activity's support fragment manager under a fixed
            // tag string.
            AlertDialogs.newInstance(definition).show(activity.supportFragmentManager, "lj.j")
        }
    }

    /**
     * Registers a relay on the deferred task so that its completion reaches the handle; the
     * returned string only labels the binding.
     */
    override fun invoke(receiver: CompletionHandle<Any?>): Any {
        val job: TaskJob = payload as DeferredTask
        job.onComplete(CompletionRelay(1, receiver, job))
        return "Deferred.asListenableFuture"
    }

    /**
     * The description is ignored; the stored payload is always returned.
     */
    override fun get(description: Payload): Any? = payload

    /**
     * Kind 6 forwards the exception to a FailureCallback. Any other kind drops the exception and
     * calls A on the activity.
     */
    override fun onFailure(e: Exception) {
        val payload = payload
        when (kind) {
            6 -> {
                val handler = payload as FailureCallback
                handler.onError(e)
                return
            }

            else -> {
                val activity = payload as PlacePickerActivity
                @Suppress("UNUSED_VARIABLE")
                val stableFlags = PlacePickerActivity.n
                activity.A()
                return
            }
        }
    }

    /**
     * Kind 5 passes the result to a lambda; any other kind passes it to a PlaceCallback.
     */
    override fun onSuccess(result: Any?) {
        val payload = payload
        when (kind) {
            5 -> {
                (payload as CallbackLambda).invoke(result)
                return
            }

            else -> {
                val callback = payload as PlaceCallback
                @Suppress("UNUSED_VARIABLE")
                val stableFlags = PlacePickerActivity.n
                callback.invoke(result)
                return
            }
        }
    }

    /**
     * A null token is replaced by an empty string, so SignalCallbacks.onSuccess never receives
     * null.
     */
    override fun onUnityAdsTokenReady(token: String?) {
        (payload as SignalCallbacks).onSuccess(token ?: "")
    }

    /**
     * Kinds 23 and 24 each go to their own static helper; all other kinds go to a third.
     */
    override fun a(
        first: A,
        second: G,
    ): z_2 =
        when (kind) {
            23 -> M2.m(payload as M2, first, second)
            24 -> Nb.m(payload as Nb, first, second)
            else -> q6.j(payload as q6, first, second)
        }

    /**
     * Ignores kind: the payload must be a Ref.ObjectRef, passed with the value to a static helper.
     */
    override fun a(value: String?) {
        se_2.b(payload as Ref.ObjectRef<*>, value)
    }

    /**
     * Kind 1 treats payload as a no-arg Constructor. Any other kind treats it as a Class handed to
     * Allocators.shared.
     */
    override fun createInstance(): Any? {
        val payload = payload
        when (kind) {
            1 -> {
                val constructor = payload as Constructor<*>
                try {
                    return constructor.newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionSupport.describe(constructor) + "' with no args",
                        e,
                    )
                } catch (e: InvocationTargetException) {
                    // InvocationTargetException is unwrapped so that the constructor's own
                    // exception becomes the cause.
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionSupport.describe(constructor) + "' with no args",
                        e.cause,
                    )
                } catch (e: IllegalAccessException) {
                    // Access failures get a message of their own and keep the original exception
                    // as the cause.
                    @Suppress("UNUSED_VARIABLE")
                    val accessor = ReflectionSupport.accessor
                    throw RuntimeException(
                        "Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        e,
                    )
                }
            }

            else -> {
                val type = payload as Class<*>
                try {
                    // Any exception from allocation is wrapped with the type name in the message.
                    return Allocators.shared.allocate(type)
                } catch (e: Exception) {
                    throw RuntimeException(
                        "Unable to create instance of " + type + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                        e,
                    )
                }
            }
        }
    }
}
