package net.garvotec.android.commons.uilib.view

import listeners.CheckedChangedListener
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import checkable.CheckableItem

/**
 * Radio Buttons group is simple [RadioGroup] replacement for widgets which implement [CheckableItem].
 * It automatically collects all radio buttons from its subhierarchy and monitors them for state change.
 */
class GenericRadioButtonsGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs, 0), CheckedChangedListener {

    private var radioButtons: ArrayList<CheckableItem> = ArrayList()
    var onItemSelected: ((button: View, id: Int) -> Unit)? = null
    /**
     * Setting checks only the buttons whose id equals the value and unchecks all others. The
     * callback fires for each match before the field is stored, so selectedId still reads the old
     * value inside it. An unmatched id, such as -1, unchecks everything and fires nothing.
     */
    var selectedId: Int = -1
        set(value) {
            radioButtons.forEach {
                val view = it as View
                val checked = view.id == value
                it.checked = checked
                if (checked) {
                    onItemSelected?.invoke(view, view.getId())
                }
            }
            field = value
        }

    init {
        orientation = VERTICAL
    }

    /** A button checked by the user becomes the selected one; the others are unchecked. */
    override fun onCheckedChanged(item: CheckableItem, checked: Boolean) {
        if (checked) {
            selectedId = (item as View).id
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        this.radioButtons = collectRadioButtons(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The list stays empty after detaching until the next attach, inflate, add or remove rebuilds it.
        radioButtons.clear()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        this.radioButtons = collectRadioButtons(this)
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        // Rebuilt on every add or remove so that selectedId always acts on the current hierarchy.
        this.radioButtons = collectRadioButtons(this)
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        this.radioButtons = collectRadioButtons(this)
    }

    /**
     * Searches depth-first. Nested ViewGroups are descended into, but CheckableItem views are not.
     * Every button found gets this group registered as its listener.
     */
    private fun collectRadioButtons(group: ViewGroup): ArrayList<CheckableItem> {
        val retVal = ArrayList<CheckableItem>()
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is CheckableItem) {
                retVal += child
                child.checkedChangedListener = this
            } else if (child is ViewGroup) {
                retVal += collectRadioButtons(child)
            }
        }
        return retVal
    }

}
