/*
 * Holds one of several object roles in one class: the integer kind set by each constructor picks
 * the role, and the nine untyped fields are cast back to concrete types by whichever method that
 * role uses. The Application constructor wires a graph of providers and is reached through
 * getInstance, which keeps one process-wide instance under a class lock. Form-side methods do
 * three things: build a web view for pendingUrl, queue action URLs with this object and a fallback
 * handler, and react to load, browser and dismiss actions by updating the shared form session.
 * fetchConsentInfo writes a ConsentRequest as JSON, posts it and parses the reply into a
 * ConsentResponse, turning I/O failures into RequestException codes.
 */
package app.bridge

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.util.JsonReader
import android.util.JsonWriter
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.work.impl.WorkDatabase
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel
import com.google.android.gms.ads.internal.zza
import com.google.android.gms.ads.internal.zzt
import app.actions.ActionTask
import app.appmodule.ApplicationModule
import app.binding.RootBinding
import app.concurrent.PendingResult
import app.connection.HandlerExecutor
import app.core2.AdConfigurationHolder
import app.core2.AdEventRecorder
import app.core2.AdMetricsHolder
import app.core2.AdRequestSignals
import app.core2.AdTrackingHolder
import app.core2.LoadCallback
import app.core2.WebFormSource
import app.core2.WebViewCreationException
import app.core2.WebViewFactory
import app.core2.WebViewResult
import app.device.DeviceInfo
import app.foreground.ForegroundTracker
import app.layout.SizeSpec
import app.lazy.ProviderAdapter
import app.listeners.DismissListener
import app.misc.hub.DispatchingFactory
import app.request.ConsentRequest
import app.response.ConsentResponse
import app.shared.FallbackActionHandler
import app.shared.LinkedProvider
import app.shared.PairProvider
import app.shared.ScreenInfo
import app.shared.TripleProvider
import app.shared.WorkItemSpec
import app.support.HandlerFactory
import app.taskexec.TaskRunner
import app.wiring.ComponentBundle
import app.workconfig.WorkConfig
import net.bririzo.MultiRoleHolder
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.util.Scanner
import java.util.concurrent.Executor

// The meaning of the fields depends on the role selected by kind.
class ConsentController : RootBinding, WebFormSource, ActionHandler {

    /**
     * Role selector: the Application constructor sets 0 and the work constructor sets 3, while the
     * general constructor takes any value. getRoot reads 1 and 4 and treats every other value as
     * the CoordinatorLayout case.
     */
    val kind: Int
    /**
     * Depending on the role this is the Context for createForm, the Application for the user agent
     * in fetchConsentInfo, a root view for getRoot, or this instance itself. Its real type is
     * checked only by the cast where it is used.
     */
    val owner: Any?
    val webViewHolder: Any?
    val handler: Any?
    val executor: Any?
    val dialogHolder: Any?
    val listener: Any?
    val formHolder: Any?
    var pendingUrl: Any?

    constructor(
        context: Context, config: WorkConfig?, taskRunner: TaskRunner?, foregroundTracker: ForegroundTracker?,
        database: WorkDatabase?, workSpec: WorkItemSpec?, tags: ArrayList<*>?,
    ) {
        // The work constructor fixes kind 3 and stores its arguments by position, so the field
        // names do not describe these values.
        kind = 3
        owner = config
        webViewHolder = taskRunner
        handler = foregroundTracker
        executor = database
        dialogHolder = workSpec
        listener = tags
        // Only the application context is kept, so an Activity passed as context is not retained
        // by this object.
        formHolder = context.applicationContext
        // In this role pendingUrl holds a MultiRoleHolder rather than a URL string.
        pendingUrl = MultiRoleHolder(13)
    }

    /**
     * Any kind other than 1 or 4, including 0 and 3, takes the CoordinatorLayout branch. Each
     * branch throws ClassCastException if owner is not that view type.
     */
    override fun getRoot(): View = when (kind) {
        1 -> owner as ScrollView
        4 -> owner as LinearLayout
        else -> owner as CoordinatorLayout
    }

