/*
 * One callback class serves two roles chosen by type. With 0 it takes a Boolean and shows the
 * consent dialog on the first true value while consentShown is unset. Any other type takes a
 * record id, removes the matching row, starts ChartDataCoroutine for that id and marks the
 * activity result OK.
 */
package alert

import ads2.ConsentDialog
import android.app.Activity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import net.garvotec.android.apps.barometer.activity.TableViewActivity

class TableViewCallback(val activity: TableViewActivity, val type: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when(type) {
            0 -> {
                val shouldRefresh = p1 as Boolean
                if (!shouldRefresh) return
                if (!activity.consentShown) {
                    activity.consentShown = true;
                    ConsentDialog.show(activity);
                }
            }
            else -> {
                val recordId = p1 as Long;
                val adapter = activity.mRecyclerAdapter;
                val data = adapter.items
                var currentId: Long
                // The scan stops at the first matching id; if none matches, the list is left as it
                // is, but the coroutine and the result still run.
                for (i in data.indices) {
                    currentId = adapter.getItemId(i)
                    if (currentId == recordId) {
                        data.removeAt(i)
                        adapter.notifyItemRemoved(i)
                        break
                    }
                }
                activity.lifecycleScope.launch {
                    ChartDataCoroutine().run(activity, recordId);
                }
                activity.setResult(Activity.RESULT_OK)
            }
        }
    }

}
