/*
 * Groups static helpers under an abstract class whose abstract members are left to subclasses. The
 * helpers cover hex formatting, numeric mappings, WebView feature lookup, transaction and query
 * entry points on Database and WorkDatabase_Impl, listener wiring for Guava ListenableFuture
 * chains, SQLite trigger cleanup, reflective Glide module loading and activity restart. They keep
 * no shared state. They call each other only where runInTransactionSuspend uses
 * resolveCoroutineContext and loadGlideModule uses throwModuleInstantiationError.
 */
package app.util2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.method.TransformationMethod
import androidx.appcompat.widget.AppCompatDrawableManager
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.execSQL
import androidx.webkit.internal.ApiFeature
import androidx.webkit.internal.ConditionallySupportedFeature
import androidx.work.impl.WorkDatabase_Impl
import app.common.Utils
import app.concurrent.Database
import app.concurrent.TransactionElement
import app.coroutines.CoroutineBuilders
import app.functions.SuspendBlock
import app.futures.AsyncTransformingFuture
import app.futures.CallbackRunnable
import app.futures.ExecutorWrapper
import app.futures.InlineExecutor
import app.futures.TransformingFuture
import app.image.ScaleType
import app.transaction.SuspendTransactionBlock
import app.transaction.TransactionBlock
import app.transaction.TransactionCallable
import com.bumptech.glide.module.GlideModule
import com.google.common.base.Function
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.ListenableFuture
import java.io.File
import java.io.Serializable
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.concurrent.Executor
import java.util.concurrent.Future
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

abstract class DatabaseUtils {
  abstract fun getTimestamp(): Long

  abstract fun setLoggingEnabled(enabled: Boolean)

  abstract fun setImeOptions(options: Int)

  abstract fun isFallbackEnabled(): Boolean
  abstract fun setDebugMode(debugMode: Boolean)

  abstract fun applyTransformation(method: TransformationMethod?): TransformationMethod?
  abstract fun applyInputFilters(filters: Array<InputFilter>?): Array<InputFilter>?

  abstract fun setTypeface(typeface: Typeface?, enabled: Boolean)

