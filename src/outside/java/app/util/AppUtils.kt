/*
 * Groups static helpers in the companion object, covering formatting, file and font I/O,
 * styled-attribute lookups, cursor column search, view-model creation and callback-driven reduce
 * and filter over an array type. The attribute readers share one pattern: they try a compat lookup
 * by resource id first and fall back to the platform call when there is no id or the lookup gives
 * null. The font helpers either create a uniquely named temp file in the cache directory to copy
 * bytes into, or memory-map a file opened through a content URI. The only shared state is four
 * mutable companion fields; the abstract class itself just routes createClient into buildClient.
 */
package app.util

import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.Process
import android.os.StrictMode
import android.util.Log
import options.StringOption
import org.koin.androidx.scope.ScopeActivity
import shared.SharedInstance
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.Arrays
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.reflect.KClass

abstract class AppUtils {
    /**
     * Passes every argument unchanged to buildClient, so a subclass that overrides only
     * buildClient also makes createClient work.
     */
    open fun createClient(context: Context, looper: Looper, settings: s.d3_2, options: Any?, callbacks: a7.k_2?, listener: a7.l_2?): a7.c_2 {
        return buildClient(context, looper, settings, options, callbacks, listener)
    }

    open fun buildClient(context: Context, looper: Looper, settings: s.d3_2, options: Any?, callbacks: a7.k_2?, listener: a7.l_2?): a7.c_2 {
        // Throws by default, so a subclass reaching createClient without overriding either method
        // fails when it is called.
        throw UnsupportedOperationException("buildClient must be implemented")
    }

    companion object {
        /**
         * A non-null mapper takes priority over every type check and even receives null. Otherwise
         * null goes through the CharSequence overload, which the Appendable contract writes as
         * "null". CharSequence and Char use their own overloads, and anything else uses
         * toString().
         */
        fun appendValue(appendable: Appendable, obj: Any?, function1: ((Any?) -> CharSequence)?) {
            if (function1 != null) {
                appendable.append(function1.invoke(obj))
                return
            }
            if (obj == null) {
                appendable.append(null as CharSequence?)
                return
            }
            if (obj is CharSequence) {
                appendable.append(obj)
                return
            }
            if (obj is Char) {
                appendable.append(obj)
                return
            }
            appendable.append(obj.toString())
        }

        /**
         * A null argument is ignored and only IOException is swallowed; any other exception from
         * close() still propagates.
         */
        fun closeQuietly(closeable: Closeable?) {
            var it: Closeable = closeable ?: return
            try {
                it.close()
            } catch (iOException: IOException) {
            }
        }

        /**
         * The raw stream for resource id i is closed in finally whether or not the copy succeeds.
         * The result is copyStreamToFile's result, which reports only IOException during the copy
         * as false.
         */
        fun copyRawResource(file: File, resources: Resources, i: Int): Boolean {
            var inputStream: InputStream? = null
            return try {
                inputStream = resources.openRawResource(i)
                copyStreamToFile(file, inputStream)
            } finally {
                closeQuietly(inputStream)
            }
        }

        fun copyStreamToFile(file: File, inputStream: InputStream): Boolean {
            // The previous thread policy returned here is restored in finally, so the caller's
            // StrictMode policy is unchanged after the call even on failure.
            val strictModeThreadPolicy = StrictMode.allowThreadDiskWrites()
            var fileOutputStream: FileOutputStream? = null
            return try {
                // append=false truncates any existing contents before the copy starts.
                fileOutputStream = FileOutputStream(file, false)
                // Copies in 1024-byte chunks and writes only the read count each time, until
                // read() returns -1 at end of stream.
                val bArr = ByteArray(1024)
                while (true) {
                    val read: Int = inputStream.read(bArr)
                    if (read == -1) {
                        break
                    }
                    fileOutputStream.write(bArr, 0, read)
                }
                true
            } catch (unused: IOException) {
                Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + unused.message)
                false
            } finally {
                closeQuietly(fileOutputStream)
                StrictMode.setThreadPolicy(strictModeThreadPolicy)
            }
        }

        fun objectsEqual(obj: Any?, obj2: Any?): Boolean {
            // The identity check makes two nulls equal, and equals() is only called on a non-null
            // left side, so (null, x) is false for any non-null x.
            return obj === obj2 || (obj != null && obj.equals(obj2))
        }

