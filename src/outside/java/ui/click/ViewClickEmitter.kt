/*
 * Sends Unit to an observer for each click on the view until disposed. An atomic flag lets
 * disposal run only once, and disposal removes the view's click listener on the main thread.
 */
package ui.click

import android.os.Looper
import android.view.View
import java.util.concurrent.atomic.AtomicBoolean
import ve.g_2
import xe.b_2
import ye.a_2

class ViewClickEmitter(val view: View, val observer: g_2<Unit>) : View.OnClickListener, a_2 {

    val disposed = AtomicBoolean()

    override fun onClick(v: View) {
        if (!disposed.get()) {
            observer.onNext(Unit)
        }
    }

    override fun dispose() {
        // compareAndSet lets only the first of several or concurrent dispose calls remove the
        // listener.
        if (disposed.compareAndSet(false, true)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                view.setOnClickListener(null)
            } else {
                // The listener has to be removed on the main thread
                b_2.a().b {
                    view.setOnClickListener(null)
                }
            }
        }
    }
}
