/*
 * Chooses a Lazy implementation by thread-safety mode, setting the initializer and a
 * not-yet-computed marker on the publication and unsynchronized kinds; b skips the mode and always
 * builds the synchronized kind.
 */
package kotlin

import lazyimpl.PublicationLazy
import lazyimpl.SynchronizedLazy

public fun <T> a(mode: LazyThreadSafetyMode, initializer: () -> T): Lazy<T> =
        when (mode) {
            LazyThreadSafetyMode.SYNCHRONIZED -> SynchronizedLazy(initializer)
            LazyThreadSafetyMode.PUBLICATION -> {
                val publicationLazy = PublicationLazy<T>()
                publicationLazy.initializer = initializer
                // Starting at the UNINITIALIZED_VALUE sentinel marks the value as not yet
                // computed.
                publicationLazy.cachedValue = UNINITIALIZED_VALUE
                publicationLazy
            }
            LazyThreadSafetyMode.NONE -> {
                val impl = UnsafeLazyImpl<T>()
                impl.initializer = initializer
                impl._value = UNINITIALIZED_VALUE
                impl
            }
        }

/**
 * Unlike a, the declared return type is SynchronizedLazy rather than Lazy.
 */
public fun <T> b(initializer: () -> T): SynchronizedLazy<T> = SynchronizedLazy(initializer)
