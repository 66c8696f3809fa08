/*
 * Base for wizard activities: at creation it registers a WizardStepCallback built with 0 for
 * WizardStep through PriceFormatter, and its content view comes from a ContentViewFactory wrapping
 * a second callback built with 1.
 */
package net.garvotec.android.commons.uilib.wizard

import android.os.Bundle
import hm.WizardStep
import hm.WizardStepCallback
import k7.ContentView
import n4.WidgetDimensionsReader
import net.garvotec.android.commons.themes.activity.EdgeToEdgeSupportingThemeActivity
import ql.ContentViewFactory
import ve.PriceFormatter

/**
 * Abstract base activity for wizards.
 */
abstract class AbstractWizardActivity : EdgeToEdgeSupportingThemeActivity(
        useNeutralBackground = true
) {

    /**
     * Computed once from the subclass's steps() on first read; mode NONE skips locking, so reads
     * must stay on one thread.
     */
    private val steps: WidgetDimensionsReader by lazy(LazyThreadSafetyMode.NONE) {
        steps()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PriceFormatter.register(this, WizardStep::class.java, WizardStepCallback(this, 0))
    }

    /**
     * Creates the value which this wizard holds lazily.
     */
    protected abstract fun steps(): WidgetDimensionsReader

    override fun createContentView(): ContentView {
        return ContentViewFactory(WizardStepCallback(this, 1))
    }
}