  companion object {
    /**
     * Formats the bytes as two lowercase hex digits each.
     */
    @JvmStatic
    fun toHex(bytes: ByteArray): String {
      val builder = StringBuilder((2 * bytes.size))
      var i = 0
      while (i < bytes.size) {
        // For a Byte argument, %02x formats the unsigned value, so -1 becomes "ff" and 10 becomes
        // "0a". The bytes {10, -1} give "0aff", and an empty array gives an empty string.
        builder.append(String.format("%02x", bytes[i]))
        ++i
      }
      return builder.toString()
    }

    // maps the value onto a fixed time line starting at a constant epoch millisecond
    @JvmStatic
    fun toStableId(value: Float): Long {
      // toLong truncates the product toward zero before the offset is added, so 1.5f gives 22500 +
      // 1572345442914 = 1572345465414, and 0.00001f adds nothing.
      return (value * 15000.0f).toLong() + 1572345442914L
    }

    @JvmStatic
    fun getDrawableCompat(context: Context, resId: Int): Drawable? {
      return AppCompatDrawableManager.get().getDrawable(context, resId)
    }

    /**
     * Checks whether the WebView feature with the given name is supported.
     */
    @JvmStatic
    fun hasFeature(featureName: String): Boolean {
      // Every ApiFeature whose public name equals featureName is collected, so a name shared by
      // several entries counts as supported if any one of them is.
      val features: Collection<ConditionallySupportedFeature> = ApiFeature.values()
      val matchingFeatures = HashSet<ConditionallySupportedFeature>()
      for (feature in features) {
        if ((feature as ApiFeature).publicFeatureName == featureName) {
          matchingFeatures.add(feature)
        }
      }

      // An unmatched name throws instead of returning false.
      if (matchingFeatures.isEmpty()) {
        throw RuntimeException("Unknown feature $featureName")
      }
      for (feature in matchingFeatures) {
        val apiFeature = feature as ApiFeature
        if (apiFeature.isSupportedByFramework() || apiFeature.isSupportedByWebView()) {
          return true
        }
      }
      return false
    }

    @JvmStatic
    fun <V> getUninterruptibly(future: Future<V>): V {
      Utils.checkState(future, "Future was expected to be done: %s", future.isDone)
      var interrupted = false
      try {
        while (true) {
          try {
            // An interrupt during get is recorded and the get is retried, so the call ends only
            // with a value or with what get itself throws, such as ExecutionException.
            return future.get()
          } catch (e: InterruptedException) {
            interrupted = true
          }
        }
      } finally {
        // The interrupt is re-asserted on the current thread afterward, so callers further up
        // still observe it.
        if (interrupted) {
          Thread.currentThread().interrupt()
        }
      }
    }

    // shifts the ordinal by one; unknown ordinals map to 0
    @JvmStatic
    fun remapOrdinal(ordinal: Int): Int {
      when (ordinal) {
        0 -> return 1
        1 -> return 2
        2 -> return 3
        3 -> return 4
        4 -> return 5
        else -> return 0
      }
    }

    @JvmStatic
    fun computeSizeMultiplier(
      srcWidth: Int,
      srcHeight: Int,
      dstWidth: Int,
      dstHeight: Int,
      scale: ScaleType
    ): Double {
      // For a 200x100 source and a 100x100 target, widthPercent is 0.5 and heightPercent is 1.0,
      // so FILL returns 1.0 and FIT returns 0.5. A zero source side yields Infinity, or NaN if the
      // matching target side is also zero.
      val widthPercent = dstWidth.toDouble() / srcWidth
      val heightPercent = dstHeight.toDouble() / srcHeight
      return when (scale) {
        ScaleType.FILL -> maxOf(widthPercent, heightPercent)
        ScaleType.FIT -> minOf(widthPercent, heightPercent)
      }
    }

    @JvmStatic
    fun toLongArray(value: Serializable?): LongArray? {
      // An IntArray is widened into a new LongArray, and a LongArray is returned as the same
      // instance. Null or any other Serializable gives null.
      if (value is IntArray) {
        val result = LongArray(value.size)
        for (i in value.indices) {
          result[i] = value[i].toLong()
        }
        return result
      }
      if (value is LongArray) {
        return value
      }
      return null
    }

    @JvmStatic
    suspend fun <R> runInTransactionSuspend(
      database: WorkDatabase_Impl,
      inTransaction: Boolean,
      block: SuspendBlock
    ): R? {
      // The block runs through useConnection only when the database is in compatibility mode, open
      // and already in a transaction. Otherwise it runs through withContext in the context
      // returned by resolveCoroutineContext.
      if (database.inCompatibilityMode() && database.isOpen() && database.inTransaction()) {
        val transactionBlock = SuspendTransactionBlock(null, block, database, inTransaction)
        return database.useConnection(inTransaction, transactionBlock) as R?
      } else {
        val transactionContext: CoroutineContext = resolveCoroutineContext(database)
        val repository = TransactionBlock(null, block, database, inTransaction)
        return CoroutineBuilders.withContext(transactionContext, repository) as R?
      }
    }

    @JvmStatic
    fun <R> runInTransaction(
      database: Database,
      readOnly: Boolean,
      inTransaction: Boolean,
      block: Function1<*, *>
    ): R? {
      // Both database assertions run before Utils.runBlocking, so whatever they reject is rejected
      // before the TransactionCallable is built. readOnly reaches only that callable.
      database.assertNotMainThread()
      database.assertNotSuspendingTransaction()
      return Utils.runBlocking(TransactionCallable(null, block, database, inTransaction, readOnly)) as R?
    }

    @JvmStatic
    fun getDataStoreFile(context: Context, fileName: String): File {
      // The path is resolved against the application context's files directory, so "prefs.pb"
      // gives filesDir/datastore/prefs.pb whichever Context is passed.
      return File(context.applicationContext.filesDir, "datastore/$fileName")
    }

    /**
     * Creates a proxy of the given interface backed by the handler, or returns null
     * when there is no handler.
     */
    @JvmStatic
    fun createProxy(clazz: Class<*>, overrides: InvocationHandler?): Any? {
      val cookie: Any?
      if (overrides != null) {
        // The proxy is defined in the DatabaseUtils class loader and implements only clazz, so the
        // cast succeeds and every call on it goes to overrides.
        cookie = clazz.cast(
          Proxy.newProxyInstance(
            DatabaseUtils::class.java.classLoader, arrayOf<Class<*>>(clazz), overrides
          )
        )
      } else {
        cookie = null
      }
      return cookie
    }

    @JvmStatic
    fun transform(
      future: ListenableFuture<*>,
      function: Function<*, *>,
      executor: Executor
    ): TransformingFuture {
      // The new TransformingFuture is itself the Runnable registered on the input future, so it
      // runs once that input completes.
      val output = TransformingFuture(future, function)
      var direct: Executor = executor
      // The comparison is by identity: only the InlineExecutor singleton is used directly, and any
      // other executor is wrapped in an ExecutorWrapper that also receives the output future.
      // catching below follows the same pattern.
      if (direct !== InlineExecutor.INSTANCE) {
        direct = ExecutorWrapper(executor, output)
      }

      future.addListener(output, direct)
      return output
    }

    @JvmStatic
    fun catching(
      future: ListenableFuture<*>,
      function: AsyncFunction<*, *>?,
      executor: Executor
    ): AsyncTransformingFuture {
      val output = AsyncTransformingFuture(future, function)
      val target: Executor
      if (executor !== InlineExecutor.INSTANCE) {
        target = ExecutorWrapper(executor, output)
      } else {
        target = executor
      }

      future.addListener(output, target)
      return output
    }

    @JvmStatic
    fun addCallback(future: ListenableFuture<*>, callback: FutureCallback<*>, executor: Executor) {
      // The callback is wrapped in a CallbackRunnable registered as a listener, so it runs on
      // executor after future completes, and nothing is returned to the caller.
      val listener: Runnable = CallbackRunnable(0, future, callback)
      future.addListener(listener, executor)
    }

    @JvmStatic
    fun query(db: Database, query: SupportSQLiteQuery): Cursor {
      db.assertNotMainThread()
      db.assertNotSuspendingTransaction()
      // The query goes through the open helper's writable database, and the returned Cursor is the
      // caller's to close.
      return db.openHelper.writableDatabase.query(query)
    }

    @JvmStatic
    fun dropFtsSyncTriggers(connection: SQLiteConnection) {
      // Trigger names are read into a list first, and use closes the statement before any DROP
      // runs, so no drop executes while the SELECT is still open.
      val existingTriggers = buildList {
        connection.prepare("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { statement ->
          while (statement.step()) {
            add(statement.getText(0))
          }
        }
      }

      for (triggerName in existingTriggers) {
        // Only triggers whose names begin with room_fts_content_sync_ are dropped, and IF EXISTS
        // makes a repeated call harmless.
        if (triggerName.startsWith("room_fts_content_sync_")) {
          connection.execSQL("DROP TRIGGER IF EXISTS $triggerName")
        }
      }
    }

    @JvmStatic
    fun restartActivity(activity: Activity) {
      // The activity's own intent is reused and gains FLAG_ACTIVITY_NO_ANIMATION in place, so the
      // new instance starts with the same extras.
      activity.finish()
      val intent = activity.intent
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
      activity.startActivity(intent)
    }

    @JvmStatic
    fun isNullOrEmpty(value: String?): Boolean {
      if (value != null && value.length != 0) {
        return false
      } else {
        return true
      }
    }

    // a transaction context is not allowed inside a compatibility-mode database
    @JvmStatic
    suspend fun resolveCoroutineContext(database: Database): CoroutineContext {
      // Both branches return the database scope's context. The compatibility-mode branch differs
      // only in throwing ClassCastException when the caller's context already holds a
      // TransactionElement.
      if (database.inCompatibilityMode()) {
        if (coroutineContext[TransactionElement] != null) {
          throw ClassCastException()
        }
        return database.coroutineScope.coroutineContext
      }
      return database.coroutineScope.coroutineContext
    }

    @JvmStatic
    fun loadGlideModule(className: String): GlideModule {
      // A missing class becomes an IllegalArgumentException. Reflection failures go through
      // throwModuleInstantiationError, whose Nothing return type lets each catch branch fit the
      // expression's type.
      val clazz: Class<*> = try {
        Class.forName(className)
      } catch (e: ClassNotFoundException) {
        throw IllegalArgumentException("Unable to find GlideModule implementation", e)
      }

      val module: Any = try {
        // A no-argument constructor is required, and an exception thrown by that constructor
        // arrives wrapped in InvocationTargetException.
        clazz.getDeclaredConstructor().newInstance()
      } catch (e: InstantiationException) {
        throwModuleInstantiationError(clazz, e)
      } catch (e: IllegalAccessException) {
        throwModuleInstantiationError(clazz, e)
      } catch (e: NoSuchMethodException) {
        throwModuleInstantiationError(clazz, e)
      } catch (e: InvocationTargetException) {
        throwModuleInstantiationError(clazz, e)
      }

      // A class that loads but does not implement GlideModule fails here, with the instance named
      // in the message.
      return module as? GlideModule ?: throw RuntimeException("Expected instanceof GlideModule, but found: $module")
    }

    @JvmStatic
    fun throwModuleInstantiationError(clazz: Class<*>, e: ReflectiveOperationException): Nothing {
      throw RuntimeException("Unable to instantiate GlideModule implementation for $clazz", e)
    }
  }
}
