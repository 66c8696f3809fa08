/*
 * Wraps a FlowCollector so that any exception thrown downstream from emit is stored in the shared
 * errorRef and then rethrown unchanged to the emitting flow.
 */
package app.flow

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class ErrorTrackingCollector<T>(
  val collector: FlowCollector<T>,
  val errorRef: Ref.ObjectRef<Throwable?>
) : FlowCollector<T> {

  override suspend fun emit(value: T) {
    try {
      collector.emit(value)
    } catch (throwable: Throwable) {
      // remember the downstream failure before passing it on
      this.errorRef.element = throwable
      throw throwable
    }
  }

}
