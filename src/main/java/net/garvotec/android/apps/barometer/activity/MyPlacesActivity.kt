/*
 * Shows the saved places as a swipeable list, lets the user add one through a place picker, edit
 * or delete entries, and turn the places feature on or off. Places are stored as one Gson JSON
 * array under the my-places preference key. onCreate reads that array into the adapter, and every
 * add, edit or delete writes the whole adapter list back and sets PlaceStorage.placeInfos to null.
 * A picked place returns through onActivityResult code 1, which builds a PlaceInfo and shows
 * PlaceDetailsDialog 300 ms later, and edits come back from PlaceEditActivity under code 2. The
 * switch depends on a pro check and on location permission, and each accepted change refreshes the
 * placed widgets.
 */
package net.garvotec.android.apps.barometer.activity

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.libraries.places.api.model.Place
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rtchagas.pingplacepicker.PingPlacePicker

import adapters.GenericAdapter
import adapters.GenericViewHolder
import adapters.OnItemClickListener
import analytics.Analytics
import billing.Billing as PurchaseManager
import build.BuildWrapper
import dialogs.PlaceDetailsDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listeners.AppListeners
import galtarex.Logger2
import net.garvotec.android.apps.barometer.model.PlaceInfo
import net.garvotec.android.apps.barometer.model.Constants
import settings.Settings
import utils.AltitudeDetector
import utils.MyCoordinatesFormatter
import utils.PermissionManager
import utils.PermissionRequestAction
import utils.PlaceStorage
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.service.BarometerLoggingService
import net.garvotec.android.apps.barometer.views.DismissibleNote
import org.apache.commons.lang3.StringUtils
import timber.log.Timber
import java.util.Locale

class MyPlacesActivity : BaseActivity(), AppListeners.UpgradeListener, PlaceDetailsDialog.Listener {

    /**
     * Main-thread handler that posts the delayed place-details dialog; onDestroy drops anything
     * still pending on it.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Keeps each row's swipe-reveal state, keyed in bindData by the place's toString(), so
     * recycled rows show the right open or closed state.
     */
    private val mSwipeViewBinder = ViewBinderHelper()

    @BindView(R.id.enableMyPlaces)
    lateinit var mEnableMyPlacesFunctionality: SwitchCompat

    @BindView(R.id.mNoDataNoteTextView)
    lateinit var mNoDataNoteTv: TextView

    @BindView(R.id.recyclerView)
    lateinit var mRecyclerView: RecyclerView

    @BindView(R.id.loadingProgressBar)
    lateinit var mLoadingProgressBar: ProgressBar

    @BindView(R.id.note)
    lateinit var mDismissibleNote: DismissibleNote

    /**
     * Backing list for the screen; its items are what get serialized to preferences after each
     * change.
     */
    private lateinit var mAdapter: GenericAdapter<PlaceInfo>

    /**
     * Held in a field so the non-pro branch can detach it and then reattach the same instance
     * after resetting the switch.
     */
    private var mOnCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    override fun onPermissionsDismissed(requestCode: Int) {}

    override fun getScreenTitle(): String {
        return "My Places"
    }

    /**
     * Reports the failure in a long toast but still saves the place, so a place is kept even when
     * its altitude could not be found.
     */
    override fun onAltitudeDetectionFailed(placeInfo: PlaceInfo, e: Throwable) {
        Timber.e(e, "Error occurred while detecting altitude.")
        val errorDetectingAltitude = getString(
            R.string.activity_my_places_error_unable_to_detect_altitude, e
        )
        Toast.makeText(this, errorDetectingAltitude, Toast.LENGTH_LONG).show()
        addPlace(placeInfo)
    }

    override fun requestLocationPermission(requestCode: Int) {
        PermissionManager.requestPermission(
            this,
            requestCode,
            PermissionRequestAction.ACCESS_COARSE_LOCATION
        )
    }

