package app.dispatch

import kotlin.sequences.SequenceScope

/**
 * Yields [initial], then each value accumulated by [operation] over the elements of [source].
 */
@Suppress("UNCHECKED_CAST")
suspend fun <T, R> SequenceScope<R>.scan(
  initial: T,
  source: Sequence<*>,
  operation: (T, Any?) -> T
) {
  var initial = initial
  // The initial value is yielded before any element is read, so an empty source still yields
  // exactly one value.
  yield(initial as R)

  for (i in source) {
    initial = operation(initial, i)
    // Each step's result is yielded, so n source elements give n + 1 values, e.g. 3 elements yield
    // 4.
    yield(initial as R)
  }
}
