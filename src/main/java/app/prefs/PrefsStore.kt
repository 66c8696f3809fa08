package app.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.room.RoomDatabase as Database
import androidx.sqlite.db.SupportSQLiteStatement as SqliteStatement
import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base for preference stores, whose keys are suffixed with an index, and for shared
 * statements compiled against a [Database]. Both kinds keep their state in the same fields.
 */
abstract class PrefsStore {
    // Defaults map of a preference store, or the lazily compiled statement of a statement store.
    @JvmField
    val storage: Serializable

    // Application context of a preference store, or the database of a statement store.
    @JvmField
    var source: Any? = null

    // Shared preferences of a preference store, or the flag telling whether the shared statement is in use.
    @JvmField
    var state: Any? = null

    /**
     * Preference stores start with an empty defaults map and get their context and preferences
     * only from init. Any read or write before init fails on the casts of source or state.
     */
    constructor() {
        storage = LinkedHashMap<String, Any?>()
    }

    /**
     * Statement stores never go through init. The preference methods would fail here, because
     * storage holds a Lazy and not a map.
     */
    constructor(database: Database) {
        source = database
        state = AtomicBoolean(false)
        // The shared statement is compiled on first use, not when the store is built.
        storage = lazy { createStatement() } as Serializable
    }

    abstract val sql: String
    abstract fun openPreferences(context: Context): SharedPreferences

    /**
     * Defaults are keyed by the unscoped resource string, so one default serves every index of
     * that key. A later pair with the same resource replaces the earlier one.
     */
    fun init(context: Context, vararg defaults: Pair<Int, Any>) {
        source = context.applicationContext
        state = openPreferences(context)
        @Suppress("UNCHECKED_CAST")
        val defaultsMap = storage as LinkedHashMap<String, Any?>
        for (pair in defaults) {
            val resId = pair.first
            defaultsMap[context.getString(resId)] = pair.second
        }
    }

    /** The application context of a preference store, set by init. */
    val applicationContext: Context
        get() = source as Context

    /** The shared preferences of a preference store, opened by init. */
    val sharedPreferences: SharedPreferences
        get() = state as SharedPreferences

    fun getIntRes(index: Int, resId: Int): Int {
        val context = source as Context
        return getInt(this, index, context.getString(resId))
    }

    fun getString(index: Int, key: String): String {
        val sharedPreferences = state as SharedPreferences
        val prefKey = scopedKey(index, key)
        @Suppress("UNCHECKED_CAST")
        val defaults = storage as LinkedHashMap<String, Any?>
        // A key with no default entry is refused even if a value is stored. A null default with
        // nothing stored under the scoped key is refused below.
        if (!defaults.containsKey(key)) {
            throw UnsupportedOperationException("Missing string defaults for key $key")
        }
        return sharedPreferences.getString(prefKey, defaults[key] as String?)
            ?: throw IllegalArgumentException("No defaults configured for key $key")
    }

    fun getStringRes(index: Int, resId: Int): String {
        val context = source as Context
        return getString(index, context.getString(resId))
    }

    fun putString(index: Int, key: String, newValue: String) {
        val sharedPreferences = state as SharedPreferences
        sharedPreferences.edit().putString(scopedKey(index, key), newValue).apply()
    }

    fun acquireSqlStatement(): SqliteStatement {
        (source as Database).assertNotMainThread()
        // Only one caller at a time holds the shared statement. While it is taken, every other
        // caller gets a newly compiled statement.
        if ((state as AtomicBoolean).compareAndSet(false, true)) {
            return (storage as Lazy<*>).value as SqliteStatement
        }
        return createStatement()
    }

    fun createStatement(): SqliteStatement {
        val query = sql
        val database = source as Database
        database.assertNotMainThread()
        database.assertNotSuspendingTransaction()
        return database.openHelper.writableDatabase.compileStatement(query)
    }

    fun releaseSqlStatement(statement: SqliteStatement) {
        // Only handing back the shared statement frees it. Any other statement leaves the flag as
        // it is.
        if (statement === (storage as Lazy<*>).value) {
            (state as AtomicBoolean).set(false)
        }
    }

    companion object {
        /**
         * Example: key "volume" with index 2 gives "volume_2".
         */
        @JvmStatic
        fun scopedKey(index: Int, key: String): String = key + "_" + index

        @JvmStatic
        fun getBoolean(store: PrefsStore, index: Int, key: String): Boolean {
            val sharedPreferences = store.state as SharedPreferences
            val prefKey = scopedKey(index, key)
            @Suppress("UNCHECKED_CAST")
            val defaults = store.storage as LinkedHashMap<String, Any?>
            if (!defaults.containsKey(key)) {
                throw UnsupportedOperationException("Missing boolean defaults for key $key")
            }
            // The default must be a non-null Boolean, or the cast fails.
            return sharedPreferences.getBoolean(prefKey, defaults[key] as Boolean)
        }

        /** A colour (ARGB) stored under [key] for [index], or the colour's default. */
        @JvmStatic
        fun getColor(store: PrefsStore, index: Int, key: String): Int = getInt(store, index, key)

        @JvmStatic
        fun getInt(store: PrefsStore, index: Int, key: String): Int {
            val sharedPreferences = store.state as SharedPreferences
            val prefKey = scopedKey(index, key)
            @Suppress("UNCHECKED_CAST")
            val defaults = store.storage as LinkedHashMap<String, Any?>
            if (!defaults.containsKey(key)) {
                throw UnsupportedOperationException("Missing int defaults for key $key")
            }
            // The default must be a non-null Int, or the cast fails.
            return sharedPreferences.getInt(prefKey, defaults[key] as Int)
        }
    }
}
