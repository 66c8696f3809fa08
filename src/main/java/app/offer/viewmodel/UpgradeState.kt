package app.offer.viewmodel

/** What the upgrade screen shows: loading, the products (InfoLoaded), or a billing error. */
sealed class UpgradeState {
    object Loading : UpgradeState()

    class Failed(val error: Throwable) : UpgradeState()
}
