package net.garvotec.android.apps.barometer.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.RemoteException
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout

import java.util.Locale
import java.util.Objects

import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.uilib.view.multitoggle.MultiStateToggleButton

import base.BaseActivity

import r5.b_2
import r5.d_2
import r5.h_2

import places.PlaceInfo

import settings.Settings

import t5.e_2

import units.AltitudeFormatter
import units.Distances

class PlaceEditActivity : BaseActivity(), d_2 {
    @BindView
    lateinit var mPlacePropertiesContainer: LinearLayout

    @BindView
    lateinit var mFloatingActionButton: FloatingActionButton

    @BindView
    lateinit var mMultiStateToggleButton: MultiStateToggleButton

    @BindView
    lateinit var mPlaceCode: EditText

    @BindView
    lateinit var mPlaceCodeLayout: TextInputLayout

    @BindView
    lateinit var mPlaceName: EditText

    @BindView
    lateinit var mPlaceNameLayout: TextInputLayout

    @BindView
    lateinit var mAltitudeInput: EditText

    @BindView
    lateinit var mAltitudeInputLayout: TextInputLayout

    private var mMap: b_2? = null
    private lateinit var mPlaceInfo: PlaceInfo
    private var index = 0
    private var otherPlaces: ArrayList<PlaceInfo>? = null

