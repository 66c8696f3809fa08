package net.garvotec.android.commons.appbase.activity

import android.os.Bundle
import app.click.ClickDispatcher
import app.click.LiveClickListener
import app.click.LiveLayoutProvider
import app.dispatch5.ArrayUtils
import content.ContentView
import net.garvotec.android.commons.themes.activity.EdgeToEdgeSupportingThemeActivity
import lazyview.LazyContentView

class LiVeActivity : EdgeToEdgeSupportingThemeActivity() {
    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Resolved on first use in onCreate, after super.onCreate has run.
     */
    private
    val binding =
        lazy(LiveLayoutProvider(this, 0))

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same ID is shown and handed to the copy button's listener.
        val filter = ArrayUtils.getCrashlyticsId(this)
        binding.value.idText.text = filter
        binding.value.copyButton.setOnClickListener(LiveClickListener(0, this, filter))
        binding.value.closeButton.setOnClickListener(
            ClickDispatcher(this, 0)
        )
    }

    override fun createContentView(): ContentView = LazyContentView(
        LiveLayoutProvider(
            this,
            1
        )
    )
}
