/*
 * Connects the views of one place row to the fields of PlaceInfoViewHolder. Clicks on the row
 * container go to itemClicked, and clicks on the delete action go to deleteRecord. ButterKnife
 * builds this object when the holder's init binds it to its item view, and the constructor does
 * every lookup at once. Required views throw through findRequiredView when missing, while the
 * swipe layout uses plain findViewById and may be null. unbind detaches both click listeners.
 */
package net.garvotec.android.apps.barometer.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.chauthai.swipereveallayout.SwipeRevealLayout
import net.garvotec.android.apps.barometer.R

// ButterKnife finds this class by name, so it keeps the generated binding name
class `MyPlacesActivity$PlaceInfoViewHolder_ViewBinding`(target: MyPlacesActivity.PlaceInfoViewHolder, view: View) :
    Unbinder {
    /**
     * Kept only so that unbind can detach the click listeners.
     */
    private var placeContainerView: View? = null
    private var deleteRecordView: View? = null

    init {
        // The description text names the field and the method, and it appears in the error if the
        // view is missing.
        val containerView = Utils.findRequiredView(view, R.id.placeContainer, "field 'mPlaceContainer' and method 'itemClicked'")
        target.mPlaceContainer =
            Utils.castView(containerView, R.id.placeContainer, "field 'mPlaceContainer'", ViewGroup::class.java)
        this.placeContainerView = containerView
        containerView.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.itemClicked()
            }
        })
        target.mPlaceNameTv = Utils.castView(
            Utils.findRequiredView(view, R.id.placeName, "field 'mPlaceNameTv'"),
            R.id.placeName,
            "field 'mPlaceNameTv'",
            TextView::class.java
        )
        target.mPlaceCoordinatesTv = Utils.castView(
            Utils.findRequiredView(view, R.id.placeCoordinates, "field 'mPlaceCoordinatesTv'"),
            R.id.placeCoordinates,
            "field 'mPlaceCoordinatesTv'",
            TextView::class.java
        )
        target.mPlaceRadiusTv = Utils.castView(
            Utils.findRequiredView(view, R.id.placeRadius, "field 'mPlaceRadiusTv'"),
            R.id.placeRadius,
            "field 'mPlaceRadiusTv'",
            TextView::class.java
        )
        // Not required: a null from findViewById passes through and leaves the field null.
        target.mSwipeRevealLayout = Utils.castView(
            view.findViewById<View>(R.id.swipeRevealLayout),
            R.id.swipeRevealLayout,
            "field 'mSwipeRevealLayout'",
            SwipeRevealLayout::class.java
        )
        val deleteView = Utils.findRequiredView(view, R.id.deleteRecordAction, "method 'deleteRecord'")
        this.deleteRecordView = deleteView
        deleteView.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.deleteRecord()
            }
        })
    }

    /**
     * Clears the two click listeners and their references; the holder's view fields are left as
     * they are.
     */
    override fun unbind() {
        placeContainerView?.setOnClickListener(null)
        placeContainerView = null
        deleteRecordView?.setOnClickListener(null)
        deleteRecordView = null
    }
}