    /**
     * General constructor: every field is assigned unchanged, so the caller must put each argument
     * in the slot where the role's methods will cast it.
     */
    constructor(
        owner: Any?, webViewHolder: Any?, handler: Any?, executor: Any?, dialogHolder: Any?,
        listener: Any?, formHolder: Any?, pendingUrl: Any?, kind: Int,
    ) {
        this.kind = kind
        this.owner = owner
        this.webViewHolder = webViewHolder
        this.handler = handler
        this.executor = executor
        this.dialogHolder = dialogHolder
        this.listener = listener
        this.formHolder = formHolder
        this.pendingUrl = pendingUrl
    }

    /**
     * Wraps the Handler stored in handler, so tasks submitted here run on that handler's looper.
     * Each call creates a new wrapper.
     */
    override fun executor(): Executor {
        val mainHandler = handler as Handler
        return HandlerExecutor(mainHandler, 5)
    }

    @Throws(WebViewCreationException::class)
    override fun createForm(): PendingResult {
        zzt.zzd()
        val context = owner as Context

        val sizeSpec = SizeSpec(0, 0, 0)
        val adsInternal = executor as zza
        val eventRecorder = AdEventRecorder()
        val configHolder = dialogHolder as AdConfigurationHolder
        val trackingHolder = listener as AdTrackingHolder
        val metricsHolder = formHolder as AdMetricsHolder
        val versionInfoParcel = handler as VersionInfoParcel

        // The factory takes its arguments by position, so each cast field must line up with the
        // slot it fills, and nulls fill the slots this role has nothing for. A
        // WebViewCreationException from creation reaches the caller.
        val webView = WebViewFactory.create(
            context, sizeSpec, "", false, false, webViewHolder as AdRequestSignals,
            null, versionInfoParcel, null, adsInternal, eventRecorder, null, null,
            configHolder, trackingHolder, metricsHolder
        )

        // The result is returned before the page has loaded, and completion is reported later
        // through the LoadCallback that wraps this same result.
        val result = WebViewResult(webView)
        // The callback is attached before loadUrl so that a load event arriving early has a
        // target.
        webView.webClient().loadCallback = LoadCallback(result, 0)
        // pendingUrl must hold a String in this role, or the cast throws.
        webView.loadUrl(pendingUrl as String)
        return result
    }

    /**
     * Application role: builds a dependency graph rooted at an ApplicationModule, passing most
     * providers through CachedProvider.of before other providers or the bundle take them.
     */
    constructor(application: Application) {
        kind = 0
        // owner points back at this instance, so getRoot cannot succeed in this role because this
        // is not a view.
        owner = this
        webViewHolder = ApplicationModule(application, 2)
        // handler is assigned first among the providers because pairProvider, infoProvider,
        // tripleProvider, the bundle and formHolder all take it as input.
        handler = CachedProvider.of(AppScopedProvider(webViewHolder as ApplicationModule, 1))
        executor = CachedProvider.of(BackgroundExecutorProvider.INSTANCE)
        val componentProvider = ComponentProvider(this)
        dialogHolder = CachedProvider.of(ProviderAdapter(componentProvider, 29))
        // pairProvider is not passed through CachedProvider.of and is used only inside the bundle.
        val pairProvider = PairProvider(18, webViewHolder, handler)
        listener = CachedProvider.of(HandlerFactory())
        val contextProvider = CachedProvider.of(AppScopedProvider(webViewHolder as ApplicationModule, 0))
        val linkedProvider = CachedProvider.of(LinkedProvider(webViewHolder, contextProvider, 18, false))
        // The same infoProvider instance is stored in pendingUrl and also given to tripleProvider.
        val infoProvider = ConsentInfoProvider(webViewHolder as ApplicationModule, handler as CachedProvider, linkedProvider)
        pendingUrl = infoProvider
        val tripleProvider = TripleProvider(listener, infoProvider, handler, 17)
        val bundle = ComponentBundle(webViewHolder, executor, handler, dialogHolder, pairProvider, tripleProvider, listener, 5)
        // formHolder is set last because its provider depends on the bundle, which needs every
        // earlier field.
        formHolder = CachedProvider.of(TripleProvider(handler, bundle, dialogHolder, 18))
    }

    companion object {
        @JvmField
        var cachedInstance: ConsentController? = null

        @JvmStatic
        fun getInstance(context: Context): ConsentController {
            // Locking on the class object makes the null check and the construction one step, so
            // concurrent first calls create a single instance. Every later call still takes the
            // lock.
            synchronized(ConsentController::class.java) {
                if (cachedInstance == null) {
                    // The instance is built from the application context, so it does not hold the
                    // caller's Activity. Because cachedInstance is a public field, any non-null
                    // value stored there is returned unchanged.
                    cachedInstance = ConsentController(context.applicationContext as Application)
                }
                return cachedInstance!!
            }
        }
    }

