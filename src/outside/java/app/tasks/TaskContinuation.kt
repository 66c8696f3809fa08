/*
 * Bundles several small suspendable tasks in one function value: kind selects the branch and load
 * supplies its input, while the argument given to invoke is never read. The branches cover a
 * locked two-step job on g_2, detaching a t_2 delegate, and handing a polling intent to m0.a_2.k
 * when autostart is on. They also cover reading one chart value from the database, notifying chart
 * listeners about changed keys, and logging a constraints message. An unknown kind returns load
 * unchanged.
 */
package app.tasks

import app.tasks.g_2
import android.content.Context
import galtarex.Logger2
import app.util.PreferenceStore
import barometer.scheduling.BarometerScheduler
import charts.ChartRegistry
import charts.Listener
import h4.t_2
import java.io.IOException
import net.garvotec.android.apps.barometer.R
import records.RecordQueryLambda
import v1.u_2

/**
 * Coroutine block that runs one of several small tasks, chosen by [kind], on [load].
 */
class TaskContinuation(val load: Any?, val kind: Int) : suspend (Any?) -> Any? {
    override suspend fun invoke(currentObject: Any?): Any? {
        return when (kind) {
            0->{
                val it = load as g_2
                // Both steps run while holding the lock on load, and the early return leaves
                // invoke directly with the lock still released. Nothing runs unless l is true and
                // m is false.
                synchronized(it) {
                    if (!it.l || it.m) {
                        return Unit
                    }
                    try {
                        // A failure of C is only recorded in n, so the e0 step is still tried.
                        it.C()
                    } catch (e: IOException) {
                        it.n = true
                    }
                    try {
                        // e0 runs only once i reaches 2000: for example, 1999 skips it and 2000
                        // runs it. A failure sets o and replaces j with a new value from u3.f_2.b.
                        if (it.i >= 2000) {
                            it.e0()
                        }
                    } catch (e: IOException) {
                        it.o = true
                        it.j = u3.f_2.b(cn.f_2())
                    }
                }
                Unit
            }
            1->{
                val it = load as t_2
                // c is cleared after the block even when it was already null, so a second run
                // skips the block.
                it.c?.let { delegate ->
                    delegate.e.b(null)
                    val observable = delegate.c
                    // delegate.d.c is called for the observable only when it is a u_2, and then
                    // always for the delegate itself.
                    if (observable is u_2) {
                        delegate.d.c(observable)
                    }
                    delegate.d.c(delegate)
                }
                it.c = null
                Unit
            }
            2->{
                with(load as Context) {
                    // Start the logging service when autostart is enabled
                    if (PreferenceStore.getBoolean(R.string.preferences_key_autostart))
                        m0.a_2.k(this, BarometerScheduler.createPollingIntent(this, "NOTIFICATION_UPDATE"))
                }
                Unit
            }
            3->{
                val key = load as String
                val dataStore = ChartRegistry.dataStore
                val registrations = dataStore.registrations
                val dao = dataStore.database().recordDao()
                // result stays null when no record is found or no extractor is registered for key.
                // registrations[key] is looked up a second time to get the config.
                val record = gn.b_2.r(dao.db, true, false, RecordQueryLambda(key, dao))
                var result: Any? = null
                if (record != null) {
                    val extractor = registrations[key]?.extractor
                    if (extractor != null) {
                        result = extractor.extractFrom(record, registrations[key]?.extractorConfig)
                    }
                }
                result
            }
            4->{
                @Suppress("UNCHECKED_CAST")
                val keys = load as ArrayList<String>
                Logger2.verbose("notifyListeners started: %s", keys.toString())
                // The LinkedHashSet keeps first-seen order and holds a listener found under
                // several keys only once, so it is notified once. mapNotNull skips entries whose
                // get() returns null.
                val listenersToBeNotified: MutableSet<Listener> = LinkedHashSet()
                ChartRegistry.listenerRegistry.entries.forEach {
                    val (key, value) = it
                    if (keys.contains(key)) {
                        val listeners: List<Listener> = value
                            .mapNotNull { listener -> listener.get() }
                        listenersToBeNotified += listeners
                        Logger2.verbose(
                            "%d listener candidates for %s",
                            listeners.size,
                            key
                        )
                    }
                }
                listenersToBeNotified.forEach {
                    // Every listener receives the full array of changed keys, not only the keys it
                    // was found under.
                    it.onDataChanged(keys.toTypedArray())
                }
                Logger2.verbose(
                    "notifyListeners finished: %s, listeners notified: %d (%s)",
                    keys.toString(),
                    listenersToBeNotified.size,
                    listenersToBeNotified
                )
                Unit
            }

            5->{
                // Logs a message naming load; the argument is not used.
                l3.y_2.e().a(x3.f_2.a, "Constraints changed for $load")
                Unit
            }
            else -> load
        }
    }
}