    /**
     * Appends the place, persists the whole list as JSON under the my-places key, logs the event
     * and starts the logging service.
     */
    override fun addPlace(placeInfo: PlaceInfo) {
        mAdapter.dataSet.add(placeInfo)
        mAdapter.notifyItemInserted(mAdapter.dataSet.size - 1)
        // notifyItemInserted alone does not reach the observer's onChanged, so this call is what
        // updates the empty note, progress bar and switch after an add.
        mAdapter.notifyDataSetChanged()

        val sharedPrefsValue = Gson().toJson(mAdapter.items)
        Settings.putString(R.string.preferences_key_my_places, sharedPrefsValue)
        // Set to null after every save, here and in the edit and delete paths.
        PlaceStorage.placeInfos = null

        Analytics.logEvent("my_places_place_added", mapOf())
        BarometerLoggingService.start(this@MyPlacesActivity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Request codes: 1 is the place picker, 2 is PlaceEditActivity, 3 turns the switch on, and
        // 4 is the upgrade screen.
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val place = intent!!.getParcelableExtra<Place>(
                        "extra_place"
                    )!!

                    val dip = PlaceInfo()
                    dip.name = place.name.toString()
                    dip.latitude = place.latLng!!.latitude
                    dip.longitude = place.latLng!!.longitude

                    // Default radius in meters: 5000 when the length units are "M", else 8046,
                    // which bindData later shows as 8046 / 1609.344 = "5.0 mi".
                    val distanceMeters = if (Settings.getString(
                            R.string.preferences_key_units_length
                        ) == "M"
                    )
                        5000
                    else
                        8046

                    dip.diameterMeters = distanceMeters

                    // Abbreviation: initials of the words or the first three letters of the name
                    val fullPlaceName = place.name.toString()
                    val existingItems = mAdapter.items
                    val upperCasedName = StringUtils.stripAccents(fullPlaceName).uppercase()
                    val stringBuilder = StringBuilder()
                    // Only names made entirely of printable ASCII (space to tilde) build an
                    // abbreviation from their letters. Others use base "A". Example: "Saint Louis"
                    // gives "SL", "Zürich" is stripped to "ZURICH" and gives "ZUR", and a
                    // two-letter name gives both letters.
                    val abbreviation = if (upperCasedName.all { it >= ' ' && it < '\u007f' }) {
                        if (upperCasedName.indexOf(' ') >= 0) {
                            // Empty pieces are dropped, so "NEW  YORK " still gives "NY".
                            val words = upperCasedName.split(" ".toRegex())
                                .filter { it.isNotEmpty() }
                                .toTypedArray()
                            for (word in words) {
                                stringBuilder.append(word[0])
                            }
                        } else {
                            stringBuilder.append(
                                upperCasedName.substring(0, Math.min(upperCasedName.length, 3))
                            )
                        }
                        // The base and the current list go to createUniqueAbbreviation together
                        // with 3.
                        PlaceInfo.createUniqueAbbreviation(stringBuilder.toString(), existingItems, 3)
                    } else {
                        PlaceInfo.createUniqueAbbreviation("A", existingItems, 3)
                    }
                    dip.placeCode = abbreviation

                    // The dialog is posted 300 ms later rather than shown at once; onDestroy
                    // removes the post if the activity is destroyed first.
                    mHandler.postDelayed(
                        {
                            val bundle = Bundle()
                            bundle.putParcelable(PlaceDetailsDialog.KEY_PLACE, dip)
                            val dialog = PlaceDetailsDialog()
                            dialog.arguments = bundle
                            dialog.show(supportFragmentManager, PlaceDetailsDialog.TAG)
                        }, 300
                    )

                }
            }
            2 -> { // PlaceEditActivity

                if (resultCode == Activity.RESULT_OK && intent != null) {

                    // The index sent by the click handlers; the edited place replaces the entry at
                    // that same position.
                    val position = intent.getIntExtra(PlaceEditActivity.EXTRA_PLACE_INDEX, -1)
                    val placeToEdit =
                        intent.getParcelableExtra<Parcelable>(PlaceEditActivity.EXTRA_PLACE_TO_EDIT)
                            ?: throw IllegalArgumentException("Place to edit is mandatory")

                    mAdapter.dataSet[position] = placeToEdit as PlaceInfo
                    mAdapter.notifyDataSetChanged()

                    val sharedPrefsValue = Gson().toJson(mAdapter.items)
                    Settings.putString(R.string.preferences_key_my_places, sharedPrefsValue)
                    PlaceStorage.placeInfos = null

                }
            }

