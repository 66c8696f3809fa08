package services

import android.content.Context

/** The application service registered in ServiceLocator under this class's name. */
class AppService(val context: Context)
