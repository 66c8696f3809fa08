package app.fragment

import android.app.Activity
import androidx.fragment.app.Fragment
import galtarex.Logger2

object FragmentHelper {
    /** Reports a dialog result that neither the target fragment nor the activity can take. */
    @JvmStatic
    fun failMissingListener(targetFragment: Fragment?, activity: Activity?) {
        Logger2.wtf("Neither %s nor %s implements the dialog listener", targetFragment.toString(), activity.toString())
    }
}
