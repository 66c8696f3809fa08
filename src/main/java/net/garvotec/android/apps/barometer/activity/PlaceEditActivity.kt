/*
 * Edits one stored place: its code, name, altitude and area size, with a map showing the place's
 * circle among the circles of the other places. The place, its index and the other places come in
 * as extras from newIntent, or from the saved state after recreation, and restoreState must run
 * before the map callback or the form fill read mPlaceInfo. Moving the size toggle rewrites the
 * diameter and redraws the map. Submitting checks the fields in order, writes them into the place
 * and returns it with its index as the activity result.
 */
package net.garvotec.android.apps.barometer.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.SphericalUtil
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout

import java.util.Locale
import java.util.Objects

import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.uilib.view.multitoggle.MultiStateToggleButton

import net.garvotec.android.apps.barometer.model.PlaceInfo

import settings.Settings

import timber.log.Timber

import units.AltitudeFormatter
import units.Distances

class PlaceEditActivity : BaseActivity(), OnMapReadyCallback {
    @BindView(R.id.placePropertiesContainer)
    lateinit var mPlacePropertiesContainer: LinearLayout

    @BindView(R.id.fab)
    lateinit var mFloatingActionButton: FloatingActionButton

    @BindView(R.id.mstb_multi_id)
    lateinit var mMultiStateToggleButton: MultiStateToggleButton

    @BindView(R.id.activity_edit_place_form_place_code_et)
    lateinit var mPlaceCode: EditText

    @BindView(R.id.activity_edit_place_form_place_code)
    lateinit var mPlaceCodeLayout: TextInputLayout

    @BindView(R.id.activity_edit_place_form_place_name_et)
    lateinit var mPlaceName: EditText

    @BindView(R.id.activity_edit_place_form_place_name)
    lateinit var mPlaceNameLayout: TextInputLayout

    @BindView(R.id.activity_edit_place_form_place_altitude_et)
    lateinit var mAltitudeInput: EditText

    @BindView(R.id.activity_edit_place_form_place_altitude)
    lateinit var mAltitudeInputLayout: TextInputLayout

    /**
     * Stays null until onMapReady runs; the size toggle listener uses it to tell whether there is
     * a map to redraw.
     */
    private var mMap: GoogleMap? = null
    private lateinit var mPlaceInfo: PlaceInfo
    /**
     * Index of the place in the caller's list, handed back unchanged in the result; restoreState
     * defaults it to -1.
     */
    private var index = 0
    /**
     * The places compared against for drawing and for the code uniqueness check; may be null if
     * the bundle lacked them.
     */
    private var otherPlaces: ArrayList<PlaceInfo>? = null