        fun readColorStateList(context: Context, typedArray: TypedArray, i: Int): ColorStateList? {
            var resourceId: Int
            // A resource id of 0 means the attribute holds no resource reference (for example a
            // literal color), so only a nonzero id is tried through the compat lookup.
            if (typedArray.hasValue(i) && (typedArray.getResourceId(i, 0).also { resourceId = it }) != 0) {
                val colorStateList: ColorStateList? = m0.a_2.b(context, resourceId)
                if (colorStateList != null) {
                    return colorStateList
                }
            }
            return typedArray.getColorStateList(i)
        }

        fun readColorStateListFromWrapper(context: Context, attributes: u3.t_2, i: Int): ColorStateList? {
            // Reads the wrapped TypedArray from the wrapper's c field for the id check, but falls
            // back to the wrapper's own j(i) rather than the TypedArray directly.
            val typedArray = attributes.c as TypedArray
            var resourceId: Int
            if (typedArray.hasValue(i) && (typedArray.getResourceId(i, 0).also { resourceId = it }) != 0) {
                val colorStateList: ColorStateList? = m0.a_2.b(context, resourceId)
                if (colorStateList != null) {
                    return colorStateList
                }
            }
            return attributes.j(i)
        }

        fun getColumnIndexOrThrow(cursor: Cursor, str: String): Int {
            val columnIndex: Int = cursor.getColumnIndex(str)
            if (columnIndex >= 0) {
                return columnIndex
            }
            // Second attempt matches a column whose reported name is wrapped in backticks, e.g.
            // "`id`" for a request of "id".
            val columnIndex2: Int = cursor.getColumnIndex("`$str`")
            if (columnIndex2 >= 0) {
                return columnIndex2
            }
            // Fall back to column names that carry a prefix before the requested name
            if (Build.VERSION.SDK_INT <= 25 && str.isNotEmpty()) {
                val columnNames: Array<String> = cursor.columnNames
                val str2 = ".$str"
                val str3 = ".$str`"
                columnNames.forEachIndexed { index, s ->
                    if (s.length >= str.length + 2) {
                        if (!s.endsWith(str2)) {
                            if (s[0] == '`' && s.endsWith(str3)) {
                                return index
                            }
                        } else {
                            return index
                        }
                    }
                }
            }
            // Collecting the names is guarded so a failure only turns the list into "unknown" and
            // the missing-column error is still thrown.
            val availableColumns: String = try {
                cursor.columnNames.joinToString()
            } catch (e: Exception) {
                Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", e)
                "unknown"
            }
            throw IllegalArgumentException("column '$str' does not exist. Available columns: $availableColumns")
        }

        fun readDrawable(context: Context, typedArray: TypedArray, i: Int): Drawable? {
            var resourceId: Int
            // Same resource-id-first order as readColorStateList, with the compat drawable lookup
            // tried before the platform getDrawable.
            if (typedArray.hasValue(i) && (typedArray.getResourceId(i, 0).also { resourceId = it }) != 0) {
                val drawableCompat: Drawable? = gn.b_2.k(context, resourceId)
                if (drawableCompat != null) {
                    return drawableCompat
                }
            }
            return typedArray.getDrawable(i)
        }

        fun createTempFontFile(context: Context): File? {
            val cacheDir: File = context.cacheDir ?: return null
            // Names follow ".font<pid>-<tid>-<n>", e.g. ".font1234-1240-0", so concurrent threads
            // and processes use distinct prefixes.
            val sb = StringBuilder()
            sb.append(".font")
            sb.append(Process.myPid())
            sb.append("-")
            sb.append(Process.myTid())
            sb.append("-")
            val sb2 = sb.toString()
            // createNewFile returns false when the name exists, so the first free n from 0 to 99
            // wins; an IOException just moves on. Null results when there is no cache dir or all
            // 100 attempts fail.
            for (i in 0 until 100) {
                val file = File(cacheDir, sb2 + i)
                try {
                    if (file.createNewFile()) {
                        return file
                    }
                } catch (unused: IOException) {
                }
            }
            return null
        }