    /**
     * Returns true for load_complete, configure_app_assets, browser and dismiss, and false for any
     * other action name, meaning it was not handled here.
     */
    override fun handleAction(action: String, payload: JSONObject): Boolean {
        val form = formHolder as ConsentFormSession
        when (action) {
            "load_complete" -> {
                // getAndSet(null) hands the listener to one caller only, so a repeated
                // load_complete does nothing but still returns true.
                val loadListener = form.formLoadListener.getAndSet(null) as FormLoadListener? ?: return true
                loadListener.onLoaded(form)
                return true
            }
            "configure_app_assets" -> {
                (executor as Executor).execute(ControllerTask(this, 1))
                // The asset task was only queued on the executor above, so true is returned
                // without waiting for it.
                return true
            }
            "browser" -> {
                // optString returns an empty string when url is missing. The empty-URL and
                // missing-scheme cases are only logged, and the code still tries to open the URI.
                val url = payload.optString("url")
                if (TextUtils.isEmpty(url)) {
                    Log.d("UserMessagingPlatform", "Action[browser]: empty url.")
                }
                val uri = Uri.parse(url)
                if (uri.scheme == null) {
                    Log.d("UserMessagingPlatform", "Action[browser]: empty scheme: $url")
                }
                // A missing activity to handle the URI is logged and the action is still reported
                // as handled.
                return try {
                    (webViewHolder as HostContext).startActivity(Intent("android.intent.action.VIEW", uri))
                    true
                } catch (e: ActivityNotFoundException) {
                    Log.d("UserMessagingPlatform", "Action[browser]: can not open url: $url", e)
                    true
                }
            }
            "dismiss" -> {
                // Maps the status to a stored value. CONSENT_SIGNAL_NOT_REQUIRED becomes 1, and
                // the five sufficient or personalized variants become 3; for example
                // "non_personalized" gives 3. Any other string, including a missing status, stays
                // null and takes the error path below.
                val status = payload.optString("status")
                var matchingConsentStatus: Int? = null
                when (status) {
                    "CONSENT_SIGNAL_NOT_REQUIRED" -> matchingConsentStatus = 1
                    "CONSENT_SIGNAL_SUFFICIENT", "CONSENT_SIGNAL_PERSONALIZED_ADS", "personalized",
                    "CONSENT_SIGNAL_NON_PERSONALIZED_ADS", "non_personalized" -> matchingConsentStatus = 3
                }
                val value = matchingConsentStatus
                if (value != null) {
                    // Both branches tear down in the same order: dismiss and drop the dialog,
                    // clear the host's activity, unregister the lifecycle callbacks, then take the
                    // dismiss listener.
                    val dialog = form.dialog
                    if (dialog != null) {
                        dialog.dismiss()
                        form.dialog = null
                    }
                    form.host.activity = null
                    val callbacks = form.activityCallbacks.getAndSet(null) as FormLifecycleCallbacks?
                    if (callbacks != null) {
                        callbacks.owner.application.unregisterActivityLifecycleCallbacks(callbacks)
                    }
                    // If the listener was already taken, nothing is written to preferences, so the
                    // stored status changes at most once per listener.
                    val dismissListener = form.dismissListener.getAndSet(null) as DismissListener? ?: return true
                    val sharedPreferences = form.consentStore.preferences
                    // commit() writes synchronously before the listener is called, so a listener
                    // that reads consent_status sees the new value.
                    sharedPreferences.edit().putInt("consent_status", value.toInt()).commit()
                    dismissListener.onDismissed(null)
                    return true
                }
                // An unrecognised status is reported as a form error with code 1 instead of
                // storing anything.
                val formError = RequestException(1, "We are getting something wrong with the webview.")
                if (form.dialog != null) {
                    form.dialog?.dismiss()
                    form.dialog = null
                }
                form.host.activity = null
                val callbacks = form.activityCallbacks.getAndSet(null) as FormLifecycleCallbacks?
                if (callbacks != null) {
                    callbacks.owner.application.unregisterActivityLifecycleCallbacks(callbacks)
                }
                // Unlike the success path, no preference is written here, and the listener
                // receives the converted error instead of null.
                val dismissListener = form.dismissListener.getAndSet(null) as DismissListener? ?: return true
                dismissListener.onDismissed(formError.toFormError())
                return true
            }
            else -> return false
        }
    }

