package checkable

import listeners.CheckedChangedListener

/** A row that can be checked, like a radio button, and reports its changes to a listener. */
interface CheckableItem {
    var checkedChangedListener: CheckedChangedListener?
    var checked: Boolean
}
