/*
 * Holds and fills one row of either the alert list or the places list. The constructor that is
 * used decides which binding and activity are stored, and bindItem branches on the binding's type.
 * Alert rows show an AlertTypeView whose tag carries the AlertDefinition; a click on it or on the
 * delete button reads that tag and, for custom alerts, shows a dialog. Place rows show the name,
 * hemisphere-prefixed coordinates and a size in metric or imperial units, and pass clicks to
 * MyPlacesActivity.onDeleteClicked. Both kinds register their swipe layout with the activity's
 * viewBinderHelper, keyed by the item.
 */
package alert

import android.location.Location
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.binding.ItemBinding
import app.convert.PressureConverter
import app.dispatch5.AlertItemBinding
import app.dispatch5.DeleteButtonBinding
import app.format.FormatUtil
import app.log.ErrorLogger
import app.places.PlaceItemBinding
import app.prefs.PreferenceStore
import app.recycler.ItemViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import java.util.Locale
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.AlertConfigurationActivity
import net.garvotec.android.apps.barometer.activity.BaseActivity
import net.garvotec.android.apps.barometer.activity.MyPlacesActivity
import net.garvotec.android.apps.barometer.model.AlertCategory
import net.garvotec.android.apps.barometer.model.AlertDefinition
import net.garvotec.android.apps.barometer.model.PlaceInfo
import net.garvotec.android.apps.barometer.views.AlertTypeView

/**
 * View holder for one row of the alert list or of the places list.
 */
class ViewHolderBinder : ItemViewHolder {
    val binding: ItemBinding
    val activity: BaseActivity

    /**
     * The alert listeners are set once here rather than in bindItem; when clicked, they find the
     * current item through the view's tag.
     */
    constructor(activity: AlertConfigurationActivity, binding: AlertItemBinding) : super(binding.root as SwipeRevealLayout) {
        this.activity = activity
        this.binding = binding
        (this.binding as AlertItemBinding).let { AlertItemBinding ->
            val alertTypeView = AlertItemBinding.alertType as AlertTypeView
            alertTypeView.setOnClickListener(removeClickListener)
            val deleteButtonBinding = AlertItemBinding.deleteButton as DeleteButtonBinding
            (deleteButtonBinding.button as ImageButton).setOnClickListener(removeClickListener)
            alertTypeView.setOnClickListener(removeClickListener)
        }
    }

    constructor(activity: MyPlacesActivity, binding: PlaceItemBinding) : super(binding.root as SwipeRevealLayout) {
        this.activity = activity
        this.binding = binding
    }

    /**
     * Binds an alert definition or a place to this view holder.
     */
    override fun bindItem(t: Any?) {
        when (binding) {
            is AlertItemBinding -> {
                val alertBinding = binding
                val alertsConfigurationActivity = activity as AlertConfigurationActivity;
                val alertDefinition = t as AlertDefinition
                val alertTypeView = alertBinding.alertType as AlertTypeView
                val swipeRevealLayout = alertBinding.layout as SwipeRevealLayout?
                alertTypeView.setCategory(alertDefinition.alertCategory!!)
                // onDeleteClicked reads this tag back, so it is set on every bind as recycled
                // holders show different alerts.
                alertTypeView.setTag(R.id.data, alertDefinition)
                if (alertDefinition.alertCategory == AlertCategory.CUSTOM) {
                    alertTypeView.setTitle(alertDefinition.notificationTitle + "/" + alertDefinition.notificationText)
                    alertTypeView.setDescription(alertDefinition.getDescription(alertTypeView.context))
                }
                // Rows are disabled while alerts are off; AlertSwitchListener refreshes the
                // adapter after changing this flag.
                alertTypeView.isEnabled = alertsConfigurationActivity.alertsEnabled
                if (swipeRevealLayout != null) {
                    ErrorLogger.debug("Using key %s", alertDefinition.uuid);
                    // Binding by uuid lets the helper keep each row's open or closed swipe state
                    // across recycling.
                    alertsConfigurationActivity.viewBinderHelper.bind(
                        swipeRevealLayout,
                        alertDefinition.uuid
                    )
                }
            }

            is PlaceItemBinding -> {
                val alertBinding = binding
                val placesActivity = activity as MyPlacesActivity
                val placeInfo = t as PlaceInfo
                (alertBinding.placeContainer as LinearLayout).setTag(R.id.data, placeInfo)
                (alertBinding.placeName as TextView).text = placeInfo.name
                // The hemisphere letter comes from the sign, e.g. latitude -33.9 gives S followed
                // by FormatUtil's text for it.
                val latitude = placeInfo.latitude
                val longitude = placeInfo.longitude
                val location = Location("CoordinatesFormatter")
                location.latitude = latitude
                location.longitude = longitude
                (alertBinding.placeCoordinates as TextView).text =
                    (if (latitude < 0.0) "S" else "N") + FormatUtil.formatCoordinate(latitude) + " " +
                        (if (longitude < 0.0) "W" else "E") + FormatUtil.formatCoordinate(longitude)
                val diameterMeters = placeInfo.diameterMeters
                val distanceText =
                    if (PreferenceStore.getString(R.string.preferences_key_units_length) == "M") {
                        // In metric, sizes from 1000 m upward are divided by 1000 and shown in
                        // kilometres. In imperial, the size is divided by 1609.344 m per mile and
                        // shown with one decimal, e.g. 5000 m gives 3.1.
                        if (diameterMeters >= 1000) {
                            "${diameterMeters / 1000} " + placesActivity.getString(R.string.short_units_kilometers)
                        } else {
                            "$diameterMeters m"
                        }
                    } else {
                        String.format(
                            Locale.US,
                            "%.1f " + placesActivity.getString(R.string.short_units_miles),
                            diameterMeters / 1609.344f
                        )
                    }
                (alertBinding.placeRadius as TextView).text = distanceText
                // The place's toString serves as the swipe-state key.
                placesActivity.viewBinderHelper.bind(alertBinding.layout as SwipeRevealLayout, placeInfo.toString())
                (alertBinding.placeContainer as LinearLayout).setOnClickListener(clickListener)
                ((alertBinding.deleteButton as DeleteButtonBinding).button as ImageButton).setOnClickListener(clickListener)
            }
        }
    }

    /**
     * Reads the AlertDefinition that bindItem stored in the view tag and shows the dialog from
     * PressureConverter.newInstance only for CUSTOM alerts; other categories do nothing.
     */
    fun onDeleteClicked() {
        val alertDefinition =
            ((binding as AlertItemBinding).alertType as AlertTypeView).getTag(R.id.data) as AlertDefinition
        if (alertDefinition.alertCategory == AlertCategory.CUSTOM) {
            val editCustomAlertDialog = PressureConverter.newInstance(alertDefinition)
            editCustomAlertDialog.show(
                (activity as AlertConfigurationActivity).supportFragmentManager,
                "lj.j"
            )
        }
    }

    /**
     * Property initialisers run before a secondary constructor's body, so this is already set when
     * the alert constructor attaches it.
     */
    private val removeClickListener = View.OnClickListener {
        onDeleteClicked()
    }

    /**
     * Both the container and the delete button of a place row send the clicked view to the
     * activity.
     */
    private val clickListener = View.OnClickListener {
        (activity as MyPlacesActivity).onDeleteClicked((it as View))
    }
}
