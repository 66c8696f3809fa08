/*
 * A MutableLiveData that delivers each set value at most once: setValue raises an atomic pending
 * flag, and the wrapping observer passes a value on only if it can clear that flag first, so with
 * several observers only the first one to clear it receives the value.
 */
package app.livedata

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {

  private val pending = AtomicBoolean(false)

  override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
    if (hasActiveObservers()) {
      Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
    }

    // Forward only values that have not been delivered yet
    val coreObserver = Observer<T> { t ->
      if (pending.compareAndSet(true, false)) {
        observer.onChanged(t)
      }
    }
    super.observe(owner, coreObserver)
  }

  override fun setValue(value: T?) {
    // The flag is raised before super.setValue dispatches, so the wrapper sees it during that
    // dispatch.
    pending.set(true)
    super.setValue(value)
  }

  companion object {
    private const val TAG = "SingleLiveEvent"
  }
}