    fun focusAndShowKeyboard(view: View) {
        // The soft input mode is changed only when the view actually took focus.
        if (view.requestFocus()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    override fun onMapReady(map: GoogleMap) {

        val latLng = LatLng(mPlaceInfo.latitude, mPlaceInfo.longitude)
        // Initial view at zoom 13 on the place; the load callback below replaces it with a view
        // fitted to the place's area.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13f))
        mMap = map

        map.setOnMapLoadedCallback {
            // Clearing first lets this callback run again after a size change without stacking old
            // marker and circles.
            map.clear()

            val builder = MarkerOptions()
            builder.title(mPlaceInfo.name)
            builder.position(latLng)
            val marker = map.addMarker(builder)

            val circle_builder = CircleOptions()
            circle_builder.strokeColor(resources.getColor(R.color.colorMapAreaStroke))
            circle_builder.fillColor(resources.getColor(R.color.colorMapAreaFill))
            circle_builder.strokeWidth(1f)
            circle_builder.center(latLng)
            // The stored value is a diameter, so the circle takes half of it; a diameter of 255
            // gives a radius of 127 after integer division.
            circle_builder.radius((mPlaceInfo.diameterMeters / 2).toDouble())
            Objects.requireNonNull(map.addCircle(circle_builder), "null reference")

            if (otherPlaces != null) {
                for (p in otherPlaces!!) {
                    val otherLatLng = LatLng(p.latitude, p.longitude)
                    // Skips any place whose coordinates equal the edited place, so the place's own
                    // circle is not overdrawn in the other colours.
                    if (otherLatLng != latLng) {
                        val circle_builder2 = CircleOptions()
                        circle_builder2.strokeColor(resources.getColor(R.color.colorMapAreaStrokeOther))
                        circle_builder2.fillColor(resources.getColor(R.color.colorMapAreaFillOther))
                        circle_builder2.strokeWidth(1f)
                        circle_builder2.center(otherLatLng)
                        circle_builder2.radius((p.diameterMeters / 2).toDouble())
                        Objects.requireNonNull(map.addCircle(circle_builder2), "null reference")
                    }
                }
            }

            // Square around the place's circle, so that the whole area fits on the screen
            val circleCenter: LatLng = marker.position
            val distance: Double = (mPlaceInfo.diameterMeters / 2).toDouble()
            // Going r times the square root of 2 along a diagonal lands r south and r west of the
            // centre (225°) or r north and r east (45°), the corners of the square around the
            // circle; a 1000 m diameter gives an offset of about 707 m.
            val left: LatLng = SphericalUtil.computeOffset(circleCenter, distance * Math.sqrt(2.0), 225.0)
            val right: LatLng = SphericalUtil.computeOffset(circleCenter, distance * Math.sqrt(2.0), 45.0)
            val bounds = LatLngBounds(left, right)

            val boundsBuilder = LatLngBounds.Builder()
            boundsBuilder.include(marker.position)
            boundsBuilder.include(bounds.northeast)
            boundsBuilder.include(bounds.southwest)
            // The builder must have received at least one point. Three were added just above, so
            // its check passes here.
            val includedBounds = boundsBuilder.build()
            // The 20 is padding in pixels between the fitted area and the map edges.
            val cu = Objects.requireNonNull(CameraUpdateFactory.newLatLngBounds(includedBounds, 20), "null reference")
            map.moveCamera(cu)
        }
    }

    override fun getScreenName(): String {
        return "Place Edit Activity"
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_edit)
        ButterKnife.bind(this, getWindow().getDecorView())
        val intent = getIntent()
        // Saved state takes precedence over the launching intent, so edits made before recreation
        // are kept.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState)
        } else if (intent != null) {
            val extras = intent.getExtras()
            if (extras != null) {
                restoreState(extras)
            }
        } else {
            throw AssertionError("Intent/savedInstanceState does not contain place info.")
        }
        val mapFragment: MapFragment = getFragmentManager().findFragmentById(R.id.map) as MapFragment
        // Hands the map over right away when the fragment's map exists, otherwise queues this callback
        mapFragment.getMapAsync(this)
        mPlaceCode.setText(mPlaceInfo.placeCode)
        mPlaceName.setText(mPlaceInfo.name)
        // The altitude is stored in meters; for a non-meter length setting it is shown in feet, so
        // 300 m is shown as 984.
        val metters: Double = mPlaceInfo.altitudeMeters
        val settings = Settings
        mAltitudeInput.setText(
            if (settings.getString(R.string.preferences_key_units_length) == "M") String.format(
                "%.0f",
                metters
            ) else String.format("%.0f", metters.toFloat() * 3.28084f)
        )
        val altitude_hint = getString(R.string.activity_edit_place_form_place_altitude)
        // The unit setting's value, lowercased, is appended to the hint, e.g. "(m)".
        mAltitudeInputLayout.setHint(
            altitude_hint + " (" +
                    settings.getString(R.string.preferences_key_units_length)
                        .lowercase(Locale.getDefault()) + ")"
        )
        // Delayed so the container has been laid out and has a height; the margin makes the button
        // straddle the container's bottom edge, e.g. a 400 px container and a 112 px button give a
        // margin of 344.
        mFloatingActionButton.postDelayed(Runnable {
            val params = mFloatingActionButton.layoutParams as FrameLayout.LayoutParams
            params.topMargin = mPlacePropertiesContainer.getHeight() -
                    mFloatingActionButton.height / 2
            mFloatingActionButton.layoutParams = params
            mFloatingActionButton.visibility = View.VISIBLE
        }, 200)
        val isMeters = settings
            .getString(R.string.preferences_key_units_length) == "M"

        // Picks the largest offered radius that does not exceed the place's radius, -1 if none
        if (isMeters) {
            val radiuses = resources.getStringArray(R.array.activity_place_edit_radiuses_meters)
            // Starting at size and predecrementing walks the choices from last to first; with
            // choices parsing to 100, 250 and 500 and a diameter of 300 the loop stops at index 1,
            // and if every choice exceeds the diameter it ends at -1.
            var i = radiuses.size
            while (--i >= 0) {
                if (mPlaceInfo.diameterMeters >= Distances.parseDistance(radiuses[i])) {
                    break
                }
            }
            mMultiStateToggleButton.setElements(R.array.activity_place_edit_radiuses_meters, i)
        } else {
            val radiuses = resources.getStringArray(R.array.activity_place_edit_radiuses_ft)
            var i = radiuses.size
            while (--i >= 0) {
                if (mPlaceInfo.diameterMeters >= Distances.parseDistance(radiuses[i])) {
                    break
                }
            }
            mMultiStateToggleButton.setElements(R.array.activity_place_edit_radiuses_ft, i)
        }

        // A new choice overwrites the diameter at once, before submit, and registers a load
        // callback that reruns onMapReady to redraw and refit the circles.
        mMultiStateToggleButton.setOnValueChangedListener {
            mPlaceInfo.diameterMeters = selectedRadius
            if (mMap != null) {
                mMap!!.setOnMapLoadedCallback {
                    onMapReady(mMap!!)
                }
            }
        }
    }

