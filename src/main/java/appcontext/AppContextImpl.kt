package appcontext

import android.app.Application

/** Wraps the running Application for code that has no Context of its own. */
class AppContextImpl(val application: Application)
