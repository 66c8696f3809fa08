/*
 * Builds a zero-argument function whose result depends on an integer kind and two untyped
 * arguments, each cast to the types its branch expects. Some branches produce values such as view
 * models, shared preferences, a preferences file or log text, others change shared state and
 * return Unit, and the last runs a work task inside a database transaction before scheduling. A
 * mismatched kind and argument pair surfaces only as a ClassCastException when invoked.
 */
package app.dispatch2

import android.content.Context
import android.content.res.Configuration
import app.events.BillingConfig
import app.events.DispatchRunnable
import com.rtchagas.pingplacepicker.ui.activity.PlacePickerActivity
import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity
import common.ContextUtils
import components.LazyArgument
import details.PlaceDetailScreen
import factories.DetailFactory
import items.ValueItem
import kotlin.jvm.internal.Lambda
import lazyinit.LazyHolder
import listholder.ListHolder
import locale.LocaleUtils
import modules.ListDispatcher
import prefs.NamedConfig
import scope.ScopeQuery
import support.SupportHelpers
import tasks.TaskDispatch
import tracking.FragmentEventHolder
import tracking.FragmentEventListener
import viewmodels.DetailViewModel
import viewmodels.SearchViewModel
import work.WorkSpec
import work.WorkSpecs
import java.util.Locale
import java.util.UUID

/**
 * Every kind above 11 falls into the WorkSpec branch.
 */
class DispatchLambda(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> SupportHelpers.resolveViewModel(first as PlacePickerActivity, SearchViewModel::class, second as SearchParameters)
            1 -> SupportHelpers.resolveViewModel(first as PlaceDetailScreen, DetailViewModel::class, second as DetailFactory)
            2 -> (first as Context).getSharedPreferences(second as String, Context.MODE_PRIVATE)
            3 -> {
                val context = first as Context
                val name = (second as NamedConfig).name
                // The file name is the config name with .preferences_pb appended, so a name of
                // settings gives settings.preferences_pb.
                ContextUtils.dataStoreFile(context, name + ".preferences_pb")
            }
            4 -> "|- create scope - id:'" + (first as String) + "' q:" + (second as ScopeQuery)
            5 -> {
                val listDispatcher = first as ListDispatcher
                val list = second as List<*>
                listDispatcher.receiver.accept(list, listDispatcher.option)
                Unit
            }
            6 -> {
                val eventData = (first as FragmentEventHolder).eventData
                val listener = second as FragmentEventListener
                // Removal and the emptiness check share one lock so no concurrent change lands
                // between them; removing an unknown listener returns false and leaves tracking as
                // it is.
                synchronized(eventData.lock) {
                    // Stop tracking once the last listener is gone.
                    if (eventData.listeners.remove(listener) && eventData.listeners.isEmpty()) {
                        eventData.stopTracking()
                    }
                }
                Unit
            }
            7 -> "Calling createConfigurationContext for configuration: " + LocaleUtils.describeConfiguration(first as Configuration) +
                " and context " + LocaleUtils.describeContext(second as Context)
            8 -> "Remembering locale `" + (first as Locale) + "` in `" + (second as LocaleAwareCompatActivity).javaClass.name + "`"
            9 -> "onResume (Comparing `" + ((first as BillingConfig).locale as Locale) + "` vs `" + (second as Locale) + "`)"
            10 -> {
                val holder = first as LazyHolder
                val argument = second as LazyArgument
                // The value is created only on the first call; later calls keep the existing value
                // and ignore the argument.
                if (holder.value == null) {
                    holder.value = holder.create(argument)
                }
                Unit
            }
            11 -> {
                val holder = first as ListHolder
                val item = second as ValueItem
                holder.items.add(item)
                // The holder itself is returned after the append.
                holder
            }
            else -> {
                // Runs the kind 11 DispatchRunnable for the id inside one transaction on the
                // WorkSpec's database, and only after that call returns schedules work using its
                // configuration and schedulers.
                val workSpec = first as WorkSpec
                val database = workSpec.workDatabase
                val id = second as UUID
                val task = DispatchRunnable(11, workSpec, id)
                database.runInTransaction(TaskDispatch(task, 17))
                WorkSpecs.schedule(workSpec.configuration, workSpec.workDatabase, workSpec.schedulers)
                Unit
            }
        }
    }
}
