package themes

import android.content.Context
import android.content.ContextWrapper

/** A context in the theme of the screen it wraps, for views built in code. */
class ThemedContext(base: Context) : ContextWrapper(base)
