package appcontext

/** Holds the application's AppContextImpl, set by BarometerApplication at start. */
object AppContextHolder {
    var instance: AppContextImpl? = null
}
