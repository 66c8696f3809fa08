/*
 * Routes many unrelated jobs through one class whose behaviour is picked by the integer kind that
 * each constructor sets, with up to three untyped slots (primary, secondary, tertiary) holding
 * that kind's collaborators. Each interface method casts the slots back to the types its
 * constructor stored, so calling a method on an instance built by a different constructor fails
 * with a ClassCastException. Shared-slot jobs include finishing uploads, decoding images through a
 * rewindable file descriptor, formatting chart times, building provider values, reading styled
 * attributes, measuring layout widgets and scheduling jobs. Some methods also rewrite a slot while
 * running, such as the latch in logEvent and the lazily made TypedValue in resolveTypeface.
 */
package app.dispatch5

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.os.PersistableBundle
import android.util.AttributeSet
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.work.impl.WorkDatabase_Impl

import app.cache.Flags
import app.cache.Hub
import app.cache.NetworkCallback
import app.cache.QueuedBatch
import app.cache.UploadCallback
import app.cache.UploadManager
import app.cache.UploadResult
import app.cache.UploadRow
import app.cache.UploadService
import app.cache.UploadStatus

import ads.util.AdUtils
import ads.util.SharedHelpers
import analyticsconnector.OriginEventLogger
import app.barometer.support.TimeUtils
import app.bridge.ConsentController
import app.bridge.Configuration
import app.bridge.ItemData
import app.bridge.ListenerRegistry
import app.bridge.ServiceComponent
import app.bridge.ServiceSession
import app.bridge.ValueFactory
import app.concurrent.Database
import app.concurrent.RoomSqlStatement
import app.core2.InitializerProvider
import app.core2.WorkInitializer
import app.dispatch.SwitchFunction
import app.gesture.Payload
import app.util2.DatabaseUtils
import axis.AxisValue
import binding.ViewBinding
import bitmaps.Bitmaps
import bufferpool.BytePool
import chart.ValueFormatter
import checks.Preconditions
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import compat.ColorResources
import core.AppInstance
import crashlog.CrashLogger
import datastore.CorruptionHandler
import daynight.TwilightState
import di.ScopeFactory
import engine.Engine
import eventlog.EventLogger
import eventlog.EventReceiver
import eventstore.SqliteEventStore
import factory.Factory
import factory.InstanceFactory
import fonts.FontResources
import imageheader.HeaderParser
import imagereader.BufferedImageStream
import imagereader.ImageReader
import imageutil.BitmapConfigs
import imageutil.HardwareBitmapService
import imageutil.HardwareSupport
import imageutil.ImmutableHardwareService
import imageutil.LimitedHardwareService
import imageutil.LoaderSettings
import imageutil.NetworkObserver
import imageutil.Requests
import inject.Provider
import installations.InstallationsApi
import layoutmeasure.Measure
import layoutmeasurer.Measurer
import layoutsolver.DimensionBehaviour
import layoutsolver.Widget
import layoutsolver.WidgetContainer
import lazyprovider.CachedProvider
import loader.ImageLoader
import logging.Logging
import media.MediaRenderer
import media.MediaSource
import playback.PlaybackState
import plugins.PluginHost
import priorities.PriorityMapping
import providers.DelegateProvider
import providers.ProviderFactory
import remoteconfig.ConfigCache
import remoteconfig.ConfigFetcher
import remoteconfig.ConfigMetadata
import remoteconfig.RealtimeClient
import request.CachePolicy
import request.ErrorResult
import request.ImageRequest
import request.Options
import rewind.DescriptorRewinder
import runtime.EventRuntime
import runtime.TransportContext
import schedconfig.ConfigValue
import schedconfig.SchedulerConfig
import schedconfig.SchedulingFlag
import scheduling.EventScheduler
import sessions.SessionDataSerializer
import sessions.SessionSettings
import sessions.StoreFactory
import sessions.StoreFileProducer
import settings.SettingsCache
import sizing.Dimension
import sizing.Scale
import sizing.Size
import store.DataStoreHandle
import target.ViewTarget
import upload.EventUploader
import widget.DrawableManager
import widget.FontCallback
import widget.SwipeItemViews

import java.util.concurrent.ConcurrentHashMap

import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.Adler32

import kotlin.coroutines.CoroutineContext

/**
 * One class implements all of these callback and factory interfaces, and kind decides which branch
 * of a shared method such as get, onUploadComplete, getRoot or createValue runs.
 */
