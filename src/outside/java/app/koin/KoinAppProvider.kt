package app.koin

import org.koin.core.Koin
import org.koin.core.KoinApplication

/**
 * Creates the isolated Koin container used by this module and returns its [Koin] instance.
 */
object KoinAppProvider {
    /**
     * Each call builds a fresh container, so instances are never shared between calls.
     */
    @JvmField
    val instance: () -> Koin = {
        val koinApplication = KoinApplication.init()

        KoinModuleLambda.CONFIG.invoke(koinApplication)

        koinApplication.koin
    }
}
