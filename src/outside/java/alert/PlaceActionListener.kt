/*
 * Handles clicks on a place row: kind 0 opens the edit screen for the tapped place, and any other
 * kind deletes the row. Deletion removes the item from the adapter's backing list and notifies the
 * adapter. It then saves the remaining items as JSON under the My Places preference and clears
 * ServiceNotificationHelper's place-name cache.
 */
package alert

import android.view.View
import android.widget.LinearLayout

import com.google.gson.Gson
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.MyPlacesActivity
import net.garvotec.android.apps.barometer.model.PlaceInfo

import ol.PreferenceStore
import app.barometer.support.ServiceNotificationHelper
import va.PlaceItemBinding
import ve.PriceFormatter

internal class PlaceActionListener(
    private val holder: ViewHolderBinder,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Edit the clicked place
                val placeInfo = ((holder.binding as PlaceItemBinding).placeContainer as LinearLayout)
                    .getTag(R.id.data) as PlaceInfo
                val activity = holder.activity as MyPlacesActivity

                val mAdapter = activity.mAdapter

                val unmodList = mAdapter.items
                // indexOf depends on PlaceInfo equality. The edit intent gets this index plus a
                // copy of the list without the place, so editing index 1 of [A, B, C] passes [A,
                // C].
                val placeInfoIndex = unmodList.indexOf(placeInfo)

                val unmodIntermed = ArrayList(unmodList)

                unmodIntermed.removeAt(placeInfoIndex)

                val unmodPlace = PriceFormatter.createEditIntent(
                    activity,
                    placeInfoIndex,
                    placeInfo,
                    unmodIntermed
                )

                // Request code 2 marks the edit result when it returns to the activity.
                activity.startActivityForResult(
                    unmodPlace,
                    2
                )
            }
            else -> {
                // Delete the place and persist the remaining list
                val activity = holder.activity as MyPlacesActivity
                val mAdapter = activity.mAdapter
                val holderPosition = holder.position
                // The holder position is read once and used for both the removal and
                // notifyItemRemoved, so the list and the view change at the same index.
                mAdapter.mItems.removeAt(holderPosition)

                mAdapter.notifyItemRemoved(holderPosition)

                val mAdapter2 = activity.mAdapter
                val unmodItems = mAdapter2.items

                val support =
                    Gson()
                PreferenceStore.putString(
                    R.string.preferences_key_my_places,
                    support.toJson(unmodItems)
                )
                // The name cache is cleared only after the shortened list has been saved.
                ServiceNotificationHelper.placeNameCache = null
            }
        }
    }
}
