/*
 * Function object that returns the iterator of the sequence it receives.
 */
package app.dispatch

import kotlin.sequences.Sequence

object SequenceIteratorRef : (Sequence<Any?>) -> Iterator<Any?> {
  override fun invoke(p1: Sequence<Any?>): Iterator<Any?> = p1.iterator()
}
