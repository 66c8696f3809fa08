package listeners

import android.widget.CompoundButton
import checkable.CheckableItem

/** Kind 0: passes a checkable item's button changes on to the item's listener. */
class CheckedChangeDispatcher(private val item: CheckableItem, private val kind: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        item.checkedChangedListener?.onCheckedChanged(item, isChecked)
    }
}