    /**
     * Forcing the keyboard visible happens only when the view actually took focus.
     */
    fun focusAndShowKeyboard(view: View) {
        if (view.requestFocus()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    override fun i(map: b_2) {

        val latLng = LatLng(mPlaceInfo.latitude, mPlaceInfo.longitude)
        map.d(u4.a.U(latLng, 13f))
        mMap = map

        map.e {
            try {
                // This runs again on every radius change, so the map is cleared first; otherwise
                // the old marker and circles would pile up under the new ones.
                map.a.clear()
            } catch (e: RemoteException) {
                throw t5.g(e)
            }

            val builder = e_2()
            builder.g = mPlaceInfo.name
            builder.f = latLng
            val marker = map.a(builder)

            val circle_builder = t5.b_2()
            circle_builder.i = resources.getColor(R.color.colorMapAreaStroke)
            circle_builder.j = resources.getColor(R.color.colorMapAreaFill)
            circle_builder.h = 1f
            circle_builder.f = latLng
            // The drawn circle radius is half of the place radius, halved in integer arithmetic
            // before widening. For example, 1001 gives 500.0.
            circle_builder.g = (mPlaceInfo.radius / 2).toDouble()
            try {
                Objects.requireNonNull(map.a.w2(circle_builder), "null reference")
            } catch (e: RemoteException) {
                throw t5.g(e)
            }

            if (otherPlaces != null) {
                for (p in otherPlaces!!) {
                    val otherLatLng = LatLng(p.latitude, p.longitude)
                    // A place at exactly the same coordinates as the edited one is skipped, so the
                    // edited circle is not also painted in the "other" colours.
                    if (otherLatLng != latLng) {
                        val circle_builder2 = t5.b_2()
                        circle_builder2.i = resources.getColor(R.color.colorMapAreaStrokeOther)
                        circle_builder2.j = resources.getColor(R.color.colorMapAreaFillOther)
                        circle_builder2.h = 1f
                        circle_builder2.f = otherLatLng
                        circle_builder2.g = (p.radius / 2).toDouble()
                        try {
                            Objects.requireNonNull(map.a.w2(circle_builder2), "null reference")
                        } catch (e: RemoteException) {
                            throw t5.g(e)
                        }
                    }
                }
            }

            // Square around the place's circle, so that the whole area fits on the screen
            val circleCenter: LatLng = try {
                marker.a.K0()
            } catch (e: RemoteException) {
                throw t5.g(e)
            }
            val distance: Double = (mPlaceInfo.radius / 2).toDouble()
            // A square whose half-side equals the circle radius has its corners radius·√2 from the
            // centre. For example, a place radius of 1000 gives a circle radius of 500 and corners
            // about 707 away.
            val left: LatLng = z8.a.a(circleCenter, distance * Math.sqrt(2.0), 225.0)
            val right: LatLng = z8.a.a(circleCenter, distance * Math.sqrt(2.0), 45.0)
            val bounds = LatLngBounds(left, right)

            val boundsBuilder = LatLngBounds.a()
            val markerPosition: LatLng = try {
                marker.a.K0()
            } catch (e: RemoteException) {
                throw t5.g(e)
            }
            boundsBuilder.a(markerPosition)
            boundsBuilder.a(bounds.g)
            boundsBuilder.a(bounds.f)
            // The builder must have received at least one point. Three were added just above, so
            // this check passes here.
            u4.a.s(!boundsBuilder.c.isNaN(), "no included points")
            val includedBounds = LatLngBounds(
                LatLng(boundsBuilder.a, boundsBuilder.c),
                LatLng(boundsBuilder.b, boundsBuilder.d)
            )
            val cu = try {
                Objects.requireNonNull(u4.a.J2().T0(includedBounds, 20), "null reference")
            } catch (e: RemoteException) {
                throw t5.g(e)
            }
            try {
                map.a.m4(cu)
            } catch (e: RemoteException) {
                throw t5.g(e)
            }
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
        // Saved state takes priority over the launching extras, so edits in progress survive
        // recreation. restoreState throws IllegalArgumentException when the place extra is absent.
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
        // Hands the map over right away when the fragment's delegate exists, otherwise queues this callback
        u4.a.k("getMapAsync must be called on the main thread.")
        val mapHelper = mapFragment.f
        val mapDelegate = mapHelper.a
        if (mapDelegate != null) {
            try {
                (mapDelegate as MapFragment.a).b.y4(h_2(this))
            } catch (e: RemoteException) {
                throw t5.g(e)
            }
        } else {
            mapHelper.h.add(this)
        }
        mPlaceCode.setText(mPlaceInfo.code)
        mPlaceName.setText(mPlaceInfo.name)
        // Altitude is kept in metres and shown in feet unless the length unit is "M". For example,
        // 100 m shows as "328".
        val metters: Double = mPlaceInfo.altitude
        val settings = Settings.instance
        mAltitudeInput.setText(
            if (settings.getStringPreference(R.string.preferences_key_units_length) == "M") String.format(
                "%.0f",
                metters
            ) else String.format("%.0f", metters.toFloat() * 3.28084f)
        )
        val altitude_hint = getString(R.string.activity_edit_place_form_place_altitude)
        mAltitudeInputLayout.setHint(
            altitude_hint + " (" +
                    settings.getStringPreference(R.string.preferences_key_units_length)
                        .lowercase(Locale.getDefault()) + ")"
        )
        // Deferred so the container has been laid out; before layout its height reads 0. The top
        // margin puts the button's centre on the container's bottom edge.
        mFloatingActionButton.postDelayed(Runnable {
            val params = mFloatingActionButton.layoutParams as FrameLayout.LayoutParams
            params.topMargin = mPlacePropertiesContainer.getHeight() -
                    mFloatingActionButton.height / 2
            mFloatingActionButton.layoutParams = params
            mFloatingActionButton.visibility = View.VISIBLE
        }, 200)
        val isMeters = settings
            .getStringPreference(R.string.preferences_key_units_length) == "M"

        // Picks the largest offered radius that does not exceed the place's radius, -1 if none
        if (isMeters) {
            // Scans from the last entry down and stops at the first value not above the place
            // radius. For example, with entries 100, 200, 500 and radius 300, i ends at 1. If the
            // radius is below every entry, i ends at -1.
            val radiuses = resources.getStringArray(R.array.activity_place_edit_radiuses_meters)
            var i = radiuses.size
            while (--i >= 0) {
                if (mPlaceInfo.radius >= Distances.parseDistance(radiuses[i])) {
                    break
                }
            }
            mMultiStateToggleButton.setElements(R.array.activity_place_edit_radiuses_meters, i)
        } else {
            val radiuses = resources.getStringArray(R.array.activity_place_edit_radiuses_ft)
            var i = radiuses.size
            while (--i >= 0) {
                if (mPlaceInfo.radius >= Distances.parseDistance(radiuses[i])) {
                    break
                }
            }
            mMultiStateToggleButton.setElements(R.array.activity_place_edit_radiuses_ft, i)
        }

        // Updates the place radius and redraws the map only once the map has been handed over;
        // before that, the redraw happens when the map arrives.
        mMultiStateToggleButton.setOnValueChangedListener {
            mPlaceInfo.radius = selectedRadius
            if (mMap != null) {
                mMap!!.e {
                    i(mMap!!)
                }
            }
        }
    }

    /**
     * Parses the label of the currently selected toggle element, so the labels must stay in a form
     * Distances.parseDistance accepts.
     */
    val selectedRadius: Int
        get() {
            val selectedText: String = mMultiStateToggleButton.getTexts().get(
                mMultiStateToggleButton.getValue()
            ).toString()
            return Distances.parseDistance(selectedText)
        }

    fun restoreState(bundle: Bundle) {
        mPlaceInfo = (bundle.getParcelable<Parcelable>(EXTRA_PLACE_TO_EDIT) ?: throw IllegalArgumentException(
            "Place info has to be not null"
        )) as PlaceInfo
        // -1 when the bundle carries no index.
        index = bundle.getInt(EXTRA_PLACE_INDEX, -1)
        otherPlaces = bundle.getParcelableArrayList(EXTRA_OTHER_PLACES)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(EXTRA_PLACE_TO_EDIT, mPlaceInfo)
        outState.putInt(EXTRA_PLACE_INDEX, index)
        outState.putParcelableArrayList(EXTRA_OTHER_PLACES, otherPlaces)
    }

    @OnClick
    internal fun onSubmit() {
        val place_code = mPlaceCode.getText().toString()
        val place_name = mPlaceName.getText().toString()
        var placeNameInvalid = false
        val place_name_truncated = mPlaceName.getText().toString().trim { it <= ' ' }
        val pn = getString(R.string.activity_edit_place_form_place_name)
        // Fields are checked in order (name, code, altitude), and the method returns at the first
        // invalid one, so at most one field shows a new error per submit.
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
        // This requires otherPlaces to be present; newIntent always puts a list. The edited place
        // is not in that list (see newIntent), so it cannot match itself.
        val placeWithDuplicateCode = otherPlaces!!.firstOrNull { p -> p.code == place_code_truncated }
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
        val settings = Settings.instance

        var altitudeInvalid = false
        val altitude_string = mAltitudeInput.getText().toString().trim { it <= ' ' }
        val pa = getString(R.string.activity_edit_place_form_place_altitude)
        // Text that does not parse becomes -1.0, which the range check below rejects. In feet
        // mode, the input is converted to metres before checking. For example, 29029 ft gives
        // about 8848 m.
        val altitude = try {
            if (settings.getStringPreference(R.string.preferences_key_units_length)
                == "M"
            ) java.lang.Double.parseDouble(altitude_string) else (java.lang.Float.parseFloat(
                altitude_string
            ) / 3.28084f).toDouble()
        } catch (t: Throwable) {
            -1.0
        }
        // Empty input is tested before the range, so it gets the "can't be empty" message instead
        // of the range one.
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
        } else {
            mAltitudeInputLayout.isErrorEnabled = false
        }
        if (altitudeInvalid) {
            return
        }
        mPlaceInfo.updateCode(place_code)
        mPlaceInfo.name = place_name
        mPlaceInfo.radius = selectedRadius

        // The stored altitude is always in metres, using the same conversion as the validation
        // above.
        mPlaceInfo.altitude =
            if ((settings.getStringPreference(R.string.preferences_key_units_length)
                        == "M")
            ) mAltitudeInput.getText().toString().toDouble() else (mAltitudeInput.getText()
                .toString().toFloat() / 3.28084f).toDouble()

        // The launching intent is reused as the result, so the caller gets back the index it
        // passed in along with the updated place.
        val dataIntent: Intent = getIntent()
        dataIntent.putExtra(EXTRA_PLACE_INDEX, index)
        dataIntent.putExtra(EXTRA_PLACE_TO_EDIT, mPlaceInfo)
        setResult(RESULT_OK, dataIntent)
        finish()
    }

    companion object {
        /**
         * Keys are prefixed with the class name so they cannot collide with other extras on the
         * same intent.
         */
        val EXTRA_PREFIX = PlaceEditActivity::class.java.name + ".extra."
        val EXTRA_PLACE_TO_EDIT = PlaceEditActivity.EXTRA_PREFIX + "PLACE_TO_EDIT"
        val EXTRA_PLACE_INDEX = PlaceEditActivity.EXTRA_PREFIX + "PLACE_INDEX"
        val EXTRA_OTHER_PLACES = PlaceEditActivity.EXTRA_PREFIX + "OTHER_PLACES"

        fun newIntent(
            context: Context, placeIndex: Int, placeInfoToEdit: PlaceInfo?,
            otherPlaces: Collection<PlaceInfo>
        ): Intent {
            // Relies on PlaceInfo equality. Keeping the edited place out of this list is what
            // stops the duplicate-code check from rejecting an unchanged code. A null place passes
            // this check but later fails in restoreState.
            if (otherPlaces.contains(placeInfoToEdit)) {
                eh.a.d.a("Trying to create new intent: otherPlaces=%s, placeInfoToEdit=%s", otherPlaces, placeInfoToEdit)
                throw AssertionError("Other places can't contain place to edit")
            }
            val intent = Intent(context, PlaceEditActivity::class.java)
            intent.putExtra(PlaceEditActivity.EXTRA_PLACE_TO_EDIT, placeInfoToEdit)
            intent.putExtra(PlaceEditActivity.EXTRA_PLACE_INDEX, placeIndex)
            // Copied into an ArrayList because the extra is read back with getParcelableArrayList.
            intent.putExtra(PlaceEditActivity.EXTRA_OTHER_PLACES, ArrayList(otherPlaces))
            return intent
        }
    }
}
