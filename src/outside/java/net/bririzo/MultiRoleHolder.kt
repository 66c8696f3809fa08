/*
 * Bundles many unrelated small roles into one class with three untyped slots, first, second and
 * third, plus a fixed kind. The constructor that builds an instance decides what each slot holds,
 * and only clone and toString switch on kind. Every other method casts the slots to the layout of
 * one particular constructor, so it works only on an instance built for that role. The roles
 * include a rewindable image stream for header reads and bitmap decoding, an object pool, a
 * network monitor that feeds a loader's online flag, a query-building HTTPS GET, and a banner ad
 * listener that resumes a coroutine. Others are rate-limited telemetry and an emoji segmenter that
 * caches glyph checks in EmojiInfo flags.
 */
package net.bririzo

import android.content.ClipDescription
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.net.Uri
import android.os.Handler
import android.os.SystemClock
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.widget.ScrollView

import com.bumptech.glide.load.ImageHeaderParser
import com.google.android.gms.appset.AppSetIdClient
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.lang.reflect.Method
import java.net.URL
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

import javax.net.ssl.HttpsURLConnection

import kotlin.coroutines.Continuation

import ads2.AdEvent
import ads2.AdEventParam
import adevents.LoadedAdResult
import adevents.NoAdResult
import ads.util.AdUtils
import animation.AnimatedDrawable
import app.banner.BannerAdViewEvents
import bindings.RootBinding
import bitmaps.BitmapBytesConverter
import bodies.BodyType
import content.ContentInfoSource
import delivery.DeliveryTask
import emoji.EmojiCallback
import emoji.EmojiInfo
import emoji.EmojiNode
import emoji.EmojiReplacementSpan
import emoji.EmojiStateMachine
import emoji.GlyphTester
import emoji.PaintGlyphTester
import emojirepo.MetadataRepository
import emojiwarmup.EmojiCollector
import encoding.EncodingException
import encoding.ObjectEncoder
import encoding.ValueEncoder
import factories.InstanceFactory
import app.metadata.FlagValueProvider
import gmsapi.ApiSettings
import graphics.PaintSupport
import headers.HeaderParsing
import app.label.ColorLabel
import imaging.BitmapHolder
import imaging.ImageSource
import imaging.RewindableStream
import inject.ValueProvider
import jobs.PeriodicTask
import ads.levelplay.LevelPlayAdapter
import lifecycle.LoaderCallbacks
import loader.ImageLoaderHandle
import logging.LogBatch
import maps.MapHelpers
import app.cache.Hub
import app.cache.TaggedBitSet
import measurement.UploadCallback
import measurement.UploadHandler
import memory.BitmapCache
import memory.ByteArrayCache
import app.misc.hub.DispatchingFactory
import app.misc.hub.NetworkCallbackAdapter
import network.NetworkMonitor
import options.DecodeOptions
import pooling.InstanceCreator
import pooling.Poolable
import pooling.Resetter
import pools.BasicPool
import pools.ObjectPool
import priority.EventPriority
import records.TimestampedValue
import relay.Payload
import relay.Receiver
import relay.ReceiverWrapper
import resources.ResourceHandle
import rewind.StreamRewinder
import runnables.SwitchingRunnable
import scheduling.SchedulerHolder
import storage.EventStore
import telemetry.MethodInvocationRecord
import telemetry.TelemetryBatch
import telemetry.TelemetryOptions
import telemetryclient.TelemetryLogger
import threads.BackgroundExecutor
import timing.Clock
import transcoding.AnimatedBytesConverter
import transcoding.ResourceConverter
import transport.TransportEvent
import util.Checks
import app.message.Node
import writers.StreamEncoderContext

/**
 * Holds up to three values whose meaning depends on [kind].
 */