        fun <T : v1.w0_2> getViewModel(callbacks: ComponentCallbacks, clazz: KClass<T>, function: () -> mn.a_2): T {
            val scope: zn.b_2
            // On this path the scope is read from the delegate's d field. If it is null,
            // delegate.a() is called once and d re-read, and a still-null scope throws naming the
            // owner.
            if (callbacks is kn.a_2) {
                val delegate: u3.n_2 = (callbacks as ScopeActivity).c
                val owner = delegate.a as ScopeActivity
                var current = delegate.d as zn.b_2?
                if (current == null) {
                    delegate.a()
                    current = delegate.d as zn.b_2?
                    if (current == null) {
                        throw IllegalStateException("can't get Scope for $owner")
                    }
                }
                scope = current
            } else {
                // Any other callbacks object must be a qn.a_2; otherwise this cast throws
                // ClassCastException.
                scope = (callbacks as qn.a_2).q().a.d
            }
            val viewModelOwner = function.invoke()
            val storeOwner: v1.a1_2 = viewModelOwner.a
            val stateRegistry: t2.g_2? = viewModelOwner.b
            val parameter = u3.l_2(clazz, storeOwner, stateRegistry)
            // The factory choice depends only on whether the supplied owner pair carries a state
            // registry; both factories receive the same scope and parameter.
            val factory: v1.z0_2 = if (stateRegistry != null) v1.u0_2(scope, parameter) else u3.e_2(28, scope, parameter)
            val extras = x1.a_2.b
            val provider = u3.i_2(storeOwner, factory, extras)
            val modelClass: KClass<T> = clazz.java.kotlin
            // qualifiedName is null for local and anonymous classes, and the key is built from it,
            // so two different model classes always get different keys.
            val qualifiedName = modelClass.qualifiedName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            return provider.g("androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName", modelClass)
        }

        fun isLargeFontScale(context: Context): Boolean {
            // Inclusive threshold: a fontScale of 1.3 returns true and 1.15 returns false.
            return context.resources.configuration.fontScale >= 1.3f
        }

        fun mapFontFile(context: Context, uri: Uri): MappedByteBuffer? {
            return try {
                // Opens the URI read-only; a null descriptor returns null. Both use blocks close
                // the stream and descriptor after mapping, which FileChannel.map documents as not
                // invalidating the mapping.
                val openFileDescriptor: ParcelFileDescriptor = context.contentResolver.openFileDescriptor(uri, "r", null) ?: return null
                openFileDescriptor.use { parcelFileDescriptor ->
                    FileInputStream(parcelFileDescriptor.fileDescriptor).use { fileInputStream ->
                        mapFontFile(fileInputStream)
                    }
                }
            } catch (unused: IOException) {
                null
            }
        }

        fun createKey(name: String): j1.d {
            return j1.d(name)
        }

        fun resolveStrings(list: List<StringOption>, context: Context, vararg objArr: Any?): Array<CharSequence> {
            // Formats each option's resId with the same arguments and keeps list order in the
            // result array.
            val arrayList = ArrayList<CharSequence>(list.size)
            for (option in list) {
                arrayList.add(context.getString(option.resId, *objArr))
            }
            return arrayList.toTypedArray()
        }

