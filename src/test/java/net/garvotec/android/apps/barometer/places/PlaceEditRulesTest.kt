/*
 * Drives the place editor through Robolectric and checks how it validates and saves a place. Each
 * test opens the editor with open, which passes index 3 and a place. It then calls submit, which
 * types into one field, clicks the save button and reads back the errors shown under the name,
 * code and altitude fields. A failed check leaves the screen open with its errors, while a passing
 * one finishes with RESULT_OK and a result intent holding the index and the edited PlaceInfo. The
 * length unit is written to Settings before open, because the altitude is shown and bounded in
 * that unit.
 */
package net.garvotec.android.apps.barometer.places

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.PlaceEditActivity
import net.garvotec.android.apps.barometer.model.PlaceInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settings.Settings

/** The place form's bounds: name 1–50, code 1–6, altitude 0–8848 m, entered in the user's unit. */
@RunWith(RobolectricTestRunner::class)
class PlaceEditRulesTest {
    /**
     * The fifth argument comes back as diameterMeters, and the sixth is the altitude in metres:
     * 100 m shows as 328 ft, since 100 × 3.28084 ≈ 328.08.
     */
    private val place = PlaceInfo("Brno", "BRN", 49.19, 16.6, 8046, 100.0)

    /**
     * Runs whatever is still queued on the main looper once each test has ended.
     */
    @After
    fun enableDebouncedClicks() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() takes the activity through create, start and resume, so its views exist when the
     * test looks them up; index 3 is the value later read back from EXTRA_PLACE_INDEX.
     */
    private fun open(place: PlaceInfo = this.place): PlaceEditActivity = Robolectric.buildActivity(
        PlaceEditActivity::class.java, PlaceEditActivity.newIntent(RuntimeEnvironment.getApplication(), 3, place, emptyList())
    ).setup().get()

    /** Fills a field, submits, and answers the error each of the three fields shows. */
    private fun PlaceEditActivity.submit(field: Int, text: String): List<String?> {
        findViewById<EditText>(field).setText(text)
        findViewById<View>(R.id.fab).performClick()
        // Idling the main looper after the click runs anything the click posted, so the errors and
        // result read next reflect this submit.
        shadowOf(Looper.getMainLooper()).idle()
        // The list is always in name, code, altitude order, so [0], [1] and [2] pick those fields;
        // null means the field shows no error.
        return listOf(R.id.activity_edit_place_form_place_name, R.id.activity_edit_place_form_place_code,
            R.id.activity_edit_place_form_place_altitude).map { findViewById<TextInputLayout>(it).error?.toString() }
    }

    @Test
    fun fieldBoundsAreCheckedInOrder() {
        Settings.putString(R.string.preferences_key_units_length, "M")
        val editor = open()
        val name = R.id.activity_edit_place_form_place_name_et
        val code = R.id.activity_edit_place_form_place_code_et
        val altitude = R.id.activity_edit_place_form_place_altitude_et
        // The altitude is made invalid first, so once the name passes, the altitude error shows
        // that checking moved past the name.
        editor.findViewById<EditText>(altitude).setText("8849")
        // Two spaces count as empty, so the name is checked after trimming.
        assertEquals("Place name can't be empty", editor.submit(name, "  ")[0])
        assertEquals("Place name can't be longer than 50 characters", editor.submit(name, "x".repeat(51))[0])
        // a valid name of 50 passes on to the altitude; the check stops at the first invalid field
        assertEquals(listOf(null, null, "Altitude must be between 0 m and 8848 m"), editor.submit(name, "x".repeat(50)))
        // The name now holds 50 characters and passes, so the code's own errors are the ones under
        // test.
        assertEquals("Code can't be empty", editor.submit(code, "")[1])
        assertEquals("Code can't be longer than 6 characters", editor.submit(code, "ABCDEFG")[1])
        // Six characters is the inclusive upper bound for the code.
        assertEquals(null, editor.submit(code, "ABCDEF")[1])
        assertEquals("Altitude must be between 0 m and 8848 m", editor.submit(altitude, "-1")[2])
        // An empty altitude gets its own message, distinct from the range one.
        assertEquals("Altitude can't be empty", editor.submit(altitude, "")[2])
        // Every failed submit above has left the editor open.
        assertFalse(editor.isFinishing)
        // 8848 m is the inclusive upper bound, so with all three fields valid the editor returns
        // RESULT_OK.
        editor.submit(altitude, "8848")
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
    }

    @Test
    fun inFeetTheAltitudeIsShownAndEnteredInFeetAndStoredInMeters() {
        Settings.putString(R.string.preferences_key_units_length, "FT")
        val editor = open()
        val altitude = R.id.activity_edit_place_form_place_altitude_et
        // The 100 m altitude is shown in feet and rounded: 328.08 becomes 328.
        assertEquals("328", editor.findViewById<EditText>(altitude).text.toString())
        // 29030 ft is about 8848.34 m, above the limit, and the message states both limits in
        // feet.
        assertEquals("Altitude must be between 0 ft and 29029 ft", editor.submit(altitude, "29030")[2])
        // the bound shown is rounded: 29029 ft is 8848.04 m
        assertEquals("Altitude must be between 0 ft and 29029 ft", editor.submit(altitude, "29029")[2])
        // 29028 ft is about 8847.73 m, inside the limit, so no field shows an error and the place
        // is saved.
        assertEquals(listOf<String?>(null, null, null), editor.submit(altitude, "29028"))

        val result = shadowOf(editor).resultIntent
        // The index given in open comes back unchanged with the result.
        assertEquals(3, result.getIntExtra(PlaceEditActivity.EXTRA_PLACE_INDEX, -1))
        val saved = result.getParcelableExtra<PlaceInfo>(PlaceEditActivity.EXTRA_PLACE_TO_EDIT)!!
        // Stored in metres: 29028 × 0.3048 = 8847.73, within the 0.01 tolerance.
        assertEquals(8847.74, saved.altitudeMeters, 0.01)
        // the default 8046 m is the "5 mi" choice, so a plain save keeps it
        assertEquals(8046, saved.diameterMeters)
        // The range error shown by the earlier submit is cleared once the value passes.
        assertNull(editor.findViewById<TextInputLayout>(R.id.activity_edit_place_form_place_altitude).error)
    }

    @Test
    fun theCodeIsStoredAsChecked() {
        // " ABCDEF " passes the 6-character check trimmed, and is stored so
        val editor = open()
        // Only the code is changed; the other fields keep the values the place was opened with.
        editor.submit(R.id.activity_edit_place_form_place_code_et, " ABCDEF ")
        val saved = shadowOf(editor).resultIntent.getParcelableExtra<PlaceInfo>(PlaceEditActivity.EXTRA_PLACE_TO_EDIT)!!
        assertEquals("ABCDEF", saved.placeCode)
    }

    @Test
    fun aSizeBelowEveryChoiceIsKept() {
        // 152 m was saved as "500 ft"; in metres it is below every choice, so none is selected
        Settings.putString(R.string.preferences_key_units_length, "M")
        // Same place as the default one, except for a 152 m diameter.
        val editor = open(PlaceInfo("Brno", "BRN", 49.19, 16.6, 152, 100.0))
        // Only the altitude is edited, so the diameter must come back exactly as it went in.
        editor.submit(R.id.activity_edit_place_form_place_altitude_et, "100")
        val saved = shadowOf(editor).resultIntent.getParcelableExtra<PlaceInfo>(PlaceEditActivity.EXTRA_PLACE_TO_EDIT)!!
        assertEquals(152, saved.diameterMeters)
    }
}