class MultiRoleHolder : AppSetIdClient, UploadCallback, ImageSource, NetworkMonitor, ResourceConverter,
    InstanceFactory, RootBinding, ObjectPool, LevelPlayBannerAdViewListener, ContentInfoSource {

    /**
     * Set once by the constructor and never changed; clone accepts only 21 and toString formats
     * only 22.
     */
    @JvmField
    val kind: Int

    /**
     * Its content depends on the constructor, for example a Context, ConnectivityManager,
     * StreamRewinder, base URL, backend name or TimestampedValue; methods cast it without checking
     * kind.
     */
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    /**
     * Usually holds the mutable part of a role, such as the header map for fetchResponse, the
     * pending DeliveryTask, the timestamp AtomicLong or the list that clone deep-copies.
     */
    @JvmField
    var third: Any? = null

    /**
     * Always passes true as the first argument and adds first as a String and second as an Int
     * list; url and headers are not forwarded to the UploadHandler in third.
     */
    override fun onResponseReceived(url: String, status: Int, error: Throwable?, body: ByteArray?, headers: Map<String, String>?) {
        (third as UploadHandler).onUploadFinished(true, status, error, body, first as String?, second as ArrayList<Int>?)
    }

    /**
     * Flags a Poolable as released, lets the Resetter in second clear it, then hands it to the
     * BasicPool in third and returns that pool's answer.
     */
    override fun releaseInstance(instance: Any?): Boolean {
        if (instance is Poolable) {
            instance.stateVerifier().released = true
        }
        (second as Resetter).reset(instance)
        return (third as BasicPool).release(instance)
    }

    /**
     * Reuses a pooled object when the BasicPool in third has one, and only on null builds a new
     * one with the InstanceCreator in first, logging its class when the FactoryPools tag is
     * loggable.
     */
    override fun acquireInstance(): Any {
        var instance = (third as BasicPool).acquire()
        if (instance == null) {
            instance = (first as InstanceCreator).create()
            if (Log.isLoggable("FactoryPools", 2)) {
                Log.v("FactoryPools", "Created new " + instance.javaClass.toString())
            }
        }
        // Runs for both reused and newly created objects, so each acquired Poolable starts with
        // released set to false.
        if (instance is Poolable) {
            instance.stateVerifier().released = false
        }
        return instance
    }

    @Throws(CloneNotSupportedException::class)
    fun clone(): Any {
        // Only kind 21 can be copied. The TimestampedValue constructor receives a clone of first
        // and clones it again into second, so the original second is not carried over. Each list
        // entry is then cloned, so the copy shares no TimestampedValue with the original.
        when (kind) {
            21 -> {
                val copy = MultiRoleHolder((first as TimestampedValue).clone())
                for (entry in third as ArrayList<TimestampedValue>) {
                    (copy.third as ArrayList<TimestampedValue>).add(entry.clone())
                }
                return copy
            }
            else -> throw CloneNotSupportedException(javaClass.name)
        }
    }

    /**
     * Resets the shared stream to its mark first, because readImageType or readImageHeader may
     * already have consumed bytes from it.
     */
    override fun decodeBitmap(options: BitmapFactory.Options): Bitmap? {
        val stream = (first as StreamRewinder).bufferedStream as RewindableStream
        stream.reset()
        return BitmapFactory.decodeStream(stream, null, options)
    }

    /**
     * Picks the converter by runtime type. A BitmapDrawable's bitmap is wrapped with the
     * BitmapCache in first and sent to the converter in second. An AnimatedDrawable's handle goes
     * unchanged to the one in third. Any other drawable, or null, yields null.
     */
    override fun transformDrawable(resource: ResourceHandle, options: DecodeOptions): ResourceHandle? {
        val drawable = resource.get() as Drawable?
        if (drawable is BitmapDrawable) {
            return (second as BitmapBytesConverter)
                .transcode(BitmapHolder.obtain(drawable.bitmap, first as BitmapCache), options)
        } else if (drawable is AnimatedDrawable) {
            return (third as AnimatedBytesConverter)
                .transcode(resource, options)
        }
        return null
    }

    override fun getEmptyValue(): Any? = null

    /**
     * Sets the mark limit to the current buffer size while holding the stream's monitor, so the
     * update does not interleave with other code synchronized on that stream.
     */
    override fun updateMarkLimit() {
        val stream = (first as StreamRewinder).bufferedStream as RewindableStream
        synchronized(stream) {
            stream.markLimit = stream.buffer.size
        }
    }

    /**
     * Resolves the Context, EventStore and Clock anew on each call and builds a fresh
     * SchedulerHolder; nothing is cached.
     */
    override fun get(): Any {
        val context = (first as ValueProvider).get() as Context
        val store = (second as ValueProvider).get() as EventStore
        val clock = (third as DispatchingFactory).get() as Clock
        return SchedulerHolder(context, store, clock, 13)
    }

    /**
     * Returns the task at once; the source is handed with this holder to a SwitchingRunnable on
     * the ExecutorService in third, and the task completes only when that source is completed.
     */
    override fun getAppSetIdInfo(): Task<AppSetIdInfo> {
        val source = TaskCompletionSource<AppSetIdInfo>()
        (third as ExecutorService).execute(SwitchingRunnable(26, this, source))
        return source.task
    }

    override fun getDescription(): ClipDescription? = second as ClipDescription?

    override fun getRoot(): View = first as ScrollView

    /**
     * first and third hold a primary and a fallback Uri for this role, and either may be null.
     */
    override fun getDataUri(): Uri? = first as Uri?

    @Throws(IOException::class)
    override fun readImageType(): Int {
        // Returns the value from HeaderParsing.readOrientation, not readType. Like
        // readImageHeader, it first rewinds the shared stream so the result does not depend on
        // earlier reads.
        val parsers = third as List<ImageHeaderParser>
        val stream = (first as StreamRewinder).bufferedStream as RewindableStream
        stream.reset()
        return HeaderParsing.readOrientation(parsers, stream, second as ByteArrayCache)
    }

    override fun onLoadEvent() { }

    override fun getFallbackUri(): Uri? = third as Uri?

    @Throws(IOException::class)
    override fun readImageHeader(): ImageHeaderParser.ImageType {
        val parsers = third as List<ImageHeaderParser>
        val stream = (first as StreamRewinder).bufferedStream as RewindableStream
        stream.reset()
        return HeaderParsing.readType(parsers, stream, second as ByteArrayCache)
    }

    /**
     * Returns true at the first network whose capabilities include capability 12. Networks with
     * null capabilities are skipped, and an empty list gives false.
     */
    override fun hasActiveNetwork(): Boolean {
        val manager = first as ConnectivityManager
        val allNetworks = manager.allNetworks
        var i = 0
        while (i < allNetworks.size) {
            val networkCapabilities = manager.getNetworkCapabilities(allNetworks[i])
            if (networkCapabilities != null && networkCapabilities.hasCapability(12)) return true
            i++
        }
        return false
    }

    /**
     * Gathers every missing field before throwing, so one message names both. With first and third
     * null the message is "Missing required properties: backendName priority". The payload in
     * second may stay null.
     */
    fun buildEvent(): TransportEvent {
        var missing = ""
        if (first as String? == null) {
            missing = " backendName"
        }
        if (third as EventPriority? == null) {
            missing = missing.plus(" priority")
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:".plus(missing))
        }
        return TransportEvent(first as String, second as ByteArray?, third as EventPriority)
    }

    /**
     * Each display callback passes this listener and the event to BannerAdViewEvents. The two load
     * outcomes are handled separately because they must resume the waiting coroutine.
     */
    override fun onAdClicked(info: LevelPlayAdInfo) {
        BannerAdViewEvents.clicked(this, info)
    }

    override fun onAdCollapsed(info: LevelPlayAdInfo) {
        BannerAdViewEvents.collapsed(this, info)
    }

    override fun onAdDisplayFailed(info: LevelPlayAdInfo, error: LevelPlayAdError) {
        BannerAdViewEvents.displayFailed(this, info, error)
    }

    override fun onAdDisplayed(info: LevelPlayAdInfo) {
        BannerAdViewEvents.displayed(this, info)
    }

    override fun onAdExpanded(info: LevelPlayAdInfo) {
        BannerAdViewEvents.expanded(this, info)
    }

    override fun onAdLeftApplication(info: LevelPlayAdInfo) {
        BannerAdViewEvents.leftApplication(this, info)
    }

    /**
     * Clears itself as the banner view's listener before resuming the continuation in third, so
     * that view stops calling this listener. A failure still resumes with success, carrying
     * NoAdResult, so the caller receives the outcome as a value instead of an exception.
     */
    override fun onAdLoadFailed(error: LevelPlayAdError) {
        val message = "Ad load from LevelPlay failed: error=" + error.errorCode + "/" + error.errorMessage
        if (Log.isLoggable("AdUtils2", 5)) {
            Log.w("AdUtils2", message)
        }
        (first as LevelPlayBannerAdView).setBannerListener(null)
        val adapter = second as LevelPlayAdapter
        // The analytics event is sent only when the adapter has analytics; the warning above is
        // logged whenever the tag is loggable.
        if (adapter.analytics != null) {
            AdUtils.logEvent(
                AdEvent.EVENT_AD_LOAD_FAILED,
                mapOf(
                    Pair(AdEventParam.EVENT_PARAM_ADAPTER, adapter.adapterName),
                    Pair(AdEventParam.EVENT_PARAM_ERROR_CODE, error.errorCode.toString()),
                    Pair(AdEventParam.EVENT_PARAM_ERROR_MESSAGE, error.errorMessage)
                )
            )
        }
        val continuation = third as Continuation<Any?>
        continuation.resumeWith(Result.success(NoAdResult))
    }

    /**
     * Follows the same order as onAdLoadFailed: detach from the view, send an optional analytics
     * event, then resume with LoadedAdResult.
     */
    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        val message = "Ad loaded: adInfo=" + adInfo
        if (Log.isLoggable("AdUtils2", 3)) {
            Log.d("AdUtils2", message)
        }
        (first as LevelPlayBannerAdView).setBannerListener(null)
        val adapter = second as LevelPlayAdapter
        if (adapter.analytics != null) {
            AdUtils.logEvent(
                AdEvent.EVENT_AD_LOADED,
                MapHelpers.singletonMapOf(Pair(AdEventParam.EVENT_PARAM_ADAPTER, adapter.adapterName))
            )
        }
        val continuation = third as Continuation<Any?>
        continuation.resumeWith(Result.success(LoadedAdResult))
    }

    /**
     * Looks up the LogBatch encoder in the same map the context was built from, so the top-level
     * batch and nested values share one encoder table. Without an entry for LogBatch it throws
     * EncodingException before writing anything.
     */
    @Throws(IOException::class)
    fun encodeInto(batch: LogBatch, stream: ByteArrayOutputStream) {
        val encoders = first as HashMap<Any?, Any?>
        val context = StreamEncoderContext(stream, encoders, second as HashMap<Any?, Any?>, third as ObjectEncoder)
        val encoder: ValueEncoder? = encoders.get(LogBatch::class.java) as ObjectEncoder?
        if (encoder == null) {
            throw EncodingException("No encoder for " + LogBatch::class.java)
        }
        encoder.encode(batch, context)
    }

    /**
     * Calls BackgroundExecutor.ensureBackgroundThread before any work. Appends the query built
     * from the map in second to the base URL in first and sends a GET with the headers gathered
     * through putHeader. Returns the status code with the body read as UTF-8 in 8192-char chunks,
     * or a null body when there is no stream.
     */
    @Throws(IOException::class)
    fun fetchResponse(): ColorLabel {
        BackgroundExecutor.ensureBackgroundThread()
        var connection: HttpsURLConnection? = null
        var inputStream: InputStream? = null
        var resCode = 0
        var str: String? = null
        try {
            val baseUrl = first as String
            val fullUrl = MultiRoleHolder.buildUrlWithParams(second as HashMap<String, String?>, baseUrl)
            val message = "GET Request URL: $fullUrl"
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", message, null)
            }
            val urlObject = URL(fullUrl)
            connection = urlObject.openConnection() as HttpsURLConnection
            // Both limits are 10000 ms, so connecting and reading get 10 seconds each.
            connection.readTimeout = 10000
            connection.connectTimeout = 10000
            connection.requestMethod = "GET"
            val map = third as HashMap<String, String>
            for ((key, value) in map.entries) {
                connection.addRequestProperty(key, value)
            }
            connection.connect()
            // Under HttpURLConnection's usual behaviour, getInputStream throws for error statuses,
            // so such a response reaches the catch block and is rethrown, not returned.
            resCode = connection.responseCode
            inputStream = connection.inputStream
            if (inputStream != null) {
                val streamReader = InputStreamReader(inputStream, "UTF-8")
                val reader = BufferedReader(streamReader)
                val cbuf = CharArray(8192)
                val builder = StringBuilder()
                while (true) {
                    val len = reader.read(cbuf)
                    if (len == -1) break
                    builder.append(cbuf, 0, len)
                }
                str = builder.toString()
            }
        } catch (th: Throwable) {
            // Any failure closes the stream and disconnects before rethrowing; the same cleanup
            // repeats after success.
            inputStream?.close()
            connection?.disconnect()
            throw th
        }
        inputStream?.close()
        connection?.disconnect()
        return ColorLabel(resCode, str)
    }

    /**
     * Unregisters the callback that the ConnectivityManager constructor registered.
     */
    override fun shutdown() {
        (first as ConnectivityManager).unregisterNetworkCallback(third as NetworkCallbackAdapter)
    }

    /**
     * Tests whether the Paint in the PaintGlyphTester draws the chars from start to end, and asks
     * the Paint only on the first call for a given EmojiInfo.
     */
    fun hasGlyphForRange(sequence: CharSequence, start: Int, end: Int, info: EmojiInfo): Boolean {
        // The two low flag bits cache the result: 1 = no glyph, 2 = glyph present.
        if ((info.flags and 3) == 0) {
            val tester = this.third as GlyphTester
            val table = info.metadataTable()
            val offset = table.offsetOf(8)
            if (offset != 0) {
                (table.buffer as ByteBuffer).getShort(offset + table.position)
            }
            val paintTester = tester as PaintGlyphTester
            // One StringBuilder per thread is created lazily and cleared before each use, so
            // concurrent callers never share a buffer.
            val cache = PaintGlyphTester.builderCache as ThreadLocal<StringBuilder?>
            if (cache.get() == null) {
                cache.set(StringBuilder())
            }
            val builder = cache.get() as StringBuilder
            builder.setLength(0)
            for (index in start until end) {
                builder.append(sequence[index])
            }
            val paint = paintTester.paint
            val text = builder.toString()
            val apiLevel = PaintSupport.apiLevel
            val hasGlyph = paint.hasGlyph(text)
            // Keeps bit 4 and replaces the two cache bits. For example, flags 4 with a drawable
            // glyph become 6, and (6 and 3) == 2 then returns true without touching the Paint
            // again.
            val keptFlags = info.flags and 4
            info.flags = if (hasGlyph) keptFlags or 2 else keptFlags or 1
        }
        return (info.flags and 3) == 2
    }

    override fun toString(): String {
        when (kind) {
            22 -> {
                val builder = StringBuilder(32)
                builder.append(first as String?)
                builder.append('{')
                var node: Node? = (second as Node).next
                var separator = ""
                while (node != null) {
                    val value = node.value
                    builder.append(separator)
                    if (value != null && value.javaClass.isArray) {
                        val deepToString = Arrays.deepToString(arrayOf<Any>(value))
                        builder.append(deepToString, 1, deepToString.length - 1)
                    } else {
                        builder.append(value)
                    }
                    node = node.next
                    separator = ", "
                }
                builder.append('}')
                return builder.toString()
            }
            else -> return super.toString()
        }
    }

    fun putHeader(name: String, value: String) {
        (third as HashMap<String, String>).put(name, value)
    }

    fun postFrameCallback(payload: Payload) {
        val pending = this.third as DeliveryTask?
        pending?.run()
        val task = DeliveryTask(first as ReceiverWrapper, payload)
        this.third = task
        (second as Handler).postAtFrontOfQueue(task)
    }

    /**
     * Walks code points from start toward end through the emoji trie rooted at the
     * MetadataRepository in second. Each matched span goes to callback until maxEmojis are
     * reported or onEmoji returns false. With replaceAll false, spans the Paint can already draw
     * are skipped. The callback's result() is returned.
     */
    fun segmentEmojiText(
        sequence: CharSequence, start: Int, end: Int, maxEmojis: Int, replaceAll: Boolean, callback: EmojiCallback
    ): Any? {
        val machine = EmojiStateMachine((second as MetadataRepository).root as EmojiNode)
        var position = start
        // Read before any bounds check, so start must index a char inside sequence.
        var codePoint = Character.codePointAt(sequence, position)
        var emojiCount = 0
        var proceed = true
        outer@ while (true) {
            // Each pass of the outer loop starts a new candidate emoji at the current position.
            val spanStart = position
            while (position < end && emojiCount < maxEmojis && proceed) {
                val children = machine.currentNode.children as SparseArray<*>?
                val next = children?.get(codePoint) as EmojiNode?
                // 1: no match, restart after the first code point; 2: keep matching; 3: emit the flushed emoji
                val action: Int
                // Outside a match (state not 2), a code point either starts one at depth 1 or,
                // with no child, resets and advances one code point.
                if (machine.state != 2) {
                    if (next == null) {
                        machine.reset()
                        action = 1
                    } else {
                        machine.state = 2
                        machine.currentNode = next
                        machine.depth = 1
                        action = 2
                    }
                } else if (next != null) {
                    machine.currentNode = next
                    machine.depth++
                    action = 2
                } else if (codePoint == 65038) {
                    machine.reset()
                    action = 1
                } else if (codePoint != 65039) {
                    val current = machine.currentNode
                    if (current.info != null) {
                        if (machine.depth == 1) {
                            if (!machine.isFlushable()) {
                                machine.reset()
                                action = 1
                            } else {
                                machine.flushNode = machine.currentNode
                                machine.reset()
                                action = 3
                            }
                        } else {
                            machine.flushNode = current
                            machine.reset()
                            action = 3
                        }
                    } else {
                        machine.reset()
                        action = 1
                    }
                } else {
                    action = 2
                }
                machine.lastCodePoint = codePoint
                when (action) {
                    1 -> {
                        // Restarts one code point after spanStart, not after position, so a failed
                        // multi-code-point attempt is retried from its second code point. A span
                        // starting with a surrogate pair at index 4 resumes at index 6.
                        position = Character.charCount(Character.codePointAt(sequence, spanStart)) + spanStart
                        if (position < end) {
                            codePoint = Character.codePointAt(sequence, position)
                        }
                        continue@outer
                    }
                    2 -> {
                        position = Character.charCount(codePoint) + position
                        if (position < end) {
                            codePoint = Character.codePointAt(sequence, position)
                        }
                    }
                    // The code point that ended the match is not consumed, so the next outer pass
                    // starts a new span at it. A span skipped for having a glyph does not count
                    // toward maxEmojis.
                    3 -> {
                        if (!replaceAll && hasGlyphForRange(sequence, spanStart, position, machine.flushNode.info)) {
                            continue@outer
                        }
                        proceed = callback.onEmoji(sequence, spanStart, position, machine.flushNode.info)
                        emojiCount++
                        continue@outer
                    }
                }
            }
            // Reports a match left open when the text ends, under the same depth, flushable and
            // glyph rules. The count and proceed checks suppress it after the limit or after
            // onEmoji returned false.
            if (machine.state == 2 && machine.currentNode.info != null && (machine.depth > 1 || machine.isFlushable())
                && emojiCount < maxEmojis && proceed
                && (replaceAll || !hasGlyphForRange(sequence, spanStart, position, machine.currentNode.info))
            ) {
                callback.onEmoji(sequence, spanStart, position, machine.currentNode.info)
            }
            return callback.result()
        }
    }

    /**
     * Rejects null, so buildEvent reports backendName only when this setter was never called.
     */
    fun setBackendName(backendName: String?) {
        if (backendName == null) {
            throw NullPointerException("Null backendName")
        }
        first = backendName
    }

    /**
     * Synchronized so each call's check and send happen as one step. It sends one record with code
     * 36301 only when the timestamp in third is -1 or more than 1800000 ms (30 minutes) old; for
     * example last 1000000 and now 2900000 differ by 1900000, so it sends. The failure listener
     * receives this holder and the current time.
     */
    @Synchronized
    fun reportApiUsage(resultCode: Int, extraCode: Int, startTime: Long, endTime: Long) {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val lastFailure = third as AtomicLong
        if (lastFailure.get() == -1L || elapsedRealtime - lastFailure.get() > 1800000L) {
            val logger = second as TelemetryLogger
            Arrays.asList(
                MethodInvocationRecord(36301, resultCode, 0, startTime, endTime, null, null, 0, extraCode)
            ).let { docs ->
                logger.log(TelemetryBatch(0, docs))
                    .addOnFailureListener(TaggedBitSet(this, elapsedRealtime, 0))
            }
        }
    }

    /**
     * Leaves all three slots null so callers can fill them later, as setBackendName does.
     */
    constructor(kind: Int, marker: Boolean) {
        this.kind = kind
    }

    /**
     * Takes third first in its parameter list, so argument order differs from field order.
     */
    constructor(third: Any?, first: Any?, second: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    constructor(first: Any?, second: Any?, third: Any?, kind: Int, marker: Boolean) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Fills every slot before scheduling, because PeriodicTask receives this holder and first runs
     * at delay 0, then every 86400 seconds (one day). The separate single-thread executor in third
     * is the one getAppSetIdInfo uses.
     */
    constructor(context: Context) {
        this.kind = 0
        val service = Executors.newSingleThreadScheduledExecutor()
        this.second = service
        val exec = Executors.newSingleThreadExecutor()
        this.third = exec
        this.first = context
        service.scheduleAtFixedRate(PeriodicTask(this, 23), 0L, 86400L, TimeUnit.SECONDS)
    }

    constructor(context: Context, hub: Hub) {
        this.kind = 3
        // Starting at -1 makes the first reportApiUsage call always send.
        this.third = AtomicLong(-1L)
        val options = TelemetryOptions("measurement:api")
        val settings = ApiSettings.DEFAULT
        val api = TelemetryLogger.API
        this.second = TelemetryLogger(context, null, api, options, settings)
        this.first = hub
    }

    constructor(name: String) {
        this.kind = 22
        // One head node serves as both second and third, so with no further nodes toString prints
        // name{}.
        val node = Node()
        this.third = node
        this.second = node
        this.first = name
    }

    constructor(value: TimestampedValue) {
        this.kind = 21
        this.first = value
        // second is an independent clone, so later changes to first do not reach it.
        this.second = value.clone()
        this.third = ArrayList<TimestampedValue>()
    }

    constructor(receiver: Receiver) {
        this.kind = 24
        this.first = ReceiverWrapper(receiver)
        // Handler() binds to the constructing thread's Looper. third starts null, so the first
        // postFrameCallback has no earlier task to run.
        this.second = Handler()
    }

    /**
     * The same ByteArrayCache serves the StreamRewinder and the header parsing calls, and both
     * arguments are null-checked before the rewinder is built.
     */
    constructor(stream: InputStream, parsers: ArrayList<ImageHeaderParser>, cache: ByteArrayCache) {
        this.kind = 5
        Checks.checkNotNull(cache, "Argument must not be null")
        this.second = cache
        Checks.checkNotNull(parsers, "Argument must not be null")
        this.third = parsers
        this.first = StreamRewinder(stream, cache)
    }

    constructor(params: HashMap<String, String?>, url: String) {
        this.kind = 23
        this.first = url
        this.second = params
        // Starts empty; putHeader fills it before fetchResponse sends the request.
        this.third = HashMap<String, String>()
    }

    /**
     * Registers the callback at once for networks with capability 12; shutdown removes it.
     */
    constructor(manager: ConnectivityManager, callbacks: LoaderCallbacks) {
        this.kind = 9
        this.first = manager
        this.second = callbacks
        val callback = NetworkCallbackAdapter(this, 0)
        this.third = callback
        manager.registerNetworkCallback(
            NetworkRequest.Builder().addCapability(12).build(), callback
        )
    }

    constructor(argumentRange: IntRange, argumentLists: Array<List<Int>>, method: Method) {
        this.kind = 15
        this.first = argumentRange
        this.second = argumentLists
        this.third = method
    }

    /**
     * All slots are set before warm-up, because segmentEmojiText reads second and third. Each code
     * point array becomes a String that is segmented with a limit of 1 and replaceAll true, so
     * hasGlyphForRange is never called here.
     */
    constructor(repository: MetadataRepository, factory: DispatchingFactory, glyphTester: PaintGlyphTester, set: Set<IntArray>) {
        this.kind = 14
        this.first = factory
        this.second = repository
        this.third = glyphTester
        if (set.isNotEmpty()) {
            for (codePoints in set) {
                val text = String(codePoints, 0, codePoints.size)
                val collector = EmojiCollector(text, 1)
                segmentEmojiText(text, 0, text.length, 1, true, collector)
            }
        }
    }

    /**
     * Kind 17 gets a flag value from a random UUID, BodyType.DEFAULT and an empty list. Kind 21
     * gets two empty TimestampedValues and an empty list. Every other kind shares
     * Collections.EMPTY_LIST in first and second and leaves third null.
     */
    constructor(kind: Int) {
        this.kind = kind
        if (kind == 17) {
            val uuid = UUID.randomUUID().toString()
            this.first = FlagValueProvider.fromString(uuid)
            this.second = BodyType.DEFAULT
            val arrayList = ArrayList<Any>()
            this.third = arrayList
        } else if (kind == 21) {
            this.first = TimestampedValue("", 0L, null)
            this.second = TimestampedValue("", 0L, null)
            val arrayList2 = ArrayList<Any>()
            this.third = arrayList2
        } else {
            this.second = Collections.EMPTY_LIST
            this.first = this.second
        }
    }

    companion object {

        @JvmField
        var sharedInstance: MultiRoleHolder? = null

        @JvmField
        var fallbackInstance: MultiRoleHolder? = null

        /**
         * Uses commit, which writes synchronously and returns success, so a failed write can be
         * logged with the package name, when non-empty, and raised as AppSetStorageException.
         */
        @JvmStatic
        @Throws(AppSetStorageException::class)
        fun storeLastUsedTime(context: Context) {
            val sharedPreferencesAppSetIdStorage = getAppSetPrefs(context)
            val currentTimeMillis = System.currentTimeMillis()
            val editCommit = sharedPreferencesAppSetIdStorage
                .edit()
                .putLong("app_set_id_last_used_time", currentTimeMillis)
                .commit()
            if (!editCommit) {
                val packageName = context.packageName.toString()
                val message = if (packageName.length != 0) {
                    "Failed to store app set ID last used time for App ".plus(packageName)
                } else {
                    "Failed to store app set ID last used time for App "
                }
                Log.e("AppSet", message)

                throw AppSetStorageException(
                    "Failed to store the app set ID last used time."
                )
            }
        }

        /**
         * Judges connectivity as if the reported change had already applied: the reported network
         * counts as usable exactly when connected is true, and any other by capability 12. With
         * only that network present and connected false, online is false. When loaderRef yields
         * null, the callbacks are shut down instead of updated.
         */
        @JvmStatic
        fun notifyNetworkState(holder: MultiRoleHolder, network: Network?, connected: Boolean) {
            var online = false
            val allNetworks = (holder.first as ConnectivityManager).allNetworks
            var i = 0
            val length = allNetworks.size
            while (true) {
                if (i >= length) break
                val candidate = allNetworks[i]
                val usable = if (candidate == network) {
                    connected
                } else {
                    val capabilities = (holder.first as ConnectivityManager).getNetworkCapabilities(candidate)
                    capabilities != null && capabilities.hasCapability(12)
                }
                if (usable) {
                    online = true
                    break
                }
                i++
            }
            val callbacks = holder.second as LoaderCallbacks
            val loader = callbacks.loaderRef.get() as ImageLoaderHandle?
            if (loader != null) {
                callbacks.online = online
            } else {
                callbacks.shutdown()
            }
        }

        @JvmStatic
        @Throws(UnsupportedEncodingException::class)
        fun buildUrlWithParams(map: HashMap<String, String?>, baseUrl: String): String {
            val builder = StringBuilder()
            var iterator = map.entries.iterator()
            // An empty map leaves the URL unchanged.
            if (iterator.hasNext()) {
                val entry = iterator.next()
                builder.append(entry.key)
                builder.append("=")
                if (entry.value != null) {
                    val value = entry.value
                    builder.append(URLEncoder.encode(value, "UTF-8"))
                } else {
                    builder.append("")
                }
            }
            while (iterator.hasNext()) {
                val entry2 = iterator.next()
                builder.append("&")
                builder.append(entry2.key)
                builder.append("=")
                if (entry2.value != null) {
                    val value2 = entry2.value
                    builder.append(URLEncoder.encode(value2, "UTF-8"))
                } else {
                    builder.append("")
                }
            }
            val query = builder.toString()
            // A base ending in & takes the query as is, and any other base containing ? gets &
            // first, so base "/p?" yields "/p?&a=x+y".
            return if (query.isEmpty()) {
                baseUrl
            } else if (baseUrl.contains("?")) {
                val append = if (!baseUrl.endsWith("&")) {
                    "&".plus(query)
                } else {
                    query
                }
                "$baseUrl$append"
            } else {
                "$baseUrl?$query"
            }
        }

        /**
         * Acts only with no modifier keys and a collapsed cursor. Deletes the whole emoji span
         * that starts at the cursor when forward, ends at it when backward, or contains it
         * strictly, then returns true to consume the key. For span 3..5 and cursor 5, a backward
         * delete removes 3..5.
         */
        @JvmStatic
        fun deleteSpanAtCursor(editable: Editable, event: KeyEvent, forward: Boolean): Boolean {
            if (KeyEvent.metaStateHasNoModifiers(event.metaState)) {
                val selectionStart = Selection.getSelectionStart(editable)
                val selectionEnd = Selection.getSelectionEnd(editable)
                if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                    val spans = editable.getSpans(selectionStart, selectionEnd, EmojiReplacementSpan::class.java)
                    if (spans != null && spans.isNotEmpty()) {
                        for (span in spans) {
                            val spanStart = editable.getSpanStart(span)
                            val spanEnd = editable.getSpanEnd(span)
                            if (forward && spanStart == selectionStart) {
                                editable.delete(spanStart, spanEnd)
                                return true
                            } else if (!forward && spanEnd == selectionStart) {
                                editable.delete(spanStart, spanEnd)
                                return true
                            } else if (selectionStart > spanStart && selectionStart < spanEnd) {
                                editable.delete(spanStart, spanEnd)
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }

        /**
         * Every caller reads and writes one preferences file name, so storeLastUsedTime always
         * writes to the same store.
         */
        @JvmStatic
        fun getAppSetPrefs(context: Context): SharedPreferences =
            context.getSharedPreferences("app_set_id_storage", 0)
    }
}
