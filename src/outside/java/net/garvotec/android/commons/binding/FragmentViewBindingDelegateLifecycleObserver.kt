package net.garvotec.android.commons.binding

import j1.f_2
import j1.w_2

/**
 * Every create callback throws NullPointerException; nothing is bound here.
 */
class FragmentViewBindingDelegateLifecycleObserver : f_2 {
    override fun onCreate(owner: w_2) {
        throw NullPointerException()
    }
}