    /**
     * Performs blocking network I/O on the calling thread, which Android forbids on the main
     * thread.
     */
    @Throws(RequestException::class)
    fun fetchConsentInfo(s: ConsentRequest): ConsentResponse {
        return try {
            val connection = URL("https://fundingchoicesmessages.google.com/a/consent").openConnection() as HttpURLConnection
            // owner must be the Application here, as it is in the application role. The request
            // sends the default WebView user agent.
            connection.setRequestProperty("User-Agent", WebSettings.getDefaultUserAgent(owner as Application))
            // Allows 10 seconds to connect and 30 seconds per read. A timeout surfaces as
            // SocketTimeoutException and becomes code 4.
            connection.connectTimeout = 10000
            connection.readTimeout = 30000
            connection.doOutput = true
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/json")
            // The body is written as UTF-8 JSON. Closing JsonWriter and the writer through use
            // also closes the request stream before responseCode is read.
            val writer = OutputStreamWriter(connection.outputStream, "UTF-8")
            writer.use {
                JsonWriter(writer).use { jsonWriter ->
                    jsonWriter.apply {
                        // Optional fields that are null are left out rather than written as JSON
                        // null, so the server sees only keys that were set.
                        beginObject()

                        (s.appId as String?)?.let { str ->
                            name("admob_app_id")
                            value(str)
                        }

                        (s.deviceInfo as DeviceInfo?)?.let { deviceInfo ->
                            name("device_info")
                            beginObject()
                            // An osType of 1 leaves the key out, and an osType of 2 gives 2 - 1 =
                            // 1 and writes ANDROID.
                            if (deviceInfo.osType != 1) {
                                name("os_type")
                                when (deviceInfo.osType - 1) {
                                    1 -> value("ANDROID")
                                    0 -> value("UNKNOWN")
                                }
                            }
                            (deviceInfo.model as String?)?.let { str ->
                                name("model")
                                value(str)
                            }
                            (deviceInfo.apiLevel as Int?)?.let { int ->
                                name("android_api_level")
                                value(int as Number)
                            }
                            endObject()
                        }

                        (s.languageCode as String?)?.let { str ->
                            name("language_code")
                            value(str)
                        }

                        (s.underAgeOfConsent as Boolean?)?.let { bool ->
                            name("tag_for_under_age_of_consent")
                            value(bool)
                        }

                        // storedInfos and debugParams are cast as non-null collections and written
                        // only when non-empty. Every map key and value must be a String or the
                        // cast throws.
                        val map = s.storedInfos as Map<*, *>
                        if (!map.isEmpty()) {
                            name("stored_infos_map")
                            beginObject()
                            for ((entryKey, entryValue) in map) {
                                name(entryKey as String)
                                value(entryValue as String)
                            }
                            endObject()
                        }

                        (s.screenInfo as ScreenInfo?)?.let { screenInfo ->
                            name("screen_info")
                            beginObject()
                            (screenInfo.width as Int?)?.let { int ->
                                name("width")
                                value(int as Number)
                            }
                            (screenInfo.height as Int?)?.let { int ->
                                name("height")
                                value(int as Number)
                            }
                            (screenInfo.density as Double?)?.let { double ->
                                name("density")
                                value(double as Number)
                            }
                            // Each inset writes only its non-null sides, so an inset whose sides
                            // are all null becomes an empty object.
                            val insets = screenInfo.insets as List<*>
                            if (!insets.isEmpty()) {
                                name("screen_insets")
                                beginArray()
                                for (item in insets) {
                                    val inset = item as ScreenInset
                                    beginObject()
                                    inset.top?.let { int ->
                                        name("top")
                                        value(int as Number)
                                    }
                                    inset.left?.let { int ->
                                        name("left")
                                        value(int as Number)
                                    }
                                    inset.right?.let { int ->
                                        name("right")
                                        value(int as Number)
                                    }
                                    inset.bottom?.let { int ->
                                        name("bottom")
                                        value(int as Number)
                                    }
                                    endObject()
                                }
                                endArray()
                            }
                            endObject()
                        }

                        (s.appInfo as MultiRoleHolder?)?.let { multiRoleHolder ->
                            name("app_info")
                            beginObject()
                            (multiRoleHolder.packageName as String?)?.let { str ->
                                name("package_name")
                                value(str)
                            }
                            (multiRoleHolder.publisherName as String?)?.let { str ->
                                name("publisher_display_name")
                                value(str)
                            }
                            (multiRoleHolder.versionName as String?)?.let { str ->
                                name("version")
                                value(str)
                            }
                            endObject()
                        }

                        // Only whether sdkInfo is present matters here; the version written is the
                        // fixed string below, not a value read from that object.
                        if ((s.sdkInfo as DispatchingFactory?) != null) {
                            name("sdk_info")
                            beginObject()
                            name("version")
                            value("3.2.0")
                            endObject()
                        }

                        val debugParams = s.debugParams as List<*>
                        if (!debugParams.isEmpty()) {
                            name("debug_params")
                            beginArray()
                            for (item in debugParams) {
                                // Debug params are written by enum ordinal, so reordering
                                // DebugParam changes the strings sent; for example, ordinal 3
                                // sends GEO_OVERRIDE_REGULATED_US_STATE.
                                when ((item as DebugParam).ordinal) {
                                    0 -> value("DEBUG_PARAM_UNKNOWN")
                                    1 -> value("ALWAYS_SHOW")
                                    2 -> value("GEO_OVERRIDE_EEA")
                                    3 -> value("GEO_OVERRIDE_REGULATED_US_STATE")
                                    4 -> value("GEO_OVERRIDE_OTHER")
                                    5 -> value("GEO_OVERRIDE_NON_EEA")
                                    6 -> value("PREVIEWING_DEBUG_MESSAGES")
                                }
                            }
                            endArray()
                        }
                        endObject()
                    }
                }
            }

            // Reading responseCode completes the request. Any status other than 200, even another
            // 2xx, becomes an IOException carrying the error body, which the catch below turns
            // into code 2.
            val statusCode = connection.responseCode
            if (statusCode != 200) {
                // The \A delimiter makes Scanner return the whole stream as one token. A missing
                // error stream or an empty one gives an empty string.
                val errorBody = connection.errorStream?.let { stream ->
                    Scanner(stream).useDelimiter("\\A").use { if (it.hasNext()) it.next() else "" }
                } ?: ""
                throw IOException(
                    "Http error code - $statusCode.\n" +
                            errorBody
                )
            }
            // When this header is present, it carries the response JSON and the body is kept as raw text.
            val headerField = connection.getHeaderField("x-ump-using-header")
            if (headerField != null) {
                val response = ConsentResponse.read(JsonReader(StringReader(headerField)))
                response.body = Scanner(connection.inputStream).useDelimiter("\\A").use { it.next() }
                return response
            }
            BufferedReader(InputStreamReader(connection.inputStream, "UTF-8")).use { reader ->
                // The first line of the body precedes the JSON and is skipped.
                reader.readLine()
                JsonReader(reader).use { jsonReader ->
                    return ConsentResponse.read(jsonReader)
                }
            }
        } catch (e: SocketTimeoutException) {
            // SocketTimeoutException is a subclass of IOException, so it has to be caught first to
            // get code 4 instead of 2.
            throw RequestException(4, "The server timed out.", e)
        } catch (e: IOException) {
            throw RequestException(2, "Error making request.", e)
        }
    }

    /**
     * Pulls the action and args query parameters from the URL; each one is null when it is absent.
     */
    fun onConsentAction(url: String) {
        Log.d("UserMessagingPlatform", "Receive consent action: $url")
        val uri = Uri.parse(url)
        val action = uri.getQueryParameter("action")
        val args = uri.getQueryParameter("args")
        // The handlers are passed in this order, with this object first and the fallback handler
        // held in listener second.
        val handlers = arrayOf<ActionHandler>(this, listener as FallbackActionHandler)
        val dispatcher = dialogHolder as ActionDispatcher
        // The task is queued on the dispatcher's executor, and this method returns without waiting
        // for it.
        dispatcher.executor.execute(ActionTask(action, args, handlers, 15, false))
    }
}
