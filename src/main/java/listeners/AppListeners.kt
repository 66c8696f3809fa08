package listeners

/** Listener roles of the app's screens. */
object AppListeners {
    /** A screen that offers the upgrade screen and handles its return. */
    interface UpgradeListener
}
