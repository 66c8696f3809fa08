/*
 * Packs several unrelated roles into one class, picked by the integer type set at construction,
 * and every role keeps its state in the same three fields: primary, observer and isPaused. Each
 * constructor sets the type and fills these fields, and a role's methods cast them back to the
 * types that role stored, so a method only works on an instance built for its role. The companion
 * holds one process-wide loader that keeps a Context and a content observer, registers that
 * observer once and unregisters it on reset; getGservice reads values through the same context.
 * Other roles compare type constructors, forward single-value reactive callbacks, track requests,
 * flatten a preference hierarchy, report one error to a result future and tell a request queue
 * when a request ends.
 */
package analytics

import android.annotation.SuppressLint
import android.content.Context
import android.os.Binder
import android.text.TextUtils
import android.util.Log

import androidx.preference.Preference
import androidx.preference.PreferenceGroup

import com.google.android.gms.ads.internal.client.zzbd
import com.google.android.gms.ads.internal.client.zze
import com.google.android.gms.ads.internal.util.client.zzb
import com.ironsource.adqualitysdk.sdk.R

import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.Executor

import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorEquivalenceForOverrides
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeChecker

import app.core2.AdFlags
import app.core2.ErrorMessages
import app.core2.OptionsReader
import app.core2.PendingRequest
import app.core2.ReportedError
import app.core2.RequestDetails
import app.core2.RequestQueue
import app.core2.ResultCallback
import app.core2.ResultFuture
import app.core2.Sentinels
import app.core2.ServiceClient
import app.core2.TaskRunnable

import callbacks.DispatchingListener
import app.message.AnnotationListUtil
import descriptors.DescriptorMatcher
import disposable.Disposable
import function.Consumer
import permission.PermissionUtils
import plugins.ErrorReporter
import preference.ExpandPreference
import preference.PreferenceAdapter
import reactive.SingleObserver
import request.ClearableRequest
import request.Request
import rxinternal.ErrorDisposable

/**
 * Multi-purpose helper whose role is selected by [type]: a Gservices loader, a request tracker,
 * a preference flattener, an ad error reporter and several small callbacks.
 */
