package base

import android.app.Application

/**
 * The application base that BarometerApplication extends; it adds nothing to Application.
 */
open class BaseApplication : Application()
