package app.dispatch

import androidx.sqlite.SQLiteConnection
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

/** Dispatches on [kind] to the matching case. */
class SwitchFunction1(
  val kind: Int,
  val callback: Function0<Any>,
) : Function1<Any, Any?> {
  override fun invoke(`object`: Any): Any? {
    when (kind) {
      // Kind 0 ignores the argument. Every other kind casts it to SQLiteConnection first, so a
      // different argument throws before callback runs.
      0 -> return callback.invoke()
      else -> {
        val receiver = `object` as SQLiteConnection
        return callback.invoke()
      }
    }
  }
}
