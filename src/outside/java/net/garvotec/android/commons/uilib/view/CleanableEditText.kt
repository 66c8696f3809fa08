/*
 * Edit text that shows a clear icon in the right compound drawable slot while focused and
 * non-empty, and empties the text when the icon is tapped. It installs itself as its own touch and
 * focus listener. The overridden setters store caller listeners, which get focus changes after the
 * icon update and only touches outside the icon.
 */
package net.garvotec.android.commons.uilib.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.View.OnTouchListener
import galtarex.AttributeResolver
import cleanable.CleanableTextWatcher
import cleanable.ClearListener
import cleanable.QueryListener
import net.garvotec.android.apps.barometer.R
import s.t_2

class CleanableEditText(context: Context, attrs: AttributeSet) : t_2(
    context, attrs, 0
), OnTouchListener, OnFocusChangeListener {

    /**
     * Reuses a right drawable given in XML if present. Otherwise it loads the default clear icon,
     * sets bounds to its intrinsic size as setCompoundDrawables requires, and tints it with
     * colorIconsInText.
     */
    val clearIcon: Drawable = compoundDrawables[2] ?: context.getDrawable(
            R.drawable.ic_clear_black_24dp
        )!!.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            setTint(AttributeResolver.resolveAttribute(context, R.attr.colorIconsInText))
        }

    var userTouchListener: OnTouchListener? = null
    var userFocusChangeListener: OnFocusChangeListener? = null

    init {
        // The view starts unfocused, so the icon starts hidden. This also removes any XML-supplied
        // right drawable, which stays held in clearIcon.
        setClearIconVisible(false)
        // super is called because the overrides below only store caller listeners and would never
        // install this view.
        super.setOnTouchListener(this)
        super.setOnFocusChangeListener(this)

        addTextChangedListener(CleanableTextWatcher(this, this))
    }

    /**
     * Determines whether this widget should have a clear icon displayed.
     *
     * @param visible `true` to display a clear icon, `false` if
     * the clear icon should be hidden
     */
    private fun setClearIconVisible(visible: Boolean) {
        val isCurrentlyVisible = compoundDrawables[2] != null

        if (visible != isCurrentlyVisible) {
            setCompoundDrawables(
                compoundDrawables[0], compoundDrawables[1],
                if (visible) clearIcon else null, compoundDrawables[3]
            )
        }
    }

    fun updateClearIcon(editText: CleanableEditText?, text: String) {
        if (isFocused) {
            setClearIconVisible(text.isNotEmpty())
        }
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            setClearIconVisible(text.toString().isNotEmpty())
        } else {
            setClearIconVisible(false)
        }

        if (userFocusChangeListener != null) {
            userFocusChangeListener!!.onFocusChange(v, hasFocus)
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (compoundDrawables[2] != null) {
            val clearWidth = clearIcon.intrinsicWidth
            val x = event.x
            // The hit zone is the icon's width inward from the right padding edge. With width 400,
            // paddingRight 16 and a 48-wide icon, touches with x above 336 hit it.
            val maxX = width - paddingRight
            val minX = maxX - clearWidth
            if (x > minX) {
                if (event.action == MotionEvent.ACTION_UP) {
                    setText("")
                }
                // Every event in the zone is consumed, not only ACTION_UP, so the caller's touch
                // listener and the default touch handling never see it.
                return true
            }
        }

        return userTouchListener?.onTouch(v, event) ?: false
    }

    override fun setOnFocusChangeListener(listener: OnFocusChangeListener) {
        this.userFocusChangeListener = listener
    }

    override fun setOnTouchListener(listener: OnTouchListener) {
        this.userTouchListener = listener
    }

    fun setClearListener(clearListener: ClearListener) {
    }

    fun setQueryListener(queryListener: QueryListener) {
    }
}
