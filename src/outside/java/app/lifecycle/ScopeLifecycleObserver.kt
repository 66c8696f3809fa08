/*
 * Ties the scope held by scopeHolder to a lifecycle: it is created on ON_CREATE, and on ON_DESTROY
 * it is logged, closed if still open, and cleared.
 */
package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.core.BaseLogger
import app.dispatch5.ExitReasonItemBinding

class ScopeLifecycleObserver(
    private val scopeHolder: ExitReasonItemBinding,
    private val logger: BaseLogger
) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(owner: LifecycleOwner) {
        scopeHolder.createScope()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        logger.debug("Closing scope: ${scopeHolder.scope} for ${scopeHolder.activity}")
        // close the scope unless it is already closed
        val scope = scopeHolder.scope
        if (scope != null && !scope.isClosed) {
            synchronized(scope) { scope.close() }
        }
        // Cleared whether or not a close happened, so the holder never keeps a closed or stale
        // scope after ON_DESTROY.
        scopeHolder.scope = null
    }
}
