/*
 * Routes many unrelated callback interfaces through one class that keeps a single target object
 * and a numeric kind. Each callback casts target to the type it expects, and some callbacks also
 * branch on kind. The secondary constructors build the right target for certain kinds, such as a
 * latch, a set, a map, a gesture detector, a continuation or a thread pool. Callers must pair each
 * kind with a compatible target, because a mismatch fails with a ClassCastException at the first
 * callback that casts it.
 */
package app.bridge

import adcache.AdCache
import adcache.AdLoadTask
import ads.AdLoadListener
import ads.AdPlacement
import android.app.Application
import android.content.Context
import android.location.Location
import android.os.IBinder
import android.os.RemoteException
import android.os.SystemClock
import android.util.Log
import android.view.GestureDetector
import android.view.MenuItem
import androidx.appcompat.widget.ActionMenuView
import api.ListenerRef
import api.ResultHandler
import appbar.ToolbarMenuClicker
import cache.CacheKey
import calls.PendingCall
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.OnTokenCanceledListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener
import common.CancelToken
import common.CancelTokenProxy
import common.Preconditions
import config.ConfigSource
import factory.ObjectFactory
import function.ValueSource
import gesture.GestureHandler
import holders.ProviderPair
import inject.InstanceSource
import inject.LazySource
import loaded.LoadedAd
import location.LocationCallbackHolder
import location.LocationServiceClient
import mediation.MediationConfig
import menu.CascadingPopup
import menu.MenuCallback
import menu.MenuEntry
import menu.MenuGroup
import menu.PopupMenuInfo
import menu.PresenterCallback
import menu.SubMenuGroup
import network.Route
import pager.PageListener
import providers.ValueProvider
import repository.RemoteSource
import repository.SourceRepository
import runnables.DispatchRunnable
import scheduling.TaskRunner
import scheduling.TaskStore
import scheduling.TaskUploader
import schema.Descriptor
import text.EntryJoiner
import threads.NamedThreadFactory
import timing.TimeSource
import values.StoredValue
import widget.ItemHoverListener
import widget.OverflowPresenter
import widget.ScrollStateListener
import widget.SwipeItemViews
import widget.ToolbarMenuListener
import java.io.IOException
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Adapts a callback interface's dispatch methods onto the implementing target object. */
class DispatchAdapter(
    @JvmField var target: Any?,
    // Selects which behaviour the shared callbacks perform.
    @JvmField val kind: Int,
) : InstanceProvider, ObjectFactory, OnSuccessListener<Any?>, OnFailureListener, OnCanceledListener, ItemHoverListener,
    ValueSource, OnTokenCanceledListener, ResultHandler, PresenterCallback, MenuCallback, ScrollStateListener,
    InstanceSource, LevelPlayInitListener, PageListener, AdLoadListener {

    /**
     * Builds the target from kind alone. Kind 3 gets a one-count latch that onSuccess, onFailure
     * and onCanceled release, so a waiter is freed by whichever outcome comes first. Kind 15 gets
     * an insertion-ordered set used by removeRoute. Kind 26 gets a concurrent map, initial
     * capacity 16, read by lookupValue. Any other kind starts with a null target.
     */
    constructor(kind: Int) : this(
        when (kind) {
            3 -> CountDownLatch(1)
            15 -> LinkedHashSet<Any>()
            26 -> ConcurrentHashMap<Any, Any>(16)
            else -> null
        },
        kind,
    )

    /**
     * Wraps the gesture handler in a GestureDetector created with a null Handler, and stores the
     * detector as the target with kind 27.
     */
    constructor(context: Context, listener: GestureHandler) : this(GestureDetector(context, listener, null), 27)

    /**
     * Only the continuation is kept, as the kind 20 target; onInitSuccess and onInitFailed resume
     * it.
     */
    constructor(continuation: Continuation<Unit>, config: MediationConfig, context: Context) : this(continuation, 20)

    /**
     * Kind 11 pool with no core threads, no practical thread cap, a 60-second idle timeout and a
     * SynchronousQueue handoff. Each task therefore goes straight to an idle thread or a new one
     * and never waits in a queue.
     */
    constructor(threadFactory: NamedThreadFactory) : this(
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), threadFactory),
        11,
    )

    /**
     * Kind 0 asks the target for an Application and wraps it in an ApplicationHolder. Every other
     * kind forwards to the target as a DelegateProvider. A null target throws
     * IllegalStateException, and a target of the wrong type throws ClassCastException.
     */
    override fun createProvider(): Any {
        return when (kind) {
            0 -> {
                val application = (target as ApplicationProvider).createProvider() as Application
                ApplicationHolder(application)
            }
            else -> {
                val delegate = target as DelegateProvider?
                if (delegate == null) {
                    throw IllegalStateException()
                }
                delegate.createProvider()
            }
        }
    }

    /**
     * Kind 21 builds a TaskRunner from the pair's config and time source. Every other kind treats
     * target as SwipeItemViews and passes its four providers, two stores and time source to
     * TaskUploader in that order.
     */
    override fun createInstance(): Any {
        return when (kind) {
            21 -> {
                val overrides = target as ProviderPair
                TaskRunner(overrides.config as ConfigSource, overrides.timeSource as TimeSource)
            }
            else -> {
                val binders = target as SwipeItemViews
                TaskUploader(
                    binders.first as ValueProvider,
                    binders.second as ValueProvider,
                    binders.third as ValueProvider,
                    binders.fourth as ValueProvider,
                    binders.firstStore as TaskStore,
                    binders.secondStore as TaskStore,
                    binders.timeSource as TimeSource,
                )
            }
        }
    }

    /**
     * Writes each entry as key=value, with every key and value passed through EntryJoiner.toText,
     * and places the owner's separator only between entries. For example, entries a→1 and b→2 with
     * separator ", " append "a=1, b=2". An empty iterator appends nothing.
     */
    @Throws(IOException::class)
    fun appendEntries(
        stringBuilder: StringBuilder,
        iterator: Iterator<*>,
    ) {
        val owner = target as EntryJoiner
        @Suppress("UNCHECKED_CAST")
        val tuples = (iterator as Iterator<Map.Entry<*, *>>)
        if (!tuples.hasNext()) return
        // The first entry is written before the loop, so the loop can put the separator in front
        // of each later entry and never leave one leading or trailing.
        var tuple = tuples.next()
        stringBuilder.append(EntryJoiner.toText(tuple.key))
        stringBuilder.append('=')
        stringBuilder.append(EntryJoiner.toText(tuple.value))
        while (tuples.hasNext()) {
            stringBuilder.append(owner.separator)
            tuple = tuples.next()
            stringBuilder.append(EntryJoiner.toText(tuple.key))
            stringBuilder.append('=')
            stringBuilder.append(EntryJoiner.toText(tuple.value))
        }
    }

    /**
     * Synchronized on this adapter, so removals through the same adapter are serialized on the
     * kind 15 set. Removing a route that is not present changes nothing.
     */
    @Synchronized
    fun removeRoute(route: Route) {
        @Suppress("UNCHECKED_CAST")
        val failedRoutes = target as LinkedHashSet<Route>
        failedRoutes.remove(route)
    }

    /**
     * Performs a two-level lookup, first by descriptor in the kind 26 map and then by key in the
     * inner map. It returns null when either level has no entry.
     */
    fun lookupValue(
        descriptor: Descriptor,
        discriminator: CacheKey,
    ): Any? {
        @Suppress("UNCHECKED_CAST")
        val map = (target as ConcurrentHashMap<Descriptor, Map<CacheKey, Any>>)[descriptor]
        if (map == null) {
            return null
        }
        return map[discriminator]
    }

    /**
     * Resolves the lazy source on every call and wraps it in a new SourceRepository, so each call
     * returns a distinct repository.
     */
    override fun get(): Any {
        val source = (target as LazySource).get() as RemoteSource
        return SourceRepository(source)
    }

    /**
     * Returns the target itself. It is null when the target is null and throws ClassCastException
     * for any other non-StoredValue type.
     */
    override fun apply(): Any? {
        return target as StoredValue?
    }

    override fun postItemSelection(
        menu: MenuGroup,
        item: MenuEntry,
    ) {
        val adapterSnapshot = target as CascadingPopup
        // A null token removes every pending callback and message on this handler, so hover work
        // scheduled earlier for any menu is dropped before new work is queued.
        adapterSnapshot.hoverHandler.removeCallbacksAndMessages(null)

        // Only continue while the hovered menu is still among the showing menus
        val itemsSnapshot = adapterSnapshot.showingMenus
        val selectedIndex = itemsSnapshot.indexOfFirst { (it as PopupMenuInfo).menu === menu }
        // A menu that is no longer showing schedules nothing.
        if (selectedIndex == -1) return

        // Picks the popup after the hovered one, or null when the hovered one is last. With
        // showing [A, B, C], hovering in B gives C and hovering in C gives null. The runnable is
        // posted with menu as its token, 200 ms ahead on the uptime clock, so
        // removeCallbacks(menu) can cancel it.
        val nextNode = itemsSnapshot.getOrNull(selectedIndex + 1) as PopupMenuInfo?

        adapterSnapshot.hoverHandler.postAtTime(
            DispatchRunnable(this, nextNode, item, menu, 12, false),
            menu,
            SystemClock.uptimeMillis() + 200L,
        )
    }

    override fun handleMenuItem(
        menu: MenuGroup,
        item: MenuItem,
    ): Boolean {
        // Returns false when A is null.
        val currentActionMenuPresenter = (target as ActionMenuView).A
        if (currentActionMenuPresenter != null) {
            val presenterCallbackSnapshot = currentActionMenuPresenter as ToolbarMenuListener
            val rootLayoutSnapshot = presenterCallbackSnapshot.toolbar
            if (rootLayoutSnapshot.G.a(item)) {
                return true
            }
            val itemClickListener = rootLayoutSnapshot.I
            return if (itemClickListener != null) {
                (itemClickListener as ToolbarMenuClicker).actionBar.windowCallback.onMenuItemSelected(0, item)
            } else {
                false
            }
        }
        return false
    }

    override fun onItemAdded(menu: MenuGroup) {
        val menuSnapshot = target as ActionMenuView
        // Forwards only when v is non-null, so events arriving while v is null are dropped.
        menuSnapshot.v?.onItemAdded(menu)
    }

    override fun onItemChanged(
        menu: MenuGroup,
        allMenusAreClosing: Boolean,
    ) {
        // For a submenu, the whole tree is closed from the parent's root menu before the change is
        // forwarded to the callback.
        if (menu is SubMenuGroup) {
            menu.parentMenu.rootMenu().close(false)
        }
        val targetSnapshot = target as OverflowPresenter
        val menuSnapshot = targetSnapshot.callback
        menuSnapshot?.onItemChanged(menu, allMenusAreClosing)
    }

    override fun isItemHidden(menu: MenuGroup): Boolean {
        val targetSnapshot = target as OverflowPresenter
        // The presenter's own menu is never reported as hidden. Other menus defer to the callback,
        // and the result is false when there is no callback.
        if (menu !== targetSnapshot.menu) {
            return targetSnapshot.callback?.isItemHidden(menu) ?: false
        }
        return false
    }

    override fun removeCallbacks(
        menu: MenuGroup,
        item: MenuItem,
    ) {
        val targetSnapshot = target as CascadingPopup
        // Removes only messages tagged with this menu, which are the delayed selections that
        // postItemSelection posted for it.
        targetSnapshot.hoverHandler.removeCallbacksAndMessages(menu)
    }

    override fun onInitSuccess(configuration: LevelPlayConfiguration) {
        // The log line is written only when the tag allows DEBUG, and the continuation is resumed
        // either way.
        if (Log.isLoggable("AdUtils2", Log.DEBUG)) {
            Log.d("AdUtils2", "LevelPlay inside AdMob Init success")
        }
        @Suppress("UNCHECKED_CAST")
        val continuation = target as Continuation<Unit>
        continuation.resume(Unit)
    }

    override fun onInitFailed(error: LevelPlayInitError) {
        val message = "IronSource inside AdMob initialization failed: ${error.errorCode}/${error.errorMessage}"
        if (Log.isLoggable("AdUtils2", Log.ERROR)) {
            Log.e("AdUtils2", message, null)
        }
        @Suppress("UNCHECKED_CAST")
        val continuation = target as Continuation<Unit>
        // Failure resumes with Unit just like success, so the awaiting coroutine continues
        // normally after the error has been logged.
        continuation.resume(Unit)
    }

    override fun onCanceled() {
        when (kind) {
            3 -> {
                val taskProbe = target
                val countDownLatch = taskProbe as CountDownLatch
                // For kind 3, cancellation releases the latch just as success and failure do.
                countDownLatch.countDown()
            }
            else -> {
                val cancelToken = target as CancelToken
                try {
                    val proxy = cancelToken as CancelTokenProxy
                    val data = proxy.obtainData()
                    try {
                        // The one-way flag sends code 2 without waiting for a reply, which is why
                        // the reply parcel is null. The finally block recycles the request parcel
                        // even when transact throws.
                        proxy.remote.transact(2, data, null, IBinder.FLAG_ONEWAY)
                    } finally {
                        data.recycle()
                    }
                } catch (e: RemoteException) {
                    // A failed cancel notification is ignored.
                }
            }
        }
    }

    /**
     * Records the loaded ad in the cache's map under its placement id. The kind 24 branch and the
     * other branch perform the same steps.
     */
    override fun onAdLoaded() {
        when (kind) {
            24 -> {
                val taskReference = target as AdLoadTask
                val listenerTracker = taskReference.cache as AdCache

                @Suppress("UNCHECKED_CAST")
                val mediationListeners = listenerTracker.loadedAds as ConcurrentHashMap<Any, Any>

                val modeHandler = taskReference.placement as AdPlacement
                val guid = modeHandler.id
                val adOrLoader = taskReference.ad as LoadedAd

                // A later load for the same placement id replaces the earlier ad.
                // ConcurrentHashMap rejects null keys and values with a NullPointerException.
                mediationListeners[guid] = adOrLoader
            }
            else -> {
                val taskReference = target as AdLoadTask
                val listenerTracker = taskReference.cache as AdCache

                @Suppress("UNCHECKED_CAST")
                val mediationListeners = listenerTracker.loadedAds as ConcurrentHashMap<Any, Any>

                val modeHandler = taskReference.placement as AdPlacement
                val guid = modeHandler.id
                val adOrLoader = taskReference.ad as LoadedAd

                mediationListeners[guid] = adOrLoader
            }
        }
    }

    /**
     * The result is ignored. Counting down a latch already at zero has no effect, so a later
     * outcome cannot release it a second time.
     */
    override fun onSuccess(result: Any?) {
        val taskSnapshot = target
        val countDownLatch = taskSnapshot as CountDownLatch
        countDownLatch.countDown()
    }

    override fun onFailure(error: Exception) {
        val awaitLatch = target as CountDownLatch
        awaitLatch.countDown()
    }

    /**
     * Scroll, state and page events are accepted and ignored.
     */
    override fun onScrolled(
        firstVisiblePosition: Int,
        firstVisibleOffset: Float,
    ) {
    }

    override fun onStateChanged(state: Int) {
    }

    override fun onIndexChanged(newIndex: Int) {
    }

    /**
     * Kind 9 completes the call's task with the last location in the list and then unregisters the
     * listener. Every other kind completes the registration's task with null.
     */
    override fun handleResult(call: PendingCall) {
        when (kind) {
            9 -> {
                val locationResult = target as LocationResult
                @Suppress("UNCHECKED_CAST")
                val taskCompletionSource = call.completion as TaskCompletionSource<Location?>
                val locations = locationResult.a_5
                val size = locations.size
                // The most recent location is the last one in the list.
                val location = if (size == 0) null else locations[size - 1] as Location
                // trySetResult leaves a task that is already complete untouched, whereas setResult
                // would throw IllegalStateException in that case.
                taskCompletionSource.trySetResult(location)
                try {
                    val listenerHolder = call.client as LocationServiceClient
                    Preconditions.checkNotEmpty("GetCurrentLocation", "Listener type must not be empty")
                    // The removal is given a fresh TaskCompletionSource, and a RemoteException
                    // during removal does not undo the result that was already set.
                    listenerHolder.removeListener(ListenerRef(call), false, TaskCompletionSource())
                } catch (e: RemoteException) {
                    // A failed listener removal is ignored.
                }
            }
            else -> {
                val callbackHolder = target as LocationCallbackHolder
                @Suppress("UNCHECKED_CAST")
                val taskCompletionSource = callbackHolder.registration.completion as TaskCompletionSource<Any?>
                taskCompletionSource.trySetResult(null)
            }
        }
    }
}