    /**
     * Parses the label of the toggle's current choice; the caller has to make sure a choice is
     * selected, since its index is used directly.
     */
    val selectedRadius: Int
        get() {
            val selectedText: String = mMultiStateToggleButton.getTexts().get(
                mMultiStateToggleButton.getValue()
            ).toString()
            return Distances.parseDistance(selectedText)
        }

    fun restoreState(bundle: Bundle) {
        // A missing place fails here with IllegalArgumentException; the cast expects the
        // parcelable to be a PlaceInfo.
        mPlaceInfo = (bundle.getParcelable<Parcelable>(EXTRA_PLACE_TO_EDIT) ?: throw IllegalArgumentException(
            "Place info has to be not null"
        )) as PlaceInfo
        index = bundle.getInt(EXTRA_PLACE_INDEX, -1)
        otherPlaces = bundle.getParcelableArrayList(EXTRA_OTHER_PLACES)
    }

    /**
     * Writes the same keys restoreState reads, so one method serves both saved state and intent
     * extras.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(EXTRA_PLACE_TO_EDIT, mPlaceInfo)
        outState.putInt(EXTRA_PLACE_INDEX, index)
        outState.putParcelableArrayList(EXTRA_OTHER_PLACES, otherPlaces)
    }

    /**
     * Checks name, then code, then altitude, and returns at the first field group that fails, so
     * only that field gets a new error while later fields keep their previous error state.
     */
    @OnClick
    internal fun onSubmit() {
        // The name is checked trimmed but stored as typed, surrounding whitespace included.
        val place_name = mPlaceName.getText().toString()
        var placeNameInvalid = false
        val place_name_truncated = mPlaceName.getText().toString().trim { it <= ' ' }
        val pn = getString(R.string.activity_edit_place_form_place_name)
        // A trimmed name has to be 1 to 50 characters long.
        if (place_name_truncated.isEmpty()) {
            placeNameInvalid = true
            mPlaceNameLayout.setError(getString(R.string.activity_my_places_error_cant_be_empty, pn))
            focusAndShowKeyboard(mPlaceName)
        } else if (place_name_truncated.length > 50) {
            placeNameInvalid = true
            mPlaceNameLayout.setError(
                getString(R.string.activity_my_places_error_too_long, pn, 50)
            )
            focusAndShowKeyboard(mPlaceName)
        } else {
            mPlaceNameLayout.setErrorEnabled(false)
        }
        if (placeNameInvalid) {
            return
        }
        var placeCodeIsInvalid = false
        val place_code_truncated = mPlaceCode.getText().toString().trim { it <= ' ' }
        val pc = getString(R.string.activity_edit_place_form_place_code_short)
        // Needs otherPlaces to have been restored; since the place being edited is kept out of
        // that list, keeping its own code does not count as a duplicate.
        val placeWithDuplicateCode = otherPlaces!!.firstOrNull { p -> p.placeCode == place_code_truncated }
        // A trimmed code has to be 1 to 6 characters long and must differ from every other place's
        // code.
        if (place_code_truncated.isEmpty()) {
            placeCodeIsInvalid = true
            mPlaceCodeLayout.setError(getString(R.string.activity_my_places_error_cant_be_empty, pc))
            focusAndShowKeyboard(mPlaceCode)
        } else if (place_code_truncated.length > 6) {
            placeCodeIsInvalid = true
            mPlaceCodeLayout.setError(
                getString(R.string.activity_my_places_error_too_long, pc, 6)
            )
            focusAndShowKeyboard(mPlaceCode)
        } else if (placeWithDuplicateCode != null) {
            placeCodeIsInvalid = true
            mPlaceCodeLayout.setError(
                getString(
                    R.string.activity_my_places_place_code_has_to_be_unique,
                    placeWithDuplicateCode.name
                )
            )
            focusAndShowKeyboard(mPlaceCode)
        } else {
            mPlaceCodeLayout.setErrorEnabled(false)
        }
        if (placeCodeIsInvalid) {
            return
        }
        val settings = Settings

        var altitudeInvalid = false
        val altitude_string = mAltitudeInput.getText().toString().trim { it <= ' ' }
        val pa = getString(R.string.activity_edit_place_form_place_altitude)
        // Feet are converted to meters by dividing by 3.28084, so 1000 ft becomes about 304.8 m;
        // unparsable text becomes -1.0, which the range check below rejects.
        val altitude = try {
            if (settings.getString(R.string.preferences_key_units_length)
                == "M"
            ) java.lang.Double.parseDouble(altitude_string) else (java.lang.Float.parseFloat(
                altitude_string
            ) / 3.28084f).toDouble()
        } catch (t: Throwable) {
            -1.0
        }
        if (altitude_string.isEmpty()) {
            altitudeInvalid = true
            mAltitudeInputLayout.error =
                getString(R.string.activity_my_places_error_cant_be_empty, pa)
            focusAndShowKeyboard(mAltitudeInput)
        } else if (altitude < 0 || altitude > 8848) {
            altitudeInvalid = true
            mAltitudeInputLayout.error = getString(
                R.string.activity_my_places_error_range,
                pa,
                AltitudeFormatter.format(this, 0f),
                AltitudeFormatter.format(this, 8848f)
            )
            focusAndShowKeyboard(mAltitudeInput)
        } else {
            mAltitudeInputLayout.isErrorEnabled = false
        }
        if (altitudeInvalid) {
            return
        }
        mPlaceInfo.placeCode = place_code_truncated
        mPlaceInfo.name = place_name
        // With no size choice selected (a size below every choice) the place keeps its stored size.
        if (mMultiStateToggleButton.getValue() >= 0) mPlaceInfo.diameterMeters = selectedRadius

        // Parses the altitude text again with the same unit rule; the checks above have already
        // accepted it.
        mPlaceInfo.altitudeMeters =
            if ((settings.getString(R.string.preferences_key_units_length)
                        == "M")
            ) mAltitudeInput.getText().toString().toDouble() else (mAltitudeInput.getText()
                .toString().toFloat() / 3.28084f).toDouble()

        // The launching intent is returned with the place and index extras overwritten, so it
        // still carries the other places extra.
        val dataIntent: Intent = getIntent()
        dataIntent.putExtra(EXTRA_PLACE_INDEX, index)
        dataIntent.putExtra(EXTRA_PLACE_TO_EDIT, mPlaceInfo)
        setResult(RESULT_OK, dataIntent)
        finish()
    }

