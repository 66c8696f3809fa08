/*
 * Builds a Handler on the main looper for the companion's Event, choosing the constructor the
 * running API level allows.
 */
package app.dispatch3

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

abstract class MainThreadHandler {
    companion object{
        /**
         * runCatching leaves the field null if any reflective call fails.
         */
        private val MAIN_HANDDLER1:Event? = kotlin.runCatching{
            Event(createHandler3(Looper.getMainLooper()),false)
       }
        .getOrNull()
        @Volatile
        private var choreographer: Choreographer? = null
       }
}

fun createHandler3(looper: Looper): Handler {
    // 0x1C is API 28, where Handler.createAsync exists, and it is reached reflectively.
    if (Build.VERSION.SDK_INT >= 0x1C){
        return Handler::class.java.getDeclaredMethod("createAsync",
            Looper::class.java).invoke(null, looper) as Handler
    }
    // Older versions try the three-argument constructor with async set to true, and if it is
    // absent a plain Handler is returned.
    return try{
        Handler::class.java.getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java,
            Boolean::class.javaPrimitiveType
        ).newInstance(looper, null, true)
    } catch (e:NoSuchMethodException){
        Handler(looper)
    }

}
