package app.koin

import app.core.AdProvider
import app.places.PlacesDataSource
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.logger.Level
import org.koin.dsl.KoinAppDeclaration
import org.koin.dsl.ModuleDeclaration
import org.koin.dsl.bind

/**
 * Koin setup: the application configuration and the declarations of the Places and view model modules.
 */
object KoinModuleLambda {
    /** Silent logger, the application context and the Places and view model modules. */
    @JvmField
    val CONFIG: KoinAppDeclaration = {
        androidLogger(Level.NONE)
        androidContext(AdProvider.appContext)
        modules(listOf(placesModule, viewModelModule))
    }

    /** Singletons for the Places client, the Maps web API (created at start) and the repository. */
    @JvmField
    val PLACES_MODULE: ModuleDeclaration = {
        single(definition = DefinitionLambda.SINGLETON_PLACES)
        single(createdAtStart = true, definition = DefinitionLambda.SINGLETON_MAPS_API)
        single(definition = DefinitionLambda.SINGLETON_REPOSITORY) bind PlacesDataSource::class
    }

    /** View model factories. */
    @JvmField
    val FACTORY_MODULE: ModuleDeclaration = {
        viewModel(definition = DefinitionLambda.FACTORY_SEARCH_VM)
        viewModel(definition = DefinitionLambda.FACTORY_DETAIL_VM)
    }
}
