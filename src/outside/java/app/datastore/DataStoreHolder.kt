/*
 * Creates a DataStore of PreferencesWrapper values under name when constructed, and runs callers'
 * blocks against it. The init block pairs a SwitchFunction file producer with a scope on the IO
 * dispatcher plus a fresh job, then obtains the store from DataStoreDelegate.
 */
package app.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import app.coroutines.MultiStateSuspendLambda
import app.dispatch.SwitchFunction
import coroutines.CoroutineBuilders
import coroutines.Dispatchers
import coroutines.ScopeFactory
import delegate.DataStoreDelegate
import preferences.PreferencesWrapper
import ii.CoroutineScopeHolder
import kotlin.coroutines.EmptyCoroutineContext

class DataStoreHolder(context: Context, val name: String) {
    val threadLocal: ThreadLocal<PreferencesWrapper<*>> = ThreadLocal()
    val dataStore: DataStore<PreferencesWrapper<*>>

    fun withDataStore(block: (PreferencesWrapper<*>?) -> Unit) {
        // runBlocking holds the calling thread until the suspend lambda finishes.
        CoroutineBuilders.runBlocking(EmptyCoroutineContext, MultiStateSuspendLambda(
                this, block, null, 27))
    }

    init {
        val produceFile: SwitchFunction<PreferencesWrapper<*>> = SwitchFunction(this, 24);
        val scope: CoroutineScopeHolder = ScopeFactory.create(Dispatchers.io.plus(CoroutineBuilders.createJob()))
        this.dataStore = DataStoreDelegate(name, produceFile, scope).getValue(context, this::dataStore)
    }
}