        @Throws(IOException::class)
        private fun mapFontFile(inputStream: FileInputStream): MappedByteBuffer {
            val channel: FileChannel = inputStream.channel
            // Maps the whole file, from offset 0 to the channel's current size, read-only.
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size())
        }

        fun lenientFormat(str: String, vararg objArr: Any?): String {
            // Works on a copy, so the caller's vararg array is not overwritten with strings.
            val objArr2: Array<Any?> = arrayOf(*objArr)
            for (i in objArr2.indices) {
                val value = objArr2[i]
                if (value == null) {
                    objArr2[i] = "null"
                } else {
                    try {
                        // Every argument is stringified before formatting; a throwing toString()
                        // is logged and replaced by "<Class@hexhash threw ExceptionClass>" instead
                        // of failing.
                        objArr2[i] = value.toString()
                    } catch (e: Exception) {
                        val obj = value.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(value))
                        Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for $obj", e)
                        objArr2[i] = "<$obj threw " + e.javaClass.name + '>'
                    }
                }
            }
            // Pre-sizes the builder with 16 extra characters per argument.
            val sb = StringBuilder(str.length + objArr2.size * 16)
            var i = 0
            var i2 = 0
            // Fills each "%s" in order. For ("x %s", 1, 2, 3) the loop writes "x 1", finds no
            // further "%s", and the tail below adds " [2, 3]". For ("a %s b %s", 1), the second
            // "%s" stays literal: "a 1 b %s".
            while (i < objArr2.size) {
                val indexOf: Int = str.indexOf("%s", i2)
                if (indexOf == -1) {
                    break
                }
                sb.append(str, i2, indexOf)
                sb.append(objArr2[i])
                i++
                i2 = indexOf + 2
            }
            sb.append(str, i2, str.length)
            if (i < objArr2.size) {
                sb.append(" [")
                sb.append(objArr2[i])
                var i3 = i + 1
                while (i3 < objArr2.size) {
                    sb.append(", ")
                    sb.append(objArr2[i3])
                    i3++
                }
                sb.append(']')
            }
            return sb.toString()
        }

        fun reduceValues(array: t7.d, env: u3.n_2, args: ArrayList<t7.n_2>, ascending: Boolean): t7.n_2? {
            k7.g_2.M("reduce", args, 1)
            k7.g_2.N("reduce", 2, args)
            val callbackValue: t7.n_2 = args[0]
            // The first argument is evaluated through env before the type check, so only a t7.h_2
            // result is accepted as the callback.
            val callback = (env.b as t7.t_2).c(env, callbackValue)
            if (callback !is t7.h_2) {
                throw IllegalArgumentException("Callback should be a method")
            }
            var accumulator: t7.n_2?
            if (args.size == 2) {
                val initialValue: t7.n_2 = args[1]
                accumulator = (env.b as t7.t_2).c(env, initialValue)
                if (accumulator is t7.f_2) {
                    throw IllegalArgumentException("Failed to parse initial value")
                }
            } else {
                if (array.j() == 0) {
                    throw IllegalStateException("Empty array with no initial value error")
                }
                accumulator = null
            }
            val length = array.j()
            // Descending over length 3: index starts at 2, end is 0 and step is -1. With no seed,
            // element 2 is the seed, then indices 1 and 0 are visited.
            var index = if (ascending) 0 else length - 1
            val end = if (ascending) length - 1 else 0
            val step = if (ascending) 1 else -1
            if (accumulator == null) {
                accumulator = array.k(index)
                index += step
            }
            // (end - index) * step stays non-negative until index passes end in either direction.
            // In the example, after index 0 the value becomes (0 - (-1)) * -1 = -1 and the loop
            // stops.
            while ((end - index) * step >= 0) {
                // Indices where m() is false are skipped. The callback receives the accumulator,
                // the element, the index as a double-valued t7.g_2, and the array.
                if (array.m(index)) {
                    val element: t7.n_2 = array.k(index)
                    accumulator = callback.a(env, Arrays.asList(accumulator, element, t7.g_2(index.toDouble()), array))
                    if (accumulator is t7.f_2) {
                        throw IllegalStateException("Reduce operation failed")
                    }
                }
                index += step
            }
            return accumulator
        }

        fun filterValues(array: t7.d, env: u3.n_2, callback: t7.m, breakOn: Boolean?, keepOn: Boolean?): t7.d {
            val result = t7.d()
            // Visits the indices produced by the array's g() iterator, skipping those where m() is
            // false, and passes the callback the element, its index and the array.
            val iterator = array.g()
            while (iterator.hasNext()) {
                val index = iterator.next() as Int
                if (!array.m(index)) {
                    continue
                }
                val element: t7.n_2 = array.k(index)
                val value: t7.n_2 = callback.a(env, Arrays.asList(element, t7.g_2(index.toDouble()), array))
                // A result whose zze() equals breakOn ends the whole scan, and that value is not
                // stored.
                if (value.zze() == breakOn) {
                    break
                }
                if (keepOn != null && value.zze() != keepOn) {
                    continue
                }
                // Stores the callback's result, not the original element, at the same index, so
                // the output keeps source indices and leaves gaps where values were dropped.
                result.l(index, value)
            }
            return result
        }

        /**
         * Mutable companion fields are shared by every caller of this class; no code in this file
         * reads or writes them.
         */
        var instance: SharedInstance? = null
        var initialized: Boolean = false
        var prefix: String = ""
        var suffix: String = ""
    }
}
