package factories

import android.content.Context
import services.AppService

/** Creates the AppService that ServiceLocator hands out. */
object AppServiceFactory : (Context) -> Any {
    override fun invoke(context: Context): Any = AppService(context.applicationContext)
}
