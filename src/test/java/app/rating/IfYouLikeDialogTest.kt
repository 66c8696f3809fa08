/*
 * Clicks each button of IfYouLikeDialogFragment, each on a fresh activity, and checks what the
 * click leaves behind: the store intent and the long value in the FiSta preferences.
 */
package app.rating

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import net.garvotec.android.apps.barometer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IfYouLikeDialogTest {
    /**
     * Shows the dialog, idles the main looper so that it is attached, clicks the given button and
     * idles again so the click's work has run; the activity is returned for its started intents
     * and preferences.
     */
    private fun show(button: Int): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        IfYouLikeDialogFragment().show(activity.supportFragmentManager, "if_you_like")
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag("if_you_like") as IfYouLikeDialogFragment
        (fragment.dialog as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun stopFlag(activity: AppCompatActivity) =
        activity.getSharedPreferences("FiSta", Context.MODE_PRIVATE).getLong("hjdsfhkhdsx", 0L)

    @Test
    fun okOpensTheStorePageAndNeverStopsThePrompt() {
        val rated = show(AlertDialog.BUTTON_POSITIVE)
        val store = shadowOf(rated).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=" + rated.packageName), store.data)
        assertEquals(9223372031670775807L, stopFlag(rated))

        assertEquals(9223372031670775807L, stopFlag(show(AlertDialog.BUTTON_NEGATIVE)))
        // The two clicks before wrote the value into the same application-wide preferences file,
        // so the neutral button's click must remove the key.
        assertFalse(show(AlertDialog.BUTTON_NEUTRAL).getSharedPreferences("FiSta", Context.MODE_PRIVATE).contains("hjdsfhkhdsx"))
    }
}
