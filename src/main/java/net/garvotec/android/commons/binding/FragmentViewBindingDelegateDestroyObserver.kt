package net.garvotec.android.commons.binding

import androidx.lifecycle.DefaultLifecycleObserver as f_2
import androidx.lifecycle.LifecycleOwner as w_2

/**
 * Every destroy callback throws NullPointerException; nothing is released here.
 */
class FragmentViewBindingDelegateDestroyObserver : f_2 {
    override fun onDestroy(owner: w_2) {
        throw NullPointerException()
    }
}