@Suppress("UNCHECKED_CAST")
class GservicesLoader : SingleObserver<Any?>,
    KotlinTypeChecker.TypeConstructorEquality,
    ResultCallback {

    /** Selects which of the roles this instance plays. */
    @JvmField
    val type: Int

    /** Role-specific flag; for the request tracker it tells whether requests are paused. */
    @JvmField
    var isPaused: Boolean = false

    /**
     * Role-specific main reference: a Context, client, request set, queue, descriptor, downstream
     * observer or request details, depending on type.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Role-specific second reference: a content observer, lock object, executor, pending list,
     * adapter, consumer, descriptor or result future. It is set once in every constructor.
     */
    @JvmField
    val observer: Any?

    constructor(type: Int) {
        this.type = type
        // Type 3 uses a weak-keyed set for tracked requests plus a list for pending ones; type 10
        // starts with an empty list and a sentinel; any other type leaves both references null.
        when (type) {
            3 -> {
                primary = Collections.newSetFromMap(WeakHashMap<Any?, Boolean>())
                observer = ArrayList<Any?>()
            }
            7 -> {
                observer = zzb.zzb
            }
            10 -> {
                primary = ArrayList<Any?>()
                observer = Sentinels.NONE
                isPaused = false
            }
            else -> {
                isPaused = false
                primary = null
                observer = null
            }
        }
    }

    companion object {
        /**
         * Shared loader created by getInstance and cleared by reset, both under the class lock.
         */
        @JvmField
        var sInstance: GservicesLoader? = null

        /** Returns the shared loader, registering its content observer once when possible. */
        @JvmStatic
        fun getInstance(context: Context): GservicesLoader {
            val instance: GservicesLoader
            synchronized(GservicesLoader::class.java) {
                if (sInstance == null) {
                    // A check result of 0 means the permission is granted; only then does the
                    // loader get a Context and a content observer, otherwise observer stays null
                    // and nothing is ever registered.
                    sInstance = if (PermissionUtils.checkSelfPermission(
                            context, "com.google.android.providers.gsf.permission.READ_GSERVICES"
                        ) == 0
                    ) {
                        GservicesLoader(context, 0)
                    } else {
                        GservicesLoader(0)
                    }
                }
                val gservicesLoader: GservicesLoader? = sInstance
                // For this role isPaused records that the observer is registered, so registration
                // happens at most once; after a SecurityException it stays false and the next call
                // tries again.
                if (gservicesLoader != null && (gservicesLoader.observer as CounterObserver?) != null && !gservicesLoader.isPaused) {
                    try {
                        context.contentResolver.registerContentObserver(
                            GservicesContract.CONTENT_URI, true, sInstance!!.observer as CounterObserver
                        )
                        sInstance!!.isPaused = true
                    } catch (se: SecurityException) {
                        Log.e("GservicesLoader", "Unable to register Gservices content observer", se)
                    }
                }
                instance = sInstance!!
            }
            return instance
        }

        /** Resets to an uninitialized singleton, unregistering the content observer. */
        @JvmStatic
        fun reset() {
            // Unregisters only when the loader holds a Context and a registered observer; the
            // singleton is cleared in every case, so the next getInstance builds and registers
            // afresh.
            synchronized(GservicesLoader::class.java) {
                val gservicesLoader = sInstance
                if (gservicesLoader != null) {
                    val localContext: Context? = gservicesLoader.primary as Context?
                    if (localContext != null && (gservicesLoader.observer as CounterObserver?) != null && gservicesLoader.isPaused) {
                        localContext.contentResolver.unregisterContentObserver(sInstance!!.observer as CounterObserver)
                    }
                }
                sInstance = null
            }
        }
    }

    /**
     * Type 4 role: isPaused holds whether type variables are allowed, and primary and observer
     * hold the two callables whose type parameters are matched.
     */
    override fun equals(c1: TypeConstructor, c2: TypeConstructor): Boolean {
        val allowedTypeVariable: Boolean = isPaused
        val t1 = primary as CallableDescriptor
        val t2 = observer as CallableDescriptor

        if (c1 == c2) {
            return true
        }

        val d1 = c1.declarationDescriptor
        val d2 = c2.declarationDescriptor
        // Only two type parameters can be equivalent here; any other pair of distinct
        // constructors, including two classes, is reported unequal.
        return when {
            d1 is TypeParameterDescriptor && d2 is TypeParameterDescriptor -> {
                DescriptorEquivalenceForOverrides.areTypeParametersEquivalent(
                    d1, d2, allowedTypeVariable, DescriptorMatcher(t1, t2)
                )
            }
            else -> false
        }
    }

    /**
     * Type 2 role: the consumer sees the disposable first, and the downstream observer is only
     * subscribed if it returns normally.
     */
    override fun subscribe(disposable: Disposable) {
        val actualObserver = primary as SingleObserver<Any?>
        try {
            (observer as Consumer<Disposable>).accept(disposable)
        } catch (ex: Throwable) {
            // Fatal errors are rethrown; others mark the instance done, so a later onError goes to
            // the global reporter and a later onSuccess is dropped, and the downstream observer
            // gets the error with an error disposable.
            AnnotationListUtil.throwIfFatal(ex)
            isPaused = true
            disposable.dispose()
            ErrorDisposable.error(ex, actualObserver)
            return
        }
        actualObserver.subscribe(disposable)
    }

    /**
     * Removes the given request from both the tracked set and the pending list and clears it
     * if it was present in either. A null request counts as removed.
     */
    fun remove2(request: Request?): Boolean {
        // Type 3 role: primary is the tracked set and observer the pending list.
        var removed = true
        if (request == null) {
            return true
        }
        val removedFromSet = (primary as MutableSet<Any?>).remove(request)
        // The list removal always runs because it comes first in the condition, so the request
        // leaves both collections; it is cleared only if it was in at least one.
        if (!(observer as ArrayList<Any?>).remove(request) && !removedFromSet) {
            removed = false
        }
        if (removed) {
            (request as ClearableRequest).clear()
        }
        return removed
    }

    /**
     * Returns the visible preferences of the hierarchy as a flat list; children beyond the
     * initially expanded count are collapsed behind an expand button.
     */
    @SuppressLint("RestrictedApi")
    fun flattenPreferences(preference: PreferenceGroup): ArrayList<Preference> {
        // For this role isPaused tells the caller whether the last flattened group had expandable
        // children; it is reset here and read right after each nested call.
        isPaused = false
        val hasExpandableChildren =
            preference.initialExpandedChildrenCount != Int.MAX_VALUE
        val expanded = ArrayList<Preference>()
        val collapsed = ArrayList<Preference>()
        val preferenceCount = preference.preferenceCount
        var nextPreferenceIndex = 0
        for (i in 0 until preferenceCount) {
            val currentPreference = preference.getPreference(i)

            if (!currentPreference.isVisible) {
                continue
            }

            // Example with initialExpandedChildrenCount 2 and visible leaves A, B, C: A and B take
            // indices 0 and 1 and stay expanded, C takes index 2 and is collapsed, and the count
            // ends at 3.
            if (hasExpandableChildren && nextPreferenceIndex >= preference.initialExpandedChildrenCount) {
                collapsed.add(currentPreference)
            } else {
                expanded.add(currentPreference)
            }

            // A group is listed itself but takes no index; only its flattened children count.
            // Groups shown on another screen contribute no children.
            if (currentPreference is PreferenceGroup) {
                if (!currentPreference.isOnSameScreenAsChildren) {
                    continue
                }
                val nestedResults = flattenPreferences(currentPreference)
                // A nested group that set isPaused already added its own expand button, and that
                // cannot sit inside another collapsible list.
                if (hasExpandableChildren && isPaused) {
                    throw IllegalArgumentException("Nested expand buttons are not supported!")
                }
                for (r in nestedResults) {
                    if (hasExpandableChildren && nextPreferenceIndex >= preference.initialExpandedChildrenCount) {
                        collapsed.add(r)
                    } else {
                        expanded.add(r)
                    }
                    nextPreferenceIndex++
                }
            } else {
                nextPreferenceIndex++
            }
        }

        // With the example above, 3 is greater than 2, so an expand button is appended after the
        // expanded items.
        if (hasExpandableChildren && nextPreferenceIndex > preference.initialExpandedChildrenCount) {
            val id = preference.id
            var summary: CharSequence? = null
            val expandButton = ExpandPreference(primary as Context, null)
            expandButton.setLayoutResource(R.layout.expand_button)
            expandButton.setIcon(R.drawable.ic_arrow_down_24dp)
            expandButton.setTitle(R.string.expand_button_title)
            expandButton.order = 999
            val parentPreferenceList = ArrayList<PreferenceGroup>()
            // Titled groups are recorded so that their descendants, found through their parent,
            // add nothing to the summary; a nested group under such a parent is recorded too so
            // the skip carries down.
            for (ppp in collapsed) {
                val title = ppp.title
                val isGroup = ppp is PreferenceGroup
                if (isGroup && !TextUtils.isEmpty(title)) {
                    parentPreferenceList.add(ppp as PreferenceGroup)
                }

                if (parentPreferenceList.contains(ppp.parent)) {
                    if (isGroup) {
                        parentPreferenceList.add(ppp as PreferenceGroup)
                    }
                    continue
                }

                // The first title becomes the summary; each later title is joined to it through
                // the collapsed-list string resource, for example C alone gives just C's title.
                if (!TextUtils.isEmpty(title)) {
                    if (summary == null) {
                        summary = title
                        continue
                    }
                    summary = expandButton.context.getString(
                        R.string.summary_collapsed_preference_list,
                        summary,
                        title
                    )
                }
            }
            expandButton.setSummary(summary)
            // The offset keeps the button's id apart from the group's own id.
            expandButton.expandId = id + 1000000L
            expandButton.setOnPreferenceClickListener(DispatchingListener(this, preference, 3, false))
            expanded.add(expandButton)
        }
        // True if this group or any nested group had expandable children; the parent call reads
        // it.
        isPaused = isPaused or hasExpandableChildren
        return expanded
    }

    /** Completes the result future without a value. */
    @Synchronized
    fun resolve() {
        (observer as ResultFuture).complete(null)
    }

    /** Reads a Gservices value for the given key, or returns null when it cannot be read. */
    fun getGservice(key: String?): String? {
        // Type 0 role: primary is the Context, which is null when the loader was built without the
        // read permission.
        val tempContext = primary as Context?
        if (tempContext != null && (!DirectBoot.isSupported() || DirectBoot.isUserUnlocked(tempContext))) {
            try {
                val query = GservicesQuery(this, key)
                var result: Any? = query
                // result starts as the query itself but is replaced by whichever run succeeds; a
                // SecurityException from the retry falls to the outer catch and the method returns
                // null.
                try {
                    result = query.run()
                } catch (ex: SecurityException) {
                    // retry with the caller's identity cleared
                    val identity = Binder.clearCallingIdentity()
                    try {
                        result = query.run()
                    } finally {
                        // Restored in finally so the cleared identity never outlives the retry,
                        // even when it throws.
                        Binder.restoreCallingIdentity(identity)
                    }
                }
                return result as String?
            } catch (ex: IllegalStateException) {
                Log.e("GservicesLoader", "Unable to read GServices for: $key", ex)
            } catch (ex: SecurityException) {
                Log.e("GservicesLoader", "Unable to read GServices for: $key", ex)
            } catch (ex: NullPointerException) {
                Log.e("GservicesLoader", "Unable to read GServices for: $key", ex)
            }
        }
        return null
    }

    /** Disconnects the held client, if any, and drops the reference to it. */
    fun disconnect() {
        // Locks on observer, which type 6 sets to a fresh object, so concurrent calls disconnect
        // the client only once.
        synchronized(observer!!) {
            val client = primary as ServiceClient?
            if (client != null) {
                client.disconnect()
                primary = null
                Binder.flushPendingCommands()
            }
        }
    }

    /** Reports an error for the given code once; later reports are ignored. */
    @Synchronized
    fun reportError(result: Int) {
        // Type 8 role: isPaused makes these three reporting methods one-shot, and synchronization
        // keeps two threads from both reporting.
        if (isPaused) {
            return
        }
        isPaused = true
        val message = ErrorMessages.forCode(result, (primary as RequestDetails).value)
        dispatch(zze(result, message, "undefined", null, null))
    }

    /** Reports an error once, using the given message or the default one for the code. */
    @Synchronized
    fun reportErrorMessage(errorType: Int, message: String?) {
        if (isPaused) {
            return
        }
        isPaused = true
        // A null message falls back to the default text for the code and the request details.
        val resolvedMessage = message ?: ErrorMessages.forCode(errorType, (primary as RequestDetails).value)
        dispatch(zze(errorType, resolvedMessage, "undefined", null, null))
    }

    /** Reports the given error once; later reports are ignored. */
    @Synchronized
    fun report(report: zze?) {
        if (isPaused) {
            return
        }
        isPaused = true
        dispatch(report)
    }

    /** Fails the result future with the given error. */
    @Synchronized
    fun dispatch(event: zze?) {
        // The error type is 3 when the ALTERNATE_ERROR_CODE flag is on, else 1. This method has no
        // one-shot guard, so direct calls fail the future each time.
        val eventType =
            if (zzbd.zzc().get(AdFlags.ALTERNATE_ERROR_CODE) as Boolean) 3 else 1
        val error = ReportedError(eventType, event)
        (observer as ResultFuture).fail(error)
    }

    /**
     * After a failed subscribe the error can no longer reach the downstream observer, so it goes
     * to the global reporter instead.
     */
    override fun onError(error: Throwable?) {
        if (isPaused) {
            ErrorReporter.onError(error)
            return
        }
        (primary as SingleObserver<Any?>).onError(error)
    }

    override fun onSuccess(result: Any?) {
        if (isPaused) {
            return
        }
        (primary as SingleObserver<Any?>).onSuccess(result)
    }

    /**
     * Only the type 3 request tracker shows its tracked count and paused state.
     */
    override fun toString(): String {
        return when (type) {
            3 -> {
                super.toString() + "{numRequests=" + (primary as Set<*>).size + ", isPaused=" + isPaused + "}"
            }
            else -> {
                super.toString()
            }
        }
    }

    /**
     * Type 9 role: a failure is recorded only while the adapter is still pending, then the queue
     * is told; isPaused selects whether the next request is started.
     */
    override fun onFailure(th: Throwable?) {
        val adapter: PendingRequest = observer as PendingRequest
        if (adapter.isPending()) {
            val queue: RequestQueue = primary as RequestQueue
            adapter.setError(th)
            adapter.setSucceeded(false)
            queue.onRequestDone(adapter)
            if (isPaused) {
                queue.processNext()
            }
        }
    }

    /**
     * Unlike onFailure, this does not check whether the adapter is still pending.
     */
    override fun onResult(response: Any?) {
        val adapter: PendingRequest = observer as PendingRequest
        adapter.setSucceeded(true)
        val queue: RequestQueue = primary as RequestQueue
        queue.onRequestDone(adapter)
        if (isPaused) {
            queue.processNext()
        }
    }

    /**
     * Builds the type 4 role used by equals.
     */
    constructor(first: CallableDescriptor, second: CallableDescriptor, allowedTypeVariable: Boolean) {
        type = 4
        isPaused = allowedTypeVariable
        primary = first
        observer = second
    }

    /**
     * Builds the type 9 role used by onResult and onFailure; processNext is kept in isPaused.
     */
    constructor(queue: RequestQueue, adapter: PendingRequest, processNext: Boolean) {
        type = 9
        primary = queue
        observer = adapter
        isPaused = processNext
    }

    /**
     * Type 6 only creates the lock object used by disconnect; primary stays null until set
     * elsewhere.
     */
    constructor(context: Context, type: Int) {
        this.type = type
        when (type) {
            6 -> {
                observer = Any()
            }
            // Type 7 passes this instance, not yet fully built, and the context to a task run on
            // the executor.
            7 -> {
                val executor: Executor = zzb.zzb
                observer = executor
                executor.execute(TaskRunnable(6, this, context))
            }
            else -> {
                // Any other type, including 0 from getInstance, keeps the Context and a new
                // content observer, not yet registered.
                isPaused = false
                primary = context
                observer = CounterObserver(null)
            }
        }
    }

    /**
     * Reads value, flag and target in that order before finishReading; the reads must follow the
     * reader's layout.
     */
    constructor(reader: OptionsReader) {
        type = 5
        primary = reader.readValue()
        isPaused = reader.readFlag()
        observer = reader.readTarget()
        reader.finishReading()
    }

    /**
     * Builds the type 8 error reporter: details give the default message text, and the future
     * receives the completion or failure.
     */
    constructor(messages: ErrorMessages, details: RequestDetails, future: ResultFuture) {
        type = 8
        primary = details
        observer = future
        isPaused = false
    }

    /**
     * Builds the type 1 flattener; it keeps the group's context for creating the expand button.
     */
    constructor(group: PreferenceGroup, adapter: PreferenceAdapter) {
        type = 1
        isPaused = false
        observer = adapter
        primary = group.context
    }

    /**
     * Builds the type 2 role; isPaused stays false until subscribe fails.
     */
    constructor(actualObserver: SingleObserver<Any?>, onSubscribe: Consumer<Disposable>) {
        type = 2
        primary = actualObserver
        observer = onSubscribe
    }
}
