/*
 * Restores and saves the state of a StateRegistry through a single Bundle entry. restoreState must
 * run once, before the owner reaches STARTED, and stores the nested bundle on the registry.
 * saveState merges that stored bundle with fresh snapshots from every registered provider and
 * writes the result under the same key.
 */
package app.savedstate

import android.os.Bundle
import bundleutil.BundleUtils
import converters.PressureConverter
import lifecycle.LifecycleState
import registry.StateRegistry

class SavedStateController(val registry: StateRegistry) {
    val provider: app.savedstate.SavedStateProvider = app.savedstate.SavedStateProvider(registry)

    // Restores the registry's state from the bundle stored under the registry key; allowed only once and before STARTED.
    fun restoreState(bundle: Bundle?) {
        val lifecycle = registry.owner
        if (!registry.attached) {
            registry.performAttach()
        }
        // Runs after attaching so the registry is hooked to its owner even when the check then
        // fails.
        check(!lifecycle.getLifecycle().getCurrentState().isAtLeast(LifecycleState.STARTED)) { "performRestore cannot be called when owner is " + lifecycle.getLifecycle().getCurrentState() }
        check(!registry.restored) { "SavedStateRegistry was already restored." }
        var componentState: Bundle? = null
        // A missing bundle or missing key leaves savedState null, yet the registry still counts as
        // restored.
        if (bundle != null && bundle.containsKey("androidx.lifecycle.BundlableSavedStateRegistry.key")) {
            val value: Bundle? = PressureConverter.readBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", bundle)
            componentState = value
        }
        registry.savedState = componentState
        registry.restored = true
    }

    fun saveState(outbundle: Bundle) {
        val components = BundleUtils.bundleOf()
        if (registry.savedState != null) {
            // Restored entries are copied first so that a provider with the same key overwrites
            // them with its current snapshot.
            components!!.putAll(registry.savedState)
        }
        // The provider map is read under the registry lock so registrations made meanwhile cannot
        // change it mid-iteration.
        synchronized(registry.lock) {
            for ((key, value) in registry.providers) {
                val state: Bundle = (value as AdProvider).saveState()
                components!!.putBundle(key, state)
            }
        }
        // When nothing was restored and no provider exists, the key is omitted, and a later
        // restore yields null savedState.
        if (!components!!.isEmpty) {
            outbundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components)
        }
    }
}
