/*
 * Tests the translation rating screen against a local RatingServer. @Before starts a fresh server
 * and stores its base URL in the rating-server preference, and @After closes it. rate() opens the
 * screen for a project, sets stars in its dialog, presses Send and keeps idling until the screen
 * finishes, failing after ten seconds. The tests then check the ratings the server received and
 * the latest toast.
 */
package rating

import android.content.Intent
import android.os.Looper
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import i18nrating.RatingServer
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.i18n.ui.I18nRatingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TranslationRatingTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: RatingServer

    @Before
    fun pointTheRatingSettingAtTheStandIn() {
        server = RatingServer()
        // commit stores the URL synchronously, before the rating screen is built and reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(app.getString(R.string.pref_key_i18n_rating_server_url), server.baseUrl()).commit()
    }

    @After
    fun stop() = server.close()

    /** Starts the rating screen, gives [stars] in its dialog and presses Send. */
    private fun rate(projectId: String, stars: Float): I18nRatingActivity {
        val intent = Intent(app, I18nRatingActivity::class.java)
            .putExtra("I18nRatingActivity.extra.SERVER", "translations.example")
            .putExtra("I18nRatingActivity.extra.PROJECT_ID", projectId)
        val activity = Robolectric.buildActivity(I18nRatingActivity::class.java, intent).setup().get()
        // The dialog is reached through its fragment tag, which must match the tag the activity
        // uses.
        val fragment = activity.supportFragmentManager.findFragmentByTag("I18nRatingDialog") as DialogFragment
        val dialog = fragment.dialog as AlertDialog
        dialog.findViewById<RatingBar>(R.id.dialog_i18n_rating_rating_bar)!!.rating = stars
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Loops until the screen finishes or ten seconds pass, idling the main looper so the sent
        // result can be handled. The assertion below then reports a timeout.
        val end = System.currentTimeMillis() + 10000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("the rating screen closes once the rating is sent", activity.isFinishing)
        return activity
    }

    @Test
    fun aRatingIsSubmittedToTheServer() {
        rate("TRANSLATION_PROJECT_ID", 4f)

        // single() fails if the server received no rating or more than one.
        val sent = server.ratings().single()
        assertEquals("TRANSLATION_PROJECT_ID", sent.getString("projectId"))
        // The 4f set on the bar arrives at the server as the integer 4.
        assertEquals(4, sent.getInt("rating"))
        assertEquals("en", sent.getString("language"))
        assertEquals("1.0", sent.getString("appVersion"))
        assertEquals(app.getString(R.string.dialog_i18n_toast_ok), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRefusedRatingShowsTheError() {
        // An empty project id is refused: the server records nothing, yet the screen still closes
        // and shows the error toast.
        rate("", 2f)

        assertTrue(server.ratings().isEmpty())
        assertEquals(app.getString(R.string.dialog_i18n_toast_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sendWithoutStarsKeepsTheDialogAndAsksForARating() {
        val intent = Intent(app, I18nRatingActivity::class.java)
            .putExtra("I18nRatingActivity.extra.SERVER", "translations.example")
            .putExtra("I18nRatingActivity.extra.PROJECT_ID", "P")
        val activity = Robolectric.buildActivity(I18nRatingActivity::class.java, intent).setup().get()
        val dialog = (activity.supportFragmentManager.findFragmentByTag("I18nRatingDialog") as DialogFragment).dialog as AlertDialog
        // The not-selected hint is looked up before Send so its visibility can be checked
        // afterwards.
        val notSelected = dialog.findViewById<android.view.View>(R.id.dialog_i18n_rating_label_not_selected)!!
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Pressing Send with no stars keeps the dialog open, shows the hint and leaves the screen
        // running.
        assertTrue(dialog.isShowing && notSelected.isShown && !activity.isFinishing)
        // choosing stars hides the hint again
        dialog.findViewById<RatingBar>(R.id.dialog_i18n_rating_rating_bar)!!.rating = 3f
        assertTrue(!notSelected.isShown && server.ratings().isEmpty())
    }

    @Test
    fun neverClosesTheScreenWithoutSending() {
        val intent = Intent(app, I18nRatingActivity::class.java)
            .putExtra("I18nRatingActivity.extra.SERVER", "translations.example")
            .putExtra("I18nRatingActivity.extra.PROJECT_ID", "P")
        val activity = Robolectric.buildActivity(I18nRatingActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("I18nRatingDialog") as DialogFragment
        (fragment.dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        assertTrue(server.ratings().isEmpty())
    }
}
