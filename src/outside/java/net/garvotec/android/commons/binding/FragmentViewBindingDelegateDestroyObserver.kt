package net.garvotec.android.commons.binding

import j1.f_2
import j1.w_2

/**
 * Every destroy callback throws NullPointerException; nothing is released here.
 */
class FragmentViewBindingDelegateDestroyObserver : f_2 {
    override fun onDestroy(owner: w_2) {
        throw NullPointerException()
    }
}
