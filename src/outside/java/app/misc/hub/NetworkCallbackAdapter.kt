/*
 * Forwards ConnectivityManager network callbacks to one target object, chosen by kind. The typed
 * constructors fix kind 2, 3, 4 or 6 from the target's class, while the primary constructor takes
 * any kind with an untyped instance. Each branch casts instance to the type its kind expects, so a
 * mismatched pair throws ClassCastException on the first callback that reaches it. Unhandled kinds
 * fall back to the platform defaults in onAvailable and onCapabilitiesChanged. onLost instead
 * treats every unlisted kind as an h_2 target.
 */
package app.misc.hub

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build

import l3.y_2

import app.core2.ct0
import app.core2.f11
import app.core2.jt0
import app.core2.ow
import app.core2.yb

import q3.k_2

import s3.h_2
import s3.i_2

class NetworkCallbackAdapter(
    val instance: Any,
    val kind: Int,
): ConnectivityManager.NetworkCallback() {

    constructor(target: ow) : this(target, 2)

    constructor(target: ct0) : this(target, 3)

    constructor(target: jt0) : this(target, 4)

    constructor(target: cd.e_2) : this(target, 6)

    override fun onAvailable(network: Network) {
        when(kind) {
            // Kind 0 reports the same network to n7.e_2.m with true here and false in onLost.
            INITIAL_TAG -> n7.e_2.m(
                instance as n7.e_2, network, true,
            )
            2 -> {
                instance as ow
                instance.p.set(true)
            }
            3 -> (instance as ct0).b(true)
            4 -> (instance as jt0).c(true)
            else -> super.onAvailable(network)
        }
    }

    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        when(kind) {
            // Locks the yb class object, so this write and the clear in onLost are serialized with
            // any other code holding that lock.
            1 ->
                synchronized(yb::class.java) { (instance as yb).a = capabilities }
            5 -> updateCapabilities(network, capabilities)
            6 -> {
                // A capability change sends q3.a_2.a, while onLost sends q3.b_2(7).
                y_2.e().a(k_2.a, "NetworkRequestConstraintController onCapabilitiesChanged callback")
                (instance as cd.e_2).invoke(q3.a_2.a)
            }
            7 -> {
                y_2.e().a(i_2.a, "Network capabilities changed: $capabilities")
                instance as h_2
                // From API 28 the state is built straight from four capability checks, with the
                // third negated. Older releases query i_2.a with the target's f, as onLost does.
                val state = if (Build.VERSION.SDK_INT >= 28) {
                    q3.f_2(
                        capabilities.hasCapability(12),
                        capabilities.hasCapability(16),
                        !capabilities.hasCapability(11),
                        capabilities.hasCapability(18)
                    )
                } else {
                    i_2.a(instance.f)
                }
                instance.b(state)
            }
            else -> super.onCapabilitiesChanged(network, capabilities)
        }
    }

    override fun onLost(network: Network) {
        when(kind) {
            INITIAL_TAG -> n7.e_2.m(
                instance as n7.e_2, network, false,
            )
            1 ->
                synchronized(yb::class.java) { (instance as yb).a = null }
            2 -> {
                instance as ow
                instance.p.set(false)
            }
            3 -> (instance as ct0).b(false)
            4 -> (instance as jt0).c(false)
            5 -> clearCapabilities(network)
            6 -> {
                y_2.e().a(k_2.a, "NetworkRequestConstraintController onLost callback")
                (instance as cd.e_2).invoke(q3.b_2(7))
            }
            else -> {
                // Reached by kind 7 and by any kind without its own branch, all cast to h_2.
                y_2.e().a(i_2.a, "Network connection lost")
                instance as h_2
                instance.b(i_2.a(instance.f))
            }
        }
    }

    /**
     * Locks on the f11 target itself, so this write and the null in clearCapabilities cannot
     * interleave.
     */
    private fun updateCapabilities(network: Network,
                                   networkCapabilities: NetworkCapabilities) {
        instance as f11
        synchronized(instance) { instance.c = networkCapabilities }
    }

    private fun clearCapabilities(network: Network) {
        instance as f11
        synchronized(instance) { instance.c = null }
    }

    companion object {
        const val INITIAL_TAG: Int = 0
    }
}
