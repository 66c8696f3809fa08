/*
 * Serves three lists from one RecyclerView adapter, chosen by the type passed in. Type 0 builds
 * alert rows for AlertConfigurationActivity, 1 builds place rows for MyPlacesActivity, and any
 * other value builds table rows and day headers for TableViewActivity. The activity must match the
 * type, since each branch casts it. Each branch inflates a layout, looks up every required child
 * and wraps them in a binding for a view holder; the first missing child ends the search with a
 * NullPointerException naming its resource. Only type 2 overrides item ids and view types; the
 * others keep the base class behaviour.
 */
package alert

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.dispatch5.AlertItemBinding
import app.dispatch5.DeleteButtonBinding
import app.dispatch5.PreferenceStringSet
import app.message.AnnotationListUtil
import app.places.PlaceItemBinding
import app.recycler.ItemViewHolder
import app.swipe.SwipeItemViews
import app.viewutil.ViewFinder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.AlertConfigurationActivity
import net.garvotec.android.apps.barometer.activity.BaseActivity
import net.garvotec.android.apps.barometer.activity.MyPlacesActivity
import net.garvotec.android.apps.barometer.activity.TableViewActivity
import net.garvotec.android.apps.barometer.views.AlertTypeView

/**
 * Adapter for the alert list, the places list and the table view, chosen by [type].
 */
class MultiTypeAdapter(val activity: BaseActivity, val type:Int) :
        AnnotationListUtil<ItemViewHolder>() {

    /**
     * For type 2 the items are ItemData and the id is their own id; other types defer to the base
     * class.
     */
    override fun getItemIdOf(item: Any?): Long {
        return when(type) {
            2 -> (item as ItemData).id
            else -> super.getItemIdOf(item)
        };
    }

    /**
     * Type 2 items without detail get view type 1, a data row, and those with detail get view type
     * 2, a day header; onCreateItemViewHolder branches on exactly this value.
     */
    override fun getItemViewTypeOf(item: Any?): Int {
        return when(type) {
            2 -> {
                val elt = item as ItemData
                return if (elt.detail == null) 1 else 2
            }
            else -> super.getItemViewTypeOf(item);
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        when (this.type) {
            0 -> {
                val alertsActivity = activity as AlertConfigurationActivity
                val itemView = alertsActivity.layoutInflater.inflate(
                    R.layout.activity_alerts_view_one_alert,
                    parent, false
                )
                // missingId is moved forward before each lookup, so the exception below names the
                // first view not found; e.g. if alertType exists but deleteButton does not, the
                // message names deleteButton.
                var missingId = R.id.alertType
                val alertTypeView = ViewFinder.findChildView(itemView, R.id.alertType) as AlertTypeView?
                if (alertTypeView != null) {
                    missingId = R.id.deleteButton
                    val deleteButtonView = ViewFinder.findChildView(itemView, R.id.deleteButton)
                    if (deleteButtonView != null) {
                        val deleteButton = DeleteButtonBinding.bind(deleteButtonView)
                        // The row root must be a SwipeRevealLayout, otherwise this cast throws
                        // ClassCastException.
                        val layout = itemView as SwipeRevealLayout
                        return ViewHolderBinder(
                            alertsActivity,
                            AlertItemBinding(layout, alertTypeView, deleteButton, layout, 14)
                        )
                    }
                }
                // Reached only when a lookup returned null; getResourceName turns the id into its
                // full resource name for the message.
                throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(missingId))
            }
            1 -> {
                // Place rows check five children in this order: deleteButton, placeContainer,
                // placeCoordinates, placeName, placeRadius.
                val placesActivity = activity as MyPlacesActivity
                val itemView = placesActivity.getLayoutInflater().inflate(R.layout.activity_places_one_place, parent, false)
                var missingId = R.id.deleteButton
                val deleteButtonView = ViewFinder.findChildView(itemView, R.id.deleteButton)
                if (deleteButtonView != null) {
                    val deleteButton = DeleteButtonBinding.bind(deleteButtonView)
                    missingId = R.id.placeContainer
                    val placeContainer = ViewFinder.findChildView(itemView, R.id.placeContainer) as LinearLayout?
                    if (placeContainer != null) {
                        missingId = R.id.placeCoordinates
                        val placeCoordinates = ViewFinder.findChildView(itemView, R.id.placeCoordinates) as TextView?
                        if (placeCoordinates != null) {
                            missingId = R.id.placeName
                            val placeName = ViewFinder.findChildView(itemView, R.id.placeName) as TextView?
                            if (placeName != null) {
                                missingId = R.id.placeRadius
                                val placeRadius = ViewFinder.findChildView(itemView, R.id.placeRadius) as TextView?
                                if (placeRadius != null) {
                                    val layout = itemView as SwipeRevealLayout
                                    return ViewHolderBinder(
                                        placesActivity,
                                        PlaceItemBinding(layout, deleteButton, placeContainer, placeCoordinates, placeName, placeRadius, layout, 2)
                                    );
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(missingId))
            }
            else -> {
                // Any type other than 0 or 1 lands here, so the activity must be a
                // TableViewActivity.
                val tableActivity = this.activity as TableViewActivity
                val layoutInflater = tableActivity.getLayoutInflater()
                // viewType 1 is a data row as set in getItemViewTypeOf; any other value is a day
                // header.
                if (viewType == 1) {
                    val view = layoutInflater.inflate(R.layout.activity_table_view_row, parent, false)
                    var missingId = R.id.deleteButton
                    val deleteButtonView = ViewFinder.findChildView(view, R.id.deleteButton)
                    if (deleteButtonView != null) {
                        val deleteButton = DeleteButtonBinding.bind(deleteButtonView)
                        missingId = R.id.ivTrendImage
                        val trendImage = ViewFinder.findChildView(view, R.id.ivTrendImage) as ImageView?
                        if (trendImage != null) {
                            val layout = view as SwipeRevealLayout
                            missingId = R.id.tvAirPressure
                            val airPressure = ViewFinder.findChildView(view, R.id.tvAirPressure) as TextView?
                            if (airPressure != null) {
                                missingId = R.id.tvLocationCode
                                val locationCode = ViewFinder.findChildView(view, R.id.tvLocationCode) as TextView?
                                if (locationCode != null) {
                                    missingId = R.id.tvTime
                                    val time = ViewFinder.findChildView(view, R.id.tvTime) as TextView?
                                    if (time != null) {
                                        // Table rows get a TableViewCallback of kind 1, which
                                        // removes a record by id when invoked, and share the
                                        // activity's viewBinderHelper.
                                        return SummaryViewHolder(
                                            SwipeItemViews(layout, deleteButton, trendImage, layout, airPressure, locationCode, time),
                                            TableViewCallback(tableActivity, 1),
                                            tableActivity.viewBinderHelper
                                        )
                                    }
                                }
                            }
                        }
                    }
                    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
                } else {
                    // A day header needs only its dayOfWeek text view, and its root must be a
                    // LinearLayout.
                    val view = layoutInflater.inflate(R.layout.activity_table_view_day_header, parent, false)
                    val dayOfWeek = ViewFinder.findChildView(view, R.id.dayOfWeek) as TextView?
                    if (dayOfWeek == null) {
                        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.dayOfWeek))
                    }
                    return SwipeRevealViewHolder(PreferenceStringSet(13, view as LinearLayout, dayOfWeek))
                }
            }
        }
    }
}