open class ServiceDispatcher : UploadCallback, NetworkCallback, ImageReader, Factory, ViewBinding, ValueFormatter,
    EventLogger, EventReceiver, ValueFactory, ProviderFactory {

    companion object {
        /**
         * Static holder that callers may set, and nothing in this class reads or writes it.
         */
        @JvmField
        var instance: ServiceDispatcher? = null

        /**
         * Wraps the request and the throwable in an ErrorResult whose first argument is left null.
         */
        @JvmStatic
        fun errorResult(request: ImageRequest, throwable: Throwable): ErrorResult {
            return ErrorResult(null, request, throwable)
        }

        /**
         * Non-hardware configs always pass. A hardware config passes only when the request allows
         * hardware and its target is not a view, or the view is detached or hardware accelerated.
         * For example, an attached view without hardware acceleration returns false.
         */
        @JvmStatic
        fun canUseHardwareConfig(request: ImageRequest, config: Bitmap.Config): Boolean {
            if (Bitmaps.isHardware(config)) {
                if (request.allowHardware) {
                    val target = request.target
                    if (target !is ViewTarget) {
                        return true
                    }
                    val view: View = target.view
                    // A detached view passes here because the check cannot yet tell whether the
                    // window it will join is accelerated.
                    if (!view.isAttachedToWindow || view.isHardwareAccelerated) {
                        return true
                    }
                }
                return false
            }
            return true
        }

        /**
         * The returned instance is kind 20 and owns the TypedArray, so callers read attributes
         * through it and then call recycleArray once they are done.
         */
        @JvmStatic
        fun obtainStyledAttributes(
            context: Context,
            set: AttributeSet?,
            attrs: IntArray,
            defStyleAttr: Int
        ): ServiceDispatcher {
            return ServiceDispatcher(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0))
        }
    }

    /**
     * Discriminator set once per constructor, and every kind-dependent branch below switches on
     * it.
     */
    @JvmField
    val kind: Int

    /**
     * primary, secondary and tertiary have no fixed type, and each constructor documents what it
     * stores in them.
     */
    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    @JvmField
    var tertiary: Any? = null

    /**
     * Leaves all three slots null, so only methods that do not read a slot are usable on such an
     * instance.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Generic form used by kinds with no dedicated constructor. For example, kind 3 upload
     * handling expects an UploadService, an AtomicReference and an UploadRow here, in that order.
     */
    constructor(primary: Any?, secondary: Any?, tertiary: Any?, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
    }

    /**
     * Kind 4 stores what the default branch of onUploadComplete needs: the app id, the queued
     * batch whose id is deleted or marked failed, and the manager.
     */
    constructor(manager: UploadManager, appId: String, batch: QueuedBatch) {
        this.kind = 4
        this.primary = appId
        this.secondary = batch
        this.tertiary = manager
    }

    /**
     * Kind 10 picks the hardware-bitmap policy once, from the running SDK, and measure consults it
     * for every request.
     */
    constructor(loader: ImageLoader, networkObserver: NetworkObserver) {
        this.kind = 10
        this.primary = loader
        this.secondary = networkObserver
        val sdk = Build.VERSION.SDK_INT
        tertiary =
            if (sdk >= 26 && !HardwareSupport.isBlocked) {
                if (sdk != 26 && sdk != 27) ImmutableHardwareService(true) else LimitedHardwareService()
            } else {
                ImmutableHardwareService(false)
            }
    }

    /**
     * Kind 0 keeps the work database plus an insert adapter and a statement holder bound to it,
     * and replaceTags and getTagsForWorkSpec use these.
     */
    constructor(database: WorkDatabase_Impl) {
        this.kind = 0
        this.primary = database
        this.secondary = InsertAdapter(database, 6)
        this.tertiary = StatementHolder(database, 19)
    }

    /**
     * Kind 28 starts with an empty concurrent map and an empty set next to the plugin host.
     */
    constructor(host: PluginHost) {
        this.kind = 28
        this.primary = host
        this.secondary = ConcurrentHashMap<Any, Any>()
        this.tertiary = HashSet<Any>()
    }

    /**
     * Kind 29 keeps the layout and both images, and the text views are not stored.
     */
    constructor(layout: ConstraintLayout, firstImage: ImageView?, secondImage: ImageView?, textView: TextView?, textView2: TextView?) {
        this.kind = 29
        this.primary = layout
        this.secondary = firstImage
        this.tertiary = secondImage
    }

    /**
     * Kind 15 keeps the root layout and the two text views, and getRoot returns the layout.
     */
    constructor(layout: ConstraintLayout, button: Button, title: TextView, subtitle: TextView) {
        this.kind = 15
        this.primary = layout
        this.secondary = title
        this.tertiary = subtitle
    }

    /**
     * Kind 14 uses secondary as a private lock object that logEvent synchronizes on, so only one
     * event waits for its callback at a time.
     */
    constructor(originLogger: OriginEventLogger) {
        this.kind = 14
        TimeUnit.MILLISECONDS
        this.secondary = Object()
        this.primary = originLogger
    }

    /**
     * Kind 19 creates one LinkedHashSet and hands the same instance both to primary and to the
     * realtime client, so flushPending sees what the client adds or removes.
     */
    constructor(
        app: AppInstance,
        installations: InstallationsApi,
        fetcher: ConfigFetcher,
        cache: ConfigCache,
        context: Context,
        metadata: ConfigMetadata,
        executor: ScheduledExecutorService?
    ) {
        this.kind = 19
        val linkedHashSet = LinkedHashSet<Any>()
        this.primary = linkedHashSet
        // The client receives the same set object stored in primary, not a copy.
        this.secondary = RealtimeClient(app, installations, fetcher, cache, context, linkedHashSet, metadata, executor)
        this.tertiary = executor
    }

    /**
     * Kind 20 pairs a context with styled attributes. The getters below resolve resource ids
     * through the context and fall back to the TypedArray itself.
     */
    constructor(context: Context, typedArray: TypedArray) {
        this.kind = 20
        this.primary = context
        this.secondary = typedArray
    }

    /**
     * Kind 12 starts with a fresh TwilightState in tertiary beside the context and location
     * manager.
     */
    constructor(context: Context, locationManager: LocationManager) {
        this.kind = 12
        this.tertiary = TwilightState()
        this.primary = context
        this.secondary = locationManager
    }

    /**
     * Kind 6 keeps a reusable list of match-constraint children, one Measure object that is reused
     * for every child, and the root container laid out by applyDimensions.
     */
    constructor(container: WidgetContainer) {
        this.kind = 6
        this.primary = ArrayList<Any>()
        this.secondary = Measure()
        this.tertiary = container
    }

    /**
     * Kind 5 rejects a null pool or parser list up front. The descriptor is wrapped so that every
     * read in getSize, getType and decodeBitmap can restart from the beginning.
     */
    constructor(fileDescriptor: ParcelFileDescriptor?, parsers: ArrayList<*>?, arrayPool: BytePool?) {
        this.kind = 5
        Preconditions.checkNotNull(arrayPool, "Argument must not be null")
        this.primary = arrayPool
        Preconditions.checkNotNull(parsers, "Argument must not be null")
        this.secondary = parsers
        this.tertiary = DescriptorRewinder(fileDescriptor)
    }

    /**
     * Kind 27 holds the application context rather than the given one, together with default
     * request options and fresh loader settings.
     */
    constructor(context: Context) {
        this.kind = 27
        this.primary = context.applicationContext
        this.secondary = Requests.DEFAULT_OPTIONS
        this.tertiary = LoaderSettings()
    }

    /**
     * Kind 25 stores the renderer in primary and the source in tertiary, the reverse of the
     * parameter order.
     */
    constructor(source: MediaSource, state: PlaybackState, renderer: MediaRenderer) {
        this.kind = 25
        this.tertiary = source
        this.secondary = state
        this.primary = renderer
    }

    /**
     * Kind 11 keeps a base time in milliseconds and two formatters in the default locale: time of
     * day in secondary and weekday name in tertiary. formatTimeValue chooses between them.
     */
    constructor(baseTime: Long?) {
        this.kind = 11
        this.primary = baseTime
        this.secondary = SimpleDateFormat("HH:mm", Locale.getDefault())
        this.tertiary = SimpleDateFormat("EEE", Locale.getDefault())
    }

    /**
     * Calls createValue on three factories, for the component, the runner and the configuration,
     * and passes the results with fixed extra arguments to Engine. createValue reaches this only
     * for kind 17.
     */
    fun buildEngine(): Engine {
        val component = (primary as ItemData).createValue() as ServiceComponent
        val runner = (secondary as ConsentController).createValue()
        val configuration = (tertiary as ItemData).createValue() as Configuration
        return Engine(component, runner, configuration, 19, false)
    }

    /**
     * Completion callback for an upload. Kind 3 records a per-row result and wakes whoever waits
     * on it, and every other kind handles a queued batch for its manager.
     */
    override fun onUploadComplete(
        appId: String?,
        status: Int,
        error: Throwable?,
        response: ByteArray?,
        headers: Map<*, *>?
    ) {
        when (this.kind) {
            3 -> {
                val service = this.primary as UploadService
                service.checkOnWorkerThread()
                val row = this.tertiary as UploadRow
                val result: UploadResult
                // Only 200, 204 and 304 without an exception count as success. Any other status,
                // or any thrown error, is logged as a failure and then sorted into backoff or
                // failure.
                if ((status == 200 || status == 204 || status == 304) && error == null) {
                    val logger = (service.hub as Hub).logger
                    Hub.checkInitialized(logger)
                    logger.verbose.log(row.rowId, "[sgtm] Upload succeeded for row_id")
                    result = UploadResult.SUCCESS
                } else {
                    val logger = (service.hub as Hub).logger
                    Hub.checkInitialized(logger)
                    logger.warn.logTriple(
                        "[sgtm] Upload failed for row_id. response, exception",
                        row.rowId,
                        status,
                        error
                    )
                    // Status codes listed in the flag are retried later instead of failing
                    result = if ((Flags.uploadRetryCodes.get(null) as String).split(",")
                            .contains(status.toString())
                    ) {
                        UploadResult.BACKOFF
                    } else {
                        UploadResult.FAILURE
                    }
                }
                // Waiters block on this reference and read the result after notifyAll.
                val statusRef = this.secondary as AtomicReference<Any?>
                val client = (service.hub as Hub).serviceClient()
                val rowId = row.rowId
                // The status uses the result's numeric code with the row's id and timestamp, and
                // it is sent to the service client before the waiters are woken.
                val uploadStatus = UploadStatus(result.code(), rowId, row.timestamp)
                client.checkOnWorkerThread()
                client.checkActive()
                val appInfo = client.getAppInfo(true)
                client.runOnService(tasks.ServiceTask(client, appInfo, uploadStatus, 10, false))
                val logger = (service.hub as Hub).logger
                Hub.checkInitialized(logger)
                logger.verbose.logPair(rowId, result, "[sgtm] Updated status for row_id")
                // Setting and notifying under the reference's monitor is required, because
                // notifyAll outside it throws IllegalMonitorStateException.
                synchronized(statusRef) {
                    statusRef.set(result)
                    (statusRef as Object).notifyAll()
                }
                return
            }

            else -> {
                // Default branch: the slots hold what the kind 4 constructor stored.
                val batchId = (this.secondary as QueuedBatch).id
                val manager = this.tertiary as UploadManager
                val batchAppId = this.primary as String
                manager.worker().checkOnWorkerThread()
                manager.ensureStarted()
                // The finally below runs on every exit, including the early returns after a
                // success, so the in-progress flag is always cleared and finishUpload always runs.
                try {
                    // A null response body is treated as empty, so the failure log below can still
                    // take a prefix of it.
                    val body: ByteArray = response ?: ByteArray(0)
                    // Unlike kind 3, 304 is not a success here, and only 200 or 204 without an
                    // exception delete the batch.
                    if ((status == 200 || status == 204) && error == null) {
                        val storage = manager.storage
                        UploadManager.requireInitialized(storage)
                        storage.deleteQueuedBatch(batchId)
                        manager.logger().verbose.logPair(
                            batchAppId,
                            status,
                            "Successfully uploaded batch from upload queue. appId, status"
                        )
                        val networkMonitor = manager.networkMonitor
                        UploadManager.requireInitialized(networkMonitor)
                        // After a success, if the network is up and this app still has queued
                        // batches, the next one is uploaded at once. Otherwise the next upload is
                        // only scheduled.
                        if (networkMonitor.isNetworkConnected()) {
                            val queue = manager.storage
                            UploadManager.requireInitialized(queue)
                            if (queue.hasQueuedBatches(batchAppId)) {
                                manager.uploadQueued(batchAppId)
                                return
                            }
                        }
                        manager.scheduleNextUpload()
                        return
                    }
                    val text = String(body, StandardCharsets.UTF_8)
                    // Logs at most the first 32 characters of the body when there is no exception.
                    // For example, a 10-character body is logged whole.
                    val substring = text.substring(0, Math.min(32, text.length))
                    manager.logger().error.logTriple(
                        "Network upload failed. Will retry later. appId, status, error",
                        batchAppId,
                        status,
                        if (error == null) substring else error
                    )
                    val storage = manager.storage
                    UploadManager.requireInitialized(storage)
                    // Failed batches stay in storage marked as failed, and a later upload is
                    // scheduled for them.
                    storage.markBatchFailed(batchId)
                    manager.scheduleNextUpload()
                } finally {
                    manager.uploadInProgress = false
                    manager.finishUpload()
                }
            }
        }
    }

    /**
     * Starts the realtime stream with argument 0 only while the shared set is non-empty. The
     * method is synchronized on this instance.
     */
    @Synchronized
    fun flushPending() {
        if (!(this.primary as LinkedHashSet<*>).isEmpty()) {
            (this.secondary as RealtimeClient).startStream(0L)
        }
    }

    /**
     * Rewinds the descriptor before decoding, so any earlier header parsing does not leave the
     * read position mid-file.
     */
    override fun decodeBitmap(options: BitmapFactory.Options?): Bitmap? {
        return BitmapFactory.decodeFileDescriptor(
            (this.tertiary as DescriptorRewinder).rewind().fileDescriptor, null, options
        )
    }

    /**
     * Treats f2 as seconds relative to the base time in primary, which must not be null. The text
     * is written right-aligned into the end of cs and its length is returned. For example, with cs
     * of size 8 and "14:30", indices 3 to 7 are filled and 5 is returned. cs must be at least as
     * long as the text.
     */
    fun formatTimeValue(cs: CharArray, f2: Float): Int {
        val calendar = Calendar.getInstance()
        // Seconds are scaled to milliseconds and added to the base before conversion. For example,
        // f2 = 90 adds 90000 ms.
        calendar.setTimeInMillis(TimeUtils.toDisplayMillis((f2.toDouble() * 1000).toLong() + (primary as Long?)!!))
        // Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE. Exactly midnight shows the weekday
        // name, and any other time shows HH:mm.
        val s = if (calendar[11] == 0 && calendar[12] == 0) {
            (tertiary as SimpleDateFormat).format(calendar.getTime())
        } else {
            (secondary as SimpleDateFormat).format(calendar.getTime())
        }
        val length = s.length
        for (i in 0..<length) {
            cs[cs.size - length + i] = s[i]
        }
        return length
    }

    /**
     * Ignores digits and delegates to formatTimeValue.
     */
    override fun format2(formattedValue: CharArray, value: Float, digits: Int): Int {
        return this.formatTimeValue(formattedValue, value)
    }

    override fun stopGrowingBuffers() {
    }

    /**
     * Builds a value from three providers according to kind: 7 gives an event runtime, 23 gives a
     * session data store, and every other kind gives a settings cache.
     */
    override fun get(): Any? {
        when (this.kind) {
            // Creates new wall-clock and uptime clock objects on every call, then combines them
            // with the provided scheduler, uploader and initializer.
            7 -> {
                val wallClock = AdUtils()
                val uptimeClock = SharedHelpers()
                val scheduler = (primary as Payload).get() as EventScheduler
                val uploader = (secondary as CachedProvider).get() as EventUploader
                val initializer = (tertiary as InitializerProvider).get() as WorkInitializer
                return EventRuntime(wallClock, uptimeClock, scheduler, uploader, initializer)
            }

            // The serializer is passed to the store and also wrapped in the corruption handler's
            // function, and the scope comes from the provided coroutine context.
            23 -> {
                val appContext = (this.primary as InstanceFactory).instance as Context
                val context = (this.secondary as Provider).get() as CoroutineContext
                val serializer = (tertiary as DelegateProvider).get() as SessionDataSerializer
                return StoreFactory.create(
                    serializer,
                    CorruptionHandler(SwitchFunction(serializer, 17), 4),
                    ScopeFactory.scopeOf(context),
                    StoreFileProducer(appContext, 1)
                )
            }

            else -> {
                // Every kind other than 7 and 23 lands here, so those instances must hold two
                // providers and a delegate provider of these types.
                val context = (this.primary as Provider).get() as CoroutineContext
                val sessionSettings = (secondary as Provider).get() as SessionSettings
                return SettingsCache(
                    context,
                    sessionSettings,
                    (tertiary as DelegateProvider).get() as DataStoreHandle
                )
            }
        }
    }

    /**
     * Kind 16 keeps a LinearLayout as its root, while the other kinds cast primary to
     * ConstraintLayout.
     */
    override fun getRoot(): View {
        return when (this.kind) {
            8 -> primary as ConstraintLayout
            15 -> primary as ConstraintLayout
            16 -> primary as LinearLayout
            else -> primary as ConstraintLayout
        }
    }

    /**
     * Formats the axis value as a time through the same formatter as format2.
     */
    override fun formatAxisValue(formattedValue: CharArray, axisValue: AxisValue): Int {
        return this.formatTimeValue(formattedValue, axisValue.value)
    }

    /**
     * Asks each header parser in list order for the orientation, restarting the descriptor before
     * and after each attempt. It returns the first value other than -1, and -1 if no parser finds
     * one or the list is empty.
     */
    @Throws(IOException::class)
    override fun getSize(): Int {
        val parsers = this.secondary as List<*>
        val rewinder = this.tertiary as DescriptorRewinder
        val arrayPool = this.primary as BytePool
        val size = parsers.size
        var i = 0
        while (i < size) {
            val parser = parsers[i] as HeaderParser
            var stream: BufferedImageStream? = null
            // If a parser throws, the stream is closed, the descriptor is rewound and the
            // exception goes to the caller without trying the remaining parsers.
            val orientation = try {
                stream = BufferedImageStream(FileInputStream(rewinder.rewind().fileDescriptor), arrayPool)
                parser.parseOrientation(stream, arrayPool)
            } catch (e: Throwable) {
                if (stream != null) {
                    try {
                        stream.close()
                    } catch (unused: IOException) {
                    }
                }
                rewinder.rewind()
                throw e
            }
            try {
                stream?.close()
            } catch (unused: IOException) {
            }
            // The rewind after each parser leaves the descriptor at its start for the next parser
            // or for a later decode.
            rewinder.rewind()
            if (orientation != -1) {
                return orientation
            }
            i++
        }
        return -1
    }

    /**
     * A non-zero resource id is resolved through ColorResources first. When the attribute is
     * absent, its id is 0, or the lookup gives null, the TypedArray's own value is used.
     */
    fun getColorStateListAttr(i: Int): ColorStateList? {
        val context = this.primary as Context
        val typedArray = this.secondary as TypedArray
        if (typedArray.hasValue(i)) {
            val resourceId = typedArray.getResourceId(i, 0)
            if (resourceId != 0) {
                val colorStateList = ColorResources.getColorStateList(context, resourceId)
                if (colorStateList != null) {
                    return colorStateList
                }
            }
        }
        return typedArray.getColorStateList(i)
    }

    /**
     * Waits up to 500 ms for the matching "_ae" callback to arrive through onEvent after logging
     * the event. Callers on this instance run one at a time because of the lock on secondary.
     */
    override fun logEvent(bundle: Bundle?) {
        synchronized(secondary!!) {
            CrashLogger.DEFAULT.debug("Logging event _ae to Firebase Analytics with params $bundle")
            // The latch is installed before logging so that a callback arriving during logEvent
            // itself is counted instead of lost.
            tertiary = CountDownLatch(1)
            (primary as OriginEventLogger).logEvent(
                bundle
            )
            CrashLogger.DEFAULT.debug("Awaiting app exception callback from Analytics...")
            try {
                // A timeout or interruption is only logged, so the method always returns and then
                // clears the latch.
                if ((tertiary as CountDownLatch).await(
                        500, TimeUnit.MILLISECONDS
                    )
                ) {
                    CrashLogger.DEFAULT.debug("App exception callback received from Analytics listener.")
                } else {
                    CrashLogger.DEFAULT.warn(
                        "Timeout exceeded while awaiting app exception callback from Analytics listener.",
                        null
                    )
                }
            } catch (unused: InterruptedException) {
                Log.e(
                    "FirebaseCrashlytics",
                    "Interrupted while awaiting app exception callback from Analytics listener.",
                    null
                )
            }
            // Clearing the latch makes later "_ae" callbacks do nothing until the next logEvent.
            tertiary = null
        }
    }

    /**
     * Same parser loop as getSize, but it returns the first type other than UNKNOWN, and UNKNOWN
     * when every parser fails to recognise the data or none exist.
     */
    @Throws(IOException::class)
    override fun getType(): ImageType? {
        val parsers = this.secondary as List<*>
        val rewinder = this.tertiary as DescriptorRewinder
        val arrayPool = this.primary as BytePool
        val size = parsers.size
        var i = 0
        while (i < size) {
            val parser = parsers[i] as HeaderParser
            var stream: BufferedImageStream? = null
            val type = try {
                stream = BufferedImageStream(FileInputStream(rewinder.rewind().fileDescriptor), arrayPool)
                parser.parseType(stream)
            } catch (e: Throwable) {
                if (stream != null) {
                    try {
                        stream.close()
                    } catch (unused: IOException) {
                    }
                }
                rewinder.rewind()
                throw e
            }
            try {
                stream?.close()
            } catch (unused: IOException) {
            }
            rewinder.rewind()
            if (type != ImageType.UNKNOWN) {
                return type
            }
            i++
        }
        return ImageType.UNKNOWN
    }

    /**
     * A non-zero resource id goes through DatabaseUtils.getDrawable, and otherwise the
     * TypedArray's drawable is returned.
     */
    fun getDrawableAttr(i: Int): Drawable? {
        val context = this.primary as Context
        val typedArray = this.secondary as TypedArray
        if (typedArray.hasValue(i)) {
            val resourceId = typedArray.getResourceId(i, 0)
            if (resourceId != 0) {
                return DatabaseUtils.getDrawable(context, resourceId)
            }
        }
        return typedArray.getDrawable(i)
    }

    /**
     * Releases the waiting logEvent only for "_ae" events, and only while a latch is installed.
     */
    override fun onEvent(name: String?, params: Bundle?) {
        val countDownLatch = this.tertiary as CountDownLatch?
        if (countDownLatch != null && "_ae" == name) {
            countDownLatch.countDown()
        }
    }

    /**
     * Unlike getDrawableAttr there is no TypedArray fallback: a missing attribute or a zero id
     * returns null.
     */
    fun resolveDrawable(i: Int): Drawable? {
        if ((secondary as TypedArray).hasValue(i)) {
            val resourceId = (secondary as TypedArray).getResourceId(i, 0)
            if (resourceId != 0) {
                val drawableManager = DrawableManager.get()
                val context = primary as Context
                // The shared manager is locked while its resource manager loads the drawable.
                synchronized(drawableManager) {
                    return drawableManager.resourceManager.getDrawable(context, resourceId, true)
                }
            }
        }
        return null

    }

    /**
     * Returns null when the attribute has no resource id or the context is restricted. Otherwise
     * it loads the font with i2 and the optional callback.
     */
    fun resolveTypeface(
        i: Int,
        i2: Int,
        fontCallback: FontCallback?
    ): Typeface? {
        val resourceId = (secondary as TypedArray).getResourceId(i, 0)
        if (resourceId == 0) {
            return null
        }
        // One TypedValue is created on first use and reused on every later call, so tertiary must
        // be null or a TypedValue for this kind.
        if (this.tertiary == null) {
            this.tertiary = TypedValue()
        }
        val context = primary as Context
        if (context.isRestricted) {
            return null
        }
        return FontResources.loadFont(
            context,
            resourceId, tertiary as TypedValue, i2, fontCallback, true, false
        )
    }

    /**
     * Returns each distinct tag stored for the work spec, in cursor order, and an empty list when
     * none exist. It must run off the main thread.
     */
    fun getTagsForWorkSpec(workSpecId: String): ArrayList<String> {
        val statement = RoomSqlStatement.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
        statement.bindString(1, workSpecId)
        val db: Database = primary as WorkDatabase_Impl
        db.assertNotMainThread()
        val cursor = DatabaseUtils.query(
            db,
            statement
        )
        try {
            val arrayList = ArrayList<String>(cursor.getCount())
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0))
            }
            return arrayList
        } finally {
            // The cursor and the pooled statement are released even if reading a row throws.
            cursor.close()
            statement.release()
        }
    }

    /**
     * Inserts one tag row per entry, each in its own transaction, so a failure on one tag leaves
     * earlier tags committed. Tags already stored are not removed here.
     */
    fun replaceTags(id: String, tags: Set<String>) {
        for (tag in tags) {
            val workTag = WorkTag(tag, id)
            val db: Database = primary as WorkDatabase_Impl
            db.assertNotMainThread()
            // setTransactionSuccessful is reached only if the insert returns normally. Otherwise
            // endTransaction rolls back that single insert.
            db.beginTransaction()
            try {
                (this.secondary as InsertAdapter).insert(workTag)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }

    /**
     * Copies the widget's behaviours and current size into the shared Measure, lets the measurer
     * fill in results, and writes width, height and baseline back. It returns whether the measurer
     * asked for another solver pass.
     */
    fun measureChild(strategy: Int, widget: Widget, measurer: Measurer): Boolean {
        val measure = this.secondary as Measure
        val behaviors = widget.dimensionBehaviors
        val defaults = widget.matchConstraintDefaults
        measure.horizontalBehavior = behaviors[0]
        measure.verticalBehavior = behaviors[1]
        measure.horizontalDimension = widget.getWidth()
        measure.verticalDimension = widget.getHeight()
        measure.measuredNeedsSolverPass = false
        measure.measureStrategy = strategy
        val a1 = measure.horizontalBehavior == DimensionBehaviour.MATCH_CONSTRAINT
        val b2 = measure.verticalBehavior == DimensionBehaviour.MATCH_CONSTRAINT
        // A dimension counts as ratio-driven only when it is MATCH_CONSTRAINT and the widget has a
        // positive ratio.
        val z = a1 && widget.dimensionRatio > 0.0f
        val z2 = b2 && widget.dimensionRatio > 0.0f
        // When the matching default is 4, that ratio-driven axis is reported to the measurer as
        // FIXED, and the other axis keeps its behaviour.
        if (z && defaults[0] == 4) {
            measure.horizontalBehavior = DimensionBehaviour.FIXED
        }
        if (z2 && defaults[1] == 4) {
            measure.verticalBehavior = DimensionBehaviour.FIXED
        }
        // The same Measure instance is reused for every child, so each call overwrites the
        // previous child's inputs and results.
        measurer.measure(widget, measure)
        widget.setWidth(measure.measuredWidth)
        widget.setHeight(measure.measuredHeight)
        widget.hasBaseline = measure.measuredHasBaseline
        widget.setBaselineDistance(measure.measuredBaseline)
        // The strategy is reset after each measurement so a stale value does not carry over into
        // the next use of the shared Measure.
        measure.measureStrategy = 0
        return measure.measuredNeedsSolverPass
    }

    /**
     * Turns a request and a resolved size into decode Options, deciding the bitmap config, scale,
     * RGB565 permission and network cache policy.
     */
    fun measure(request: ImageRequest, size: Size): Options {
        // Transformations with a config outside the valid set force ARGB_8888. Otherwise a
        // non-hardware config is kept, and a hardware config is kept only if the request, its
        // target and the service's size check all allow it. Any other case falls back to
        // ARGB_8888.
        val config: Bitmap.Config =
            if (request.transformations.isNotEmpty() && request.bitmapConfig !in BitmapConfigs.VALID_TRANSFORMATION_CONFIGS) {
                Bitmap.Config.ARGB_8888
            } else if (!Bitmaps.isHardware(request.bitmapConfig) ||
                canUseHardwareConfig(request, request.bitmapConfig) && (tertiary as HardwareBitmapService).allowHardware(size)
            ) {
                request.bitmapConfig
            } else {
                Bitmap.Config.ARGB_8888
            }
        // While offline the network cache policy becomes DISABLED, whatever the request asked for.
        val networkCachePolicy =
            if ((secondary as NetworkObserver).isOnline) request.networkCachePolicy else CachePolicy.DISABLED
        val undefined = Dimension.UNDEFINED
        // Scale is used only when both dimensions are defined, otherwise FIT. RGB565 needs no
        // transformations and a config other than ALPHA_8.
        return Options(
            request.context,
            config,
            size,
            if (size.width != undefined && size.height != undefined) request.scale else Scale.FIT,
            Requests.allowInexactSize(request),
            request.allowRgb565 && request.transformations.isEmpty() && config != Bitmap.Config.ALPHA_8,
            request.premultipliedAlpha,
            request.diskCacheKey,
            request.headers,
            request.parameters,
            request.memoryCachePolicy,
            request.diskCachePolicy,
            networkCachePolicy
        )
    }

    /**
     * Releases the TypedArray held by kind 20, and the attribute getters must not run on this
     * instance afterwards.
     */
    fun recycleArray() {
        (secondary as TypedArray).recycle()
    }

    /**
     * Schedules an upload job for a transport context. Unless force is set, it returns without
     * scheduling when a pending job with the same id already has an attempt number at least as
     * high.
     */
    fun scheduleJob(transportContext: TransportContext, attempt: Int, force: Boolean) {
        val schedulerConfig = this.tertiary as SchedulerConfig
        val context = this.primary as Context
        val componentName = ComponentName(context, JobInfoSchedulerService::class.java)
        val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler
        // The job id is an Adler32 checksum of the package name, the backend name, the priority as
        // four big-endian bytes and any extras, so the same context always maps to the same id.
        val adler32 = Adler32()
        adler32.update(context.getPackageName().toByteArray(Charset.forName("UTF-8")))
        val backendName: String = transportContext.backendName
        adler32.update(backendName.toByteArray(Charset.forName("UTF-8")))
        val priority = transportContext.priority
        val array = ByteBuffer.allocate(4).putInt(PriorityMapping.toInt(priority)).array()
        adler32.update(array)
        val bArr: ByteArray? = transportContext.extras
        if (bArr != null) {
            adler32.update(bArr)
        }
        // getValue gives an unsigned 32-bit value in a long, and toInt wraps values of 2^31 or
        // more to negative ids.
        val jobId = adler32.getValue().toInt()
        if (!force) {
            val it = jobScheduler.getAllPendingJobs().iterator()
            while (it.hasNext()) {
                val jobInfo = it.next()
                val attemptNumber = jobInfo.getExtras().getInt("attemptNumber")
                if (jobInfo.getId() == jobId) {
                    // An existing job with an equal or higher attempt makes this call a no-op. For
                    // example, pending attempt 2 with requested attempt 1 returns here.
                    if (attemptNumber >= attempt) {
                        Logging.debug(
                            "JobInfoScheduler",
                            "Upload for context %s is already scheduled. Returning...",
                            transportContext
                        )
                        return
                    }
                    // A matching job with a lower attempt stops the search and falls through, so a
                    // new job with the same id is built for the higher attempt.
                    break
                }
            }
        }
        // The backend's next-request time for this backend and priority, or 0 when no row exists.
        // It feeds the delay and the log.
        val nextRequestMs: Long =
            (secondary as SqliteEventStore).getDb().rawQuery(
                "SELECT next_request_ms FROM transport_contexts WHERE backend_name = ? and priority = ?",
                arrayOf<String?>(backendName, PriorityMapping.toInt(priority).toString())
            )
                .use { cursor ->
                    if (cursor.moveToNext()) {
                        cursor.getLong(0)
                    } else
                        0L
                }
        // The minimum latency comes from the scheduler config for this priority, next-request time
        // and attempt.
        val builder = JobInfo.Builder(jobId, componentName)
        builder.setMinimumLatency(schedulerConfig.getScheduleDelay(priority, nextRequestMs, attempt))
        val flags = (schedulerConfig.configs.get(priority) as ConfigValue).flags
        // Network type 2 is NETWORK_TYPE_UNMETERED and 1 is NETWORK_TYPE_ANY, so every job needs
        // some network.
        if (flags.contains(SchedulingFlag.NETWORK_UNMETERED)) {
            builder.setRequiredNetworkType(2)
        } else {
            builder.setRequiredNetworkType(1)
        }
        if (flags.contains(SchedulingFlag.DEVICE_CHARGING)) {
            builder.setRequiresCharging(true)
        }
        if (flags.contains(SchedulingFlag.DEVICE_IDLE)) {
            builder.setRequiresDeviceIdle(true)
        }
        val persistableBundle = PersistableBundle()
        persistableBundle.putInt("attemptNumber", attempt)
        persistableBundle.putString("backendName", backendName)
        persistableBundle.putInt("priority", PriorityMapping.toInt(priority))
        // Extras are stored as Base64 text because a PersistableBundle cannot hold a byte array.
        if (bArr != null) {
            persistableBundle.putString("extras", Base64.encodeToString(bArr, 0))
        }
        builder.setExtras(persistableBundle)
        val args = arrayOf<Any?>(
            transportContext,
            jobId,
            schedulerConfig.getScheduleDelay(priority, nextRequestMs, attempt),
            nextRequestMs,
            attempt
        )
        val tag = Logging.getTag("JobInfoScheduler")
        // Level 3 is Log.DEBUG, so the message is formatted only when debug logging is enabled for
        // the tag.
        if (Log.isLoggable(tag, 3)) {
            Log.d(
                tag,
                String.format(
                    "Scheduling upload for context %s with jobId=%d in %dms(Backend next call timestamp %d). Attempt %d",
                    *args
                )
            )
        }
        // The attempt number in the extras is what the duplicate check above reads back on later
        // calls.
        jobScheduler.schedule(builder.build())
    }

    /**
     * Sets the container's width and height to i and i2, then runs layout on the root held in
     * tertiary with the given pass.
     */
    fun applyDimensions(container: WidgetContainer, pass: Int, i: Int, i2: Int) {
        var horizontalWeight: Int = container.minWidth
        var verticalWeight: Int = container.minHeight
        // Minimum sizes are cleared while the new size is set and restored afterwards.
        container.minWidth = 0
        container.minHeight = 0
        container.setWidth(i)
        container.setHeight(i2)
        // Negative minimums come back as 0. For example, a stored minWidth of -5 is restored as 0.
        if (horizontalWeight < 0) {
            horizontalWeight = 0
        }
        container.minWidth = horizontalWeight
        if (verticalWeight < 0) {
            verticalWeight = 0
        }
        container.minHeight = verticalWeight
        // The root laid out is the one given to the kind 6 constructor, not necessarily the
        // container passed in.
        val root = this.tertiary as WidgetContainer
        root.pass = pass
        root.layout()
    }

    /**
     * Rebuilds the shared list with the children that are MATCH_CONSTRAINT on either axis, keeping
     * child order, and marks the dependency graph for rebuilding.
     */
    fun collectMatchConstraints(container: WidgetContainer) {
        val list = this.primary as ArrayList<Widget>
        list.clear()
        val size = container.children.size
        for (i in 0..<size) {
            val widget = container.children[i] as Widget
            val behaviors = widget.dimensionBehaviors
            if (behaviors[0] == DimensionBehaviour.MATCH_CONSTRAINT || behaviors[1] == DimensionBehaviour.MATCH_CONSTRAINT) {
                list.add(widget)
            }
        }
        // The graph is flagged even when no child qualified.
        container.dependencyGraph.needsBuild = true
    }

    /**
     * Kind 17 builds an Engine through buildEngine. Every other kind builds a ServiceSession from
     * the configuration, channel settings and listener registry created by its three factories.
     */
    override fun createValue(): Any? {
        if (this.kind != 17) {
            val configuration = (primary as ItemData).createValue() as Configuration
            val channelSettings = (secondary as SwipeItemViews).createValue()
            val registry = (tertiary as ItemData).createValue() as ListenerRegistry
            return ServiceSession(configuration, channelSettings, registry)
        }
        return this.buildEngine()
    }

}
