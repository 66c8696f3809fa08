/*
 * Compound view that inflates a row layout, binds its children with ButterKnife and shows an alert
 * category as an icon, a title and a description. The category and the info icon's visibility can
 * be set from XML attributes when the view is built, or later through setCategory. Enabling or
 * disabling the view recolours the icons and switches the texts and the container. Container
 * clicks are re-dispatched as the view's own click, while info-icon clicks go to a separate
 * listener.
 */
package net.garvotec.android.apps.barometer.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import net.garvotec.android.apps.barometer.model.AlertCategory

import net.garvotec.android.apps.barometer.R

import themes.ThemeHelper

class AlertTypeView(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {

    /**
     * Holds the last category passed to setCategory; it stays null until then and can be changed
     * only through that method.
     */
    var alertCategory: AlertCategory? = null
        private set

    @BindView(R.id.view_alert_type_container)
    lateinit var mContainer: View

    @BindView(R.id.view_alert_type_description_2)
    lateinit var mDescription2TextView: TextView

    @BindView(R.id.view_alert_type_description)
    lateinit var mDescriptionTextView: TextView

    @BindView(R.id.view_alert_type_icon)
    lateinit var mIcon: ImageView

    @BindView(R.id.view_alert_type_info_icon)
    lateinit var mInfoIcon: ImageView

    @BindView(R.id.view_alert_type_title)
    lateinit var mTitleTextView: TextView

    private var onInfoIconClickListener: OnInfoIconClickListener? = null

    init {

        LayoutInflater.from(context).inflate(
            R.layout.view_alert_type,
            this
        )

        // Binding must follow inflation, because the lateinit fields look up views that the layout
        // has just attached to this FrameLayout.
        ButterKnife.bind(
            this,
            this
        )

        // Without an attribute set, as when the view is built in code, no category is applied and
        // the info icon keeps the visibility defined by the layout.
        attributeSet?.let {
            val a = context.theme.obtainStyledAttributes(
                it,
                R.styleable.AlertTypeView,
                0,
                0
            )
            try {
                var categoryName: String? =
                    a.getString(R.styleable.AlertTypeView_alertCategory)
                if (isInEditMode && categoryName == null) {
                    // During layout preview we display extreme weather icon as an example
                    categoryName = AlertCategory.EXTREME_WEATHER.name
                }
                if (categoryName != null) {
                    // valueOf throws IllegalArgumentException if the XML value is not the exact
                    // name of an enum constant.
                    setCategory(AlertCategory.valueOf(categoryName))
                }

                // The info icon is hidden unless infoIconVisible is set to true.
                setDisplayInfoIcon(
                    a.getBoolean(
                        R.styleable.AlertTypeView_infoIconVisible,
                        false
                    )
                )
            } finally {
                // The TypedArray is recycled even when valueOf throws.
                a.recycle()
            }
        }
    }

    private fun setDescription(descriptionResourceId: Int) {
        mDescriptionTextView.setText(descriptionResourceId)
    }

    private fun setDescription2(text: CharSequence?) {
        mDescription2TextView.visibility = VISIBLE
        mDescription2TextView.text = text
    }

    private fun setDisplayInfoIcon(displayInfoIcon: Boolean) {
        mInfoIcon.visibility = if (displayInfoIcon) VISIBLE else GONE
    }

    private fun setIcon(newIconResourceId: Int) {
        mIcon.setImageResource(newIconResourceId)
    }

    fun setTitle(titleResourceId: Int) {
        mTitleTextView.setText(titleResourceId)
    }

    fun setDescription(s: CharSequence) {
        mDescriptionTextView.text = s
    }

    fun setTitle(s: CharSequence) {
        mTitleTextView.text = s
    }

    /**
     * Set icon view enabled state along with imageview tint and alpha
     */
    fun setViewEnabled(
        v: ImageView,
        enabled: Boolean
    ) {
        v.isEnabled = enabled
        // The disabled colour is the title's ColorStateList colour for a state without
        // state_enabled, falling back to 0 when the list gives no colour for it.
        val disabledColor =
            mTitleTextView.textColors.getColorForState(
                intArrayOf(-android.R.attr.state_enabled),
                0
            )

        val color = when (enabled) {
            true -> ThemeHelper.instance.getTintColor(context)
            else -> disabledColor
        }

        v.setColorFilter(color)
        // Disabled icons are both recoloured and faded to 20% opacity.
        v.alpha = if (enabled) 1f else 0.2f
    }

    /**
     * Dispatches information about the container clicked.
     */
    @OnClick
    fun onContainerClicked() {
        // performClick is posted rather than called directly, so the view's own OnClickListener
        // runs on a later pass of the main thread.
        post { performClick() }
    }

    /**
     * We also dispatch a callback when an info icon has been clicked.
     */
    @OnClick
    fun onInfoIconClicked() {
        // Passes this view so that one listener can serve several AlertTypeView rows.
        onInfoIconClickListener?.onInfoIconClick(this)
    }

    /**
     * Set the category type, fill in icon, title and description
     */
    fun setCategory(alertCategory: AlertCategory) {
        setIcon(alertCategory.iconDrawableResId)
        setTitle(alertCategory.titleStringResId)
        setDescription(alertCategory.descriptionStringResId)
        setDescription2(null)
        // Applying any category clears and hides the second description line.
        mDescription2TextView.visibility = GONE
        this.alertCategory = alertCategory
    }

    /**
     * The text views only change state, the icons are also recoloured through setViewEnabled, and
     * a disabled container stops taking clicks, so onContainerClicked no longer fires.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        mTitleTextView.isEnabled = enabled
        mDescriptionTextView.isEnabled = enabled
        setViewEnabled(
            mIcon,
            enabled
        )
        setViewEnabled(
            mInfoIcon,
            enabled
        )

        mContainer.isClickable = enabled
        mContainer.isEnabled = enabled
    }

    /**
     * Set a callback that is called when user clicks on info icon
     */
    fun setOnInfoIconClickListener(onInfoIconClickListener: OnInfoIconClickListener) {
        // Only one listener is kept; setting a new one replaces the previous one.
        this.onInfoIconClickListener = onInfoIconClickListener
    }

    /** Dispatcher of information about info icon click event. */
    interface OnInfoIconClickListener {

        fun onInfoIconClick(alertTypeView: AlertTypeView)
    }
}
