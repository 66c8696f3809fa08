package kotlin.coroutines.intrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.jvm.functions.Function2

@Suppress("UNCHECKED_CAST")
public fun <R, T> (suspend R.() -> T).a(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    // Compiled suspend lambdas are BaseContinuationImpl and build their own continuation through
    // create. Any other suspend function is wrapped, so that it starts when the returned
    // continuation is resumed.
    return if (this is BaseContinuationImpl)
        create(receiver, completion)
    else {
        createCoroutineFromSuspendFunction(completion) {
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, it)
        }
    }
}

/**
 * Only a ContinuationImpl is intercepted; any other continuation comes back unchanged.
 */
public fun <T> Continuation<T>.b(): Continuation<T> =
        (this as? ContinuationImpl)?.intercepted() ?: this

// Invokes the suspend function directly with a continuation wrapping the completion.
@Suppress("UNCHECKED_CAST")
public fun <R, T> (suspend R.() -> T).c(
    receiver: R,
    completion: Continuation<T>
): Any? {
    // The result is either the function's value or the suspension marker, and the caller must tell
    // them apart.
    val context = completion.context
    val continuation = createSimpleCoroutineForSuspendFunction(completion, context)
    return (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, continuation)
}

// Wraps the completion in a continuation that only passes the result on.
@Suppress("UNCHECKED_CAST")
private fun <T> createSimpleCoroutineForSuspendFunction(
    completion: Continuation<T>,
    context: CoroutineContext
): Continuation<T> {
    // An empty context needs no interceptor, so the restricted variant is used. Otherwise
    // ContinuationImpl keeps the context for interception.
    val continuation: BaseContinuationImpl = if (context === EmptyCoroutineContext)
        object : RestrictedContinuationImpl(completion as Continuation<Any?>) {
            // Passes a value on, or rethrows a failure so that it reaches the completion.
            override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
        }
    else
        object : ContinuationImpl(completion as Continuation<Any?>, context) {
            override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
        }
    return continuation as Continuation<T>
}

// Runs a suspend function that is not a BaseContinuationImpl as a coroutine.
@Suppress("UNCHECKED_CAST")
private inline fun <T> createCoroutineFromSuspendFunction(
    completion: Continuation<T>,
    crossinline block: (Continuation<T>) -> Any?
): Continuation<Unit> {
    val context = completion.context
    // label == 0 when coroutine is not started yet (initially) or label == 1 when it was
    return if (context === EmptyCoroutineContext)
        object : RestrictedContinuationImpl(completion as Continuation<Any?>) {
            private var label = 0

            override fun invokeSuspend(result: Result<Any?>): Any? =
                when (label) {
                    0 -> {
                        // The label moves before the block runs. A resume after the block suspends
                        // then reaches branch 1 and does not run the block again.
                        label = 1
                        result.getOrThrow() // Rethrow exception if trying to start with exception (will be caught by BaseContinuationImpl.resumeWith
                        block(this as Continuation<T>) // run the block, may return or suspend
                    }
                    1 -> {
                        // From here on, any further resume hits the error branch.
                        label = 2
                        result.getOrThrow() // this is the result if the block had suspended
                    }
                    else -> error("This coroutine had already completed")
                }
        }
    else
        object : ContinuationImpl(completion as Continuation<Any?>, context) {
            /**
             * Same states as the restricted variant above, with the context kept.
             */
            private var label = 0

            override fun invokeSuspend(result: Result<Any?>): Any? =
                when (label) {
                    0 -> {
                        label = 1
                        result.getOrThrow() // Rethrow exception if trying to start with exception (will be caught by BaseContinuationImpl.resumeWith
                        block(this as Continuation<T>) // run the block, may return or suspend
                    }
                    1 -> {
                        label = 2
                        result.getOrThrow() // this is the result if the block had suspended
                    }
                    else -> error("This coroutine had already completed")
                }
        }
}
