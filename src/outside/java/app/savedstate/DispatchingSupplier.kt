/*
 * Builds one of several lazily requested values, chosen by the integer kind passed with the target
 * object. invoke casts target to the type that branch expects, so a mismatched target and kind
 * pair throws ClassCastException on first call. Nothing is cached here: each invoke builds a new
 * value, or repeats the side effect for kind 0.
 */
package app.savedstate

import analytics.RoomBuilder
import app.dispatch.SwitchFunction
import app.ui.TimeSeriesDaoImpl
import client.ClientInfo
import descriptors.ObjectKind
import descriptors.SerialDescriptor
import lifecycle.ActivityLifecycleHelper
import lifecycle.StateOwner
import net.garvotec.android.commons.i18n.ui.I18nRatingActivity
import net.garvotec.android.commons.iab.activity.AbstractSubscriptionActivity
import net.garvotec.android.commons.timeseries.db.TimeSeriesDatabase_Impl
import rating.RatingViewModel
import sqlite.DatabaseHolder
import sqlite.FrameworkOpenHelper
import sqlite.OpenHelper
import ui.ObjectSerializer
import util.ContextInfo
import java.io.File
import java.util.UUID

// Lazily produces one of several values; kind selects which one is built from target.
class DispatchingSupplier(val target: Any, val kind:Int) : kotlin.jvm.functions.Function0<Any?> {

    override fun invoke(): Any? {
        return when(kind) {
            // Registers an OwnerObserver on the owner's lifecycle and returns whatever addObserver
            // yields, so this branch runs for its side effect.
            0 -> {
                val owner = this.target as LifecycleOwner
                owner.lifecycle.addObserver(OwnerObserver(owner, 0))
            }
            1 -> {
                // Each call produces a fresh random identifier, so callers wanting a stable id
                // must keep the first result.
                UUID.randomUUID().toString()
            }
            // Builds a descriptor named kotlin.Unit with no element descriptors, wrapping the
            // serializer target in SwitchFunction with selector 18.
            2 -> RoomBuilder.buildDescriptor("kotlin.Unit", ObjectKind.INSTANCE, arrayOf<SerialDescriptor>(), SwitchFunction(this.target as ObjectSerializer, 18))
            3 -> ActivityLifecycleHelper.handlesFor(this.target as StateOwner)
            4 -> {
                val config = this.target as FrameworkOpenHelper
                // Only a non-null name with useNoBackupDirectory set moves the file, e.g. name
                // "db" becomes an absolute path under getNoBackupFilesDir(); otherwise the name
                // passes through unchanged, including null.
                if (config.name != null && config.useNoBackupDirectory) {
                    val backupFile = File(config.context.getNoBackupFilesDir(), config.name)
                    OpenHelper(config.context, backupFile.absolutePath, DatabaseHolder(0), config.callback, config.useLegacyFormat).apply { setWriteAheadLoggingEnabled(config.writeAheadLogging) }
                } else {
                    OpenHelper(config.context, config.name, DatabaseHolder(0), config.callback, config.useLegacyFormat).apply { setWriteAheadLoggingEnabled(config.writeAheadLogging) }
                }
            }
            5 -> {
                val act = this.target as I18nRatingActivity
                val version = I18nRatingActivity.INITIAL_VALUE
                // Both extras are required; if either is absent invoke throws
                // IllegalArgumentException and no view model is created.
                val server = act.getIntent().getStringExtra("I18nRatingActivity.extra.SERVER") ?: throw IllegalArgumentException("Missing extra I18N_SERVER")
                val projectId = act.getIntent().getStringExtra("I18nRatingActivity.extra.PROJECT_ID") ?: throw IllegalArgumentException("Missing extra I18N_PROJECT_ID")
                val clientDefault = ClientInfo.DEFAULT
                val langCode = act.getString(net.garvotec.android.apps.barometer.R.string.i18n_lang_code)
                // The language code comes from a string resource, so it follows the activity's
                // current locale configuration.
                RatingViewModel(server, projectId, langCode, ContextInfo.describe(act), ClientInfo.describe(act))
            }
            6 -> {
                val act = this.target as AbstractSubscriptionActivity
                val initialValue = AbstractSubscriptionActivity.INITIAL_VALUE
                act.binding.root
            }
            else -> {
                // Any kind outside 0 to 6 falls here, so target must then be the database
                // implementation.
                val db = this.target as TimeSeriesDatabase_Impl
                TimeSeriesDaoImpl(db)
            }
        }
    }
}
