/*
 * Holds the Koin definition lambdas that build the Places SDK client, a Retrofit service for the
 * Maps web API, a repository combining both, and the search and detail view models. The repository
 * resolves the client and the service from the container. Each view model resolves a
 * PlacesDataSource, which the module setup provides by binding the repository to that type.
 */
package app.koin

import app.core.DetailViewModel
import app.core.SearchViewModel
import app.places.PlaceSearchApi
import app.places.PlacesDataSource
import app.places.PlacesRepository
import app.util.AppUtils
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.net.PlacesClient
import com.squareup.moshi.Moshi
import go.h_2
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Koin definitions for the Places client, the Maps web API, the repository and the view models.
 */
object DefinitionLambda {
    /**
     * Places.initialize must run before createClient, and both calls use the Android context
     * registered with the container.
     */
    @JvmField
    val SINGLETON_PLACES: Definition<PlacesClient> = {
        Places.initialize(androidContext(), AppUtils.API_KEY)
        Places.createClient(androidContext())
    }

    /**
     * Level NONE makes the logging interceptor record nothing, although it stays in the client
     * chain.
     */
    @JvmField
    val SINGLETON_MAPS_API: Definition<PlaceSearchApi> = {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .build()
        Retrofit.Builder()
            .baseUrl("https://maps.googleapis.com/maps/api/")
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
            .addCallAdapterFactory(h_2())
            .build()
            .create(PlaceSearchApi::class.java)
    }

    /**
     * get resolves the two singletons defined above from the same container.
     */
    @JvmField
    val SINGLETON_REPOSITORY: Definition<PlacesRepository> = {
        PlacesRepository(get<PlacesClient>(), get<PlaceSearchApi>())
    }

    @JvmField
    val FACTORY_SEARCH_VM: Definition<SearchViewModel> = {
        SearchViewModel(get<PlacesDataSource>())
    }

    @JvmField
    val FACTORY_DETAIL_VM: Definition<DetailViewModel> = {
        DetailViewModel(get<PlacesDataSource>())
    }
}
