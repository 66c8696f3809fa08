/*
 * Builds single-pass sequences from an iterator or a function, generates sequences from a seed,
 * and flattens sequences of sequences, using the standard library's internal sequence classes
 * directly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dispatch

import kotlin.sequences.ConstrainedOnceSequence
import kotlin.sequences.FlatteningSequence
import kotlin.sequences.GeneratorSequence
import kotlin.sequences.TransformingSequence

fun <T> Iterator<T>.asSequence(): Sequence<T> = ConstrainedOnceSequence(Sequence { this })

/**
 * A TransformingSequence's mapping is merged into the flattening step. Every element must be a
 * Sequence, or the cast throws.
 */
fun Sequence<*>.flatten(): Sequence<*> {
  val iterator = { element: Any? -> (element as Sequence<*>).iterator() }
  return when (this) {
    is TransformingSequence<*, *> -> {
      @Suppress("UNCHECKED_CAST")
      val transforming = this as TransformingSequence<Any?, Any?>
      FlatteningSequence(
        sequence = transforming.sequence,
        transformer = transforming.transformer,
        iterator = iterator
      )
    }
    else -> FlatteningSequence(
      sequence = this as Sequence<Any?>,
      transformer = { i -> i },
      iterator = iterator
    )
  }
}

fun <T : Any> sequenceOfLazy(function: () -> T?): Sequence<T> =
  ConstrainedOnceSequence(GeneratorSequence(function) { function() })

/**
 * A null seed gives an empty sequence. Otherwise generation stops at the first null result.
 */
fun <T : Any> generateFrom(getNextValue: (T) -> T?, seed: T?): Sequence<T> = seed?.let {
  GeneratorSequence({ seed }, getNextValue)
} ?: emptySequence()