    companion object {
        /**
         * Prefixing with the class name keeps these extra keys apart from keys of other components
         * sharing a bundle.
         */
        val EXTRA_PREFIX = PlaceEditActivity::class.java.name + ".extra."
        val EXTRA_PLACE_TO_EDIT = PlaceEditActivity.EXTRA_PREFIX + "PLACE_TO_EDIT"
        val EXTRA_PLACE_INDEX = PlaceEditActivity.EXTRA_PREFIX + "PLACE_INDEX"
        val EXTRA_OTHER_PLACES = PlaceEditActivity.EXTRA_PREFIX + "OTHER_PLACES"

        fun newIntent(
            context: Context, placeIndex: Int, placeInfoToEdit: PlaceInfo?,
            otherPlaces: Collection<PlaceInfo>
        ): Intent {
            // Membership uses PlaceInfo equality, so an equal copy of the edited place in the list
            // is refused as well; the check keeps the duplicate code test in onSubmit from
            // matching the place against itself.
            if (otherPlaces.contains(placeInfoToEdit)) {
                Timber.e("Trying to create new intent: otherPlaces=%s, placeInfoToEdit=%s", otherPlaces, placeInfoToEdit)
                throw AssertionError("Other places can't contain place to edit")
            }
            val intent = Intent(context, PlaceEditActivity::class.java)
            intent.putExtra(PlaceEditActivity.EXTRA_PLACE_TO_EDIT, placeInfoToEdit)
            intent.putExtra(PlaceEditActivity.EXTRA_PLACE_INDEX, placeIndex)
            // Copied into an ArrayList because the bundle stores parcelable lists only in that
            // type, and the activity reads it back as one.
            intent.putExtra(PlaceEditActivity.EXTRA_OTHER_PLACES, ArrayList(otherPlaces))
            return intent
        }
    }
}