            // An OK result under code 3 checks the switch, which runs the switch listener just as
            // a user tap would.
            3 -> {
                if (resultCode == Activity.RESULT_OK) {
                    mEnableMyPlacesFunctionality.isChecked = true
                }
            }

            4 -> {
                if (resultCode == Activity.RESULT_OK) {
                    Analytics.logEvent("my_places_returned_from_buy_pro", mapOf())
                    // Recreating rebuilds the screen, so the switch is read again against the pro
                    // check after a purchase.
                    recreate()
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_places_view)
        ButterKnife.bind(this, this.window.decorView)
        mRecyclerView.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        mRecyclerView.setHasFixedSize(true)
        this.mAdapter =
            GenericAdapter(
                object : OnItemClickListener<PlaceInfo> {
                    override fun onItemClicked(
                        data: PlaceInfo,
                        holder: GenericViewHolder<PlaceInfo>,
                        view: View
                    ) {
                        // The position is found by PlaceInfo equality. The editor gets the index,
                        // the item and the other places, which are the list minus this one.
                        val position = mAdapter.items.indexOf(data)
                        val clonedItems = ArrayList(mAdapter.items)
                        clonedItems.removeAt(position)
                        startActivityForResult(
                            PlaceEditActivity.newIntent(
                                this@MyPlacesActivity,
                                position,
                                data,
                                clonedItems
                            ),
                            2
                        )
                    }
                },
                object : GenericAdapter.ViewHolderFactory<PlaceInfo> {
                    override fun create(
                        parent: ViewGroup,
                        viewType: Int
                    ): GenericViewHolder<PlaceInfo> {
                        return PlaceInfoViewHolder(
                            this@MyPlacesActivity,
                            R.layout.activity_places_one_place,
                            parent
                        )
                    }
                }
            )
        mRecyclerView.adapter = mAdapter


        // Each onChanged call hides the progress bar and toggles the list, the empty note and the
        // switch by whether the adapter is empty. With no places, the switch cannot be used.
        mAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                mLoadingProgressBar.visibility = View.GONE
                mRecyclerView.visibility =
                    if (mAdapter.isEmpty) View.INVISIBLE else View.VISIBLE
                mNoDataNoteTv.visibility =
                    if (mAdapter.isEmpty) View.VISIBLE else View.GONE
                mEnableMyPlacesFunctionality.isEnabled =
                    !mAdapter.isEmpty
            }
        })

        // Checked only when the stored flag is on and the build is pro, so a stored true on a
        // non-pro build starts unchecked.
        mEnableMyPlacesFunctionality.isChecked =
            Settings.getBoolean(R.string.preferences_key_my_places_enabled) &&
                    BuildWrapper.isProFlavor(PurchaseManager.getInstance(this))

        mOnCheckedChangeListener =
            CompoundButton.OnCheckedChangeListener { _, isChecked ->
                if (BuildWrapper.isProFlavor(PurchaseManager.getInstance(this@MyPlacesActivity))) {
                    // Turning the feature on needs permission first; turning it off skips this
                    // check.
                    if (isChecked) {
                        //Check that we have all permissions we need
                        if (!(PermissionManager.hasPermission(
                                this@MyPlacesActivity
                            ))) {
                            // Unchecking here fires this same listener again with false, which
                            // stores false and refreshes the widgets before the request below is
                            // shown.
                            mEnableMyPlacesFunctionality.isChecked = false
                            PermissionManager.showPermissionRequest(
                                this@MyPlacesActivity
                            )
                            Settings.putBoolean(
                                R.string.preferences_key_my_places_enabled,
                                false
                            )
                            return@OnCheckedChangeListener
                        }
                    }
                    Settings.putBoolean(R.string.preferences_key_my_places_enabled, isChecked)

                    // Ask all placed widgets to update themselves
                    val context: Context = this@MyPlacesActivity
                    val allAppWidgetClasses = Constants.ALL_WIDGET_CLASSES.asList()
                    Logger2.debug("Refresh all widgets called")
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    // Only widget classes with at least one placed instance get an update
                    // broadcast, and it carries their ids.
                    for (widgetClass in allAppWidgetClasses) {
                        val widgetIds = appWidgetManager.getAppWidgetIds(
                            ComponentName(context.packageName, widgetClass.name)
                        )
                        if (widgetIds.isNotEmpty()) {
                            val updateIntent = Intent(context, widgetClass)
                            updateIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
                            context.sendBroadcast(updateIntent)
                        }
                    }

                    // The logging service is started whether the switch went on or off, with the
                    // application context, on the main dispatcher inside the activity's lifecycle
                    // scope.
                    lifecycleScope.launch {
                        val appContext = this@MyPlacesActivity.applicationContext
                        withContext(Dispatchers.Main) {
                            BarometerLoggingService.start(appContext)
                        }
                    }

                } else {
                    //return back the View to the original state
                    mEnableMyPlacesFunctionality.setOnCheckedChangeListener(null)
                    // With the listener detached, this reset does not call back into the non-pro
                    // branch a second time.
                    mEnableMyPlacesFunctionality.isChecked = false
                    mEnableMyPlacesFunctionality.setOnCheckedChangeListener(
                        mOnCheckedChangeListener
                    )
                    // Returning OK under code 4 logs the event and recreates this activity.
                    startActivityForResult(
                        UpgradeActivity.newIntent(
                            this,
                            "my_places"
                        ), 4
                    )
                }
            }

        this.mEnableMyPlacesFunctionality.setOnCheckedChangeListener(mOnCheckedChangeListener)

        //Get data
        val placesAsString = Settings.getString(R.string.preferences_key_my_places)
        // A blank preference, or JSON that parses to null, gives an empty list; otherwise Gson
        // reads a list of PlaceInfo.
        val place: List<PlaceInfo> = if (placesAsString.isBlank()) {
            ArrayList()
        } else {
            Gson()
                .fromJson<List<PlaceInfo>>(
                    placesAsString,
                    object : TypeToken<List<PlaceInfo>>() {}.type
                ) ?: emptyList()
        }

        // Cleared first, so the adapter holds exactly the stored list.
        mAdapter.dataSet.clear()
        mAdapter.dataSet.addAll(place)
        mAdapter.notifyDataSetChanged()

        Analytics.logEvent("my_places_opened", mapOf())

        // The note shows only while both flags are false. Once it has been dismissed, or once the
        // places feature is enabled, it stays hidden.
        val showLocalDataNote =
            Settings.getBoolean(R.string.preferences_key_local_data_only_note_dismissed) ||
                    Settings.getBoolean(R.string.preferences_key_my_places_enabled)

        mDismissibleNote.setOnOkGotItClickedListener(
            object : DismissibleNote.OnGotItClickedListener {
                override fun onGotItClicked() {
                    Settings.putBoolean(
                        R.string.preferences_key_local_data_only_note_dismissed,
                        true
                    )
                    mDismissibleNote.visibility = View.GONE
                }
            }
        )
        mDismissibleNote.visibility = if (showLocalDataNote) View.GONE else View.VISIBLE
        // The return value is unused here; pickPlace calls it again before it opens the picker.
        checkPlayServices()
    }

    override fun onDestroy() {
        // Removes the pending dialog post so it cannot run against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
        // Clears the shared AltitudeDetector instance while holding LOCK and then INSTANCE_LOCK,
        // in that nesting order.
        synchronized(AltitudeDetector.LOCK) {
            synchronized(AltitudeDetector.INSTANCE_LOCK) {
                AltitudeDetector.instance = null
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any entry that was not granted counts as dismissed. An empty result, as from a cancelled
        // request, passes all() and is not reported.
        if (!permissions.indices.all { grantResults[it] == PackageManager.PERMISSION_GRANTED }) {
            onPermissionsDismissed(requestCode)
        }
    }

    @OnClick
    internal fun pickPlace() {
        // Opens the picker only when checkPlayServices returns true; the same key is set for both
        // the Android and the Maps settings.
        if (checkPlayServices()) {
            val apiKey = getString(R.string.maps_api_key)
            val builder = PingPlacePicker.IntentBuilder()
            builder.setAndroidApiKey(apiKey)
            builder.setMapsApiKey(apiKey)
            try {
                // Start the intent by requesting a result,
                // the onActivityResult() method will handle the result.
                startActivityForResult(builder.build(this), 1)
            } catch (e: GooglePlayServicesNotAvailableException) {
                // Rethrown as an unchecked exception, so the click ends with that exception.
                throw UnsupportedOperationException(
                    "Error working with play services",
                    e
                )
            }
        }
    }

    /**
     * Row view for one PlaceInfo; its binding class wires the views and the clicks on the row
     * container and the delete action.
     */
    inner class PlaceInfoViewHolder(context: Context, layout: Int, parent: ViewGroup) :
        GenericViewHolder<PlaceInfo>(context, layout, parent) {

        @BindView(R.id.placeContainer)
        lateinit var mPlaceContainer: ViewGroup

        @BindView(R.id.placeName)
        lateinit var mPlaceNameTv: TextView

        /**
         * Nullable because the binding looks this view up as optional; bindData skips swipe
         * binding when it is absent.
         */
        @BindView(R.id.swipeRevealLayout)
        var mSwipeRevealLayout: SwipeRevealLayout? = null

        @BindView(R.id.placeCoordinates)
        lateinit var mPlaceCoordinatesTv: TextView

        @BindView(R.id.placeRadius)
        lateinit var mPlaceRadiusTv: TextView

        init {
            ButterKnife.bind(this, itemView)
        }

        override fun bindData(data: PlaceInfo) {
            // The tag lets itemClicked read back the place shown in this row.
            this.mPlaceContainer.setTag(R.id.data, data)
            this.mPlaceNameTv.setText(data.name)
            val lat = data.latitude
            val lng = data.longitude

            val location = Location("CoordinatesFormatter")
            location.latitude = lat
            location.longitude = lng

            // The hemisphere letter comes from the sign: a latitude of -33.9 gives "S", and 0
            // gives "N". The digits come from MyCoordinatesFormatter.
            mPlaceCoordinatesTv.text = "${if (lat < 0) "S" else "N"}${MyCoordinatesFormatter.formatCoordinate(lat)} ${if (lng < 0) "W" else "E"}${
                MyCoordinatesFormatter.formatCoordinate(lng)
            }"

            val prefUnits = Settings.getString(R.string.preferences_key_units_length)
            // From 1000 m upward, metric radii are shown in whole km by integer division: 5000
            // gives "5 km" and 1500 gives "1 km", while 800 gives "800 m".
            val radiusInFormatedForm = if (prefUnits == "M") {
                val distanceMeters = data.diameterMeters
                if (distanceMeters >= 1000) {
                    "${distanceMeters / 1000} km"
                } else {
                    "$distanceMeters m"
                }
            } else {
                // Other units show miles to one decimal with US formatting, so 8046 m becomes "5.0
                // mi".
                String.format(
                    Locale.US,
                    "%.1f mi",
                    data.diameterMeters / 1609.344.toFloat()
                )
            }
            mPlaceRadiusTv.text = radiusInFormatedForm

            if (this.mSwipeRevealLayout != null) {
                mSwipeViewBinder.bind(
                    this.mSwipeRevealLayout!!,
                    data.toString()
                )
            }
        }

        @OnClick
        fun deleteRecord() {
            // Removes the entry at the holder's adapter position, then writes the remaining list
            // to preferences, as addPlace does.
            mAdapter.removeAt(this.position, true)
            mAdapter.notifyDataSetChanged()

            val items = mAdapter.items
            val sharedPrefLine = Gson().toJson(items)
            Settings.putString(R.string.preferences_key_my_places, sharedPrefLine)
            PlaceStorage.placeInfos = null
        }

        /**
         * Same edit flow as the adapter's click listener: find the index by equality, pass the
         * other places and start PlaceEditActivity with code 2.
         */
        @OnClick
        fun itemClicked() {
            val objectTag = mPlaceContainer
                .getTag(R.id.data) as PlaceInfo

            val items = mAdapter.items
            val position = items.indexOf(objectTag)

            val clonedItems = ArrayList(items)
            clonedItems.removeAt(position)

            startActivityForResult(
                PlaceEditActivity.newIntent(
                    this@MyPlacesActivity,
                    position,
                    objectTag,
                    clonedItems
                ),
                2
            )
        }

    }
}
