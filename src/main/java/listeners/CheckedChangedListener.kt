package listeners

import checkable.CheckableItem

/** Told when a checkable item is checked or unchecked. */
interface CheckedChangedListener {
    fun onCheckedChanged(item: CheckableItem, checked: Boolean)
}
