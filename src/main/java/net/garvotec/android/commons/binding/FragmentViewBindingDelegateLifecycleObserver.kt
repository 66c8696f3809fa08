package net.garvotec.android.commons.binding

import androidx.lifecycle.DefaultLifecycleObserver as f_2
import androidx.lifecycle.LifecycleOwner as w_2

/**
 * Every create callback throws NullPointerException; nothing is bound here.
 */
class FragmentViewBindingDelegateLifecycleObserver : f_2 {
    override fun onCreate(owner: w_2) {
        throw NullPointerException()
    }
}
