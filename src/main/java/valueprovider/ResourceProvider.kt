package valueprovider

import android.content.Context

/** The app's resources, from which a chart takes its text sizes. */
class ResourceProvider(context: Context) {
    val context: Context = context.applicationContext
}
