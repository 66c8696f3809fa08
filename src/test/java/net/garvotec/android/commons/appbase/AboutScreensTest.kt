/*
 * Checks the shared app screens: about, send log, exit reasons and licence issue. @Before stores a
 * crash report id in the "CrashlyticsIdUtils" preferences, so each screen can be checked for
 * showing, copying or mailing that id. @After forgets the screens opened during the test. Screens
 * that send mail are verified through sentMail, which takes the chooser they started and returns
 * the send intent wrapped inside it.
 */
package net.garvotec.android.commons.appbase

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.MainActivity
import net.garvotec.android.commons.appbase.activity.LiVeActivity
import net.garvotec.android.commons.appbase.activity.abouttheapp.AboutTheAppActivity
import net.garvotec.android.commons.appbase.activity.sendlog.SendLogActivity
import net.garvotec.android.commons.appbase.activity.terminationreason.ExitReasonsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivityManager
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import testsupport.forgetOpenScreens

@RunWith(RobolectricTestRunner::class)
class AboutScreensTest {
    /**
     * JUnit makes a new instance for each test, so this is read once per test.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun crashReportId() {
        // commit writes synchronously, so the id is stored before any screen starts and reads it.
        app.getSharedPreferences("CrashlyticsIdUtils", Context.MODE_PRIVATE).edit()
            .putString("KEY_CRASHLYTICS_ID", "id-4711").commit()
    }

    /** The e-mail inside the chooser the screen started. */
    private fun sentMail(activity: android.app.Activity): Intent {
        // nextStartedActivity removes the intent it returns. Calling sentMail twice therefore
        // reads two successive sends, which the send-log test relies on.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals(listOf("feedback@mail.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        return mail
    }

    @After
    fun closeScreens() = forgetOpenScreens()

    @Test
    fun aboutFromTheMainMenuShowsVersionAndLibrariesAndCopiesTheCrashReportId() {
        // The about screen is opened through the main menu so that it receives the launch intent
        // the menu builds; it fails without that intent.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(shadowOf(main).clickMenuItem(R.id.main_activity_menu_about))
        val activity = Robolectric.buildActivity(AboutTheAppActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        assertEquals(app.getString(R.string.app_name), text(R.id.appbase_activity_about_the_app_app_name))
        assertEquals("Version 1.0", text(R.id.appbase_activity_about_the_app_version))
        // The end year is taken from the current calendar, so the expected text keeps matching as
        // years pass.
        assertEquals("Copyright \u00A9 2016-${Calendar.getInstance().get(Calendar.YEAR)} by Jordan Sample",
            text(R.id.appbase_activity_about_the_app_copyright))
        assertFalse(activity.findViewById<View>(R.id.appbase_activity_about_the_app_extra_credits_content).isShown)
        val libraries = activity.findViewById<LinearLayout>(R.id.appbase_activity_about_the_app_libraries_container)
        // The order of the libraries matters: the names are read from the container's children by
        // index.
        assertEquals(listOf("Timber", "Hello Charts", "Leak Canary"), (0 until libraries.childCount).map {
            libraries.getChildAt(it).findViewById<TextView>(R.id.appbase_list_of_opensource_libs_library_name).text.toString()
        })

        val id = activity.findViewById<TextView>(R.id.appbase_activity_about_the_app_crashlytics_id)
        assertEquals("id-4711", id.text.toString())
        // Clicking the id copies it to the clipboard, and the clipboard is then read back as plain
        // text.
        id.performClick()
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        assertEquals("id-4711", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // the menu leads to the exit reasons (shown on API 30 and up) and to the log
        assertTrue(shadowOf(activity).optionsMenu.findItem(R.id.appbase_activity_about_the_app_menu_exit_reasons).isVisible)
        // Each menu click starts one screen, which is taken from the started-activity queue before
        // the next click.
        shadowOf(activity).clickMenuItem(R.id.appbase_activity_about_the_app_menu_exit_reasons)
        assertEquals(ExitReasonsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        shadowOf(activity).clickMenuItem(R.id.appbase_activity_about_the_app_menu_send_log)
        assertEquals(SendLogActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /**
     * Starting the about screen directly, without the extras the main menu supplies, must fail its
     * own check during setup.
     */
    @Test(expected = AssertionError::class)
    fun aboutWithoutItsAppInfoFails() {
        Robolectric.buildActivity(AboutTheAppActivity::class.java).setup()
    }

    @Test
    fun exitReasonsListsARecordedExitAndMailsIt() {
        val activityManager = app.getSystemService(ActivityManager::class.java)
        // A single crash record is added for this package, with a fixed timestamp and a
        // description, so the screen has exactly one row.
        shadowOf(activityManager).addApplicationExitInfo(
            ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                .setProcessName(app.packageName).setReason(ApplicationExitInfo.REASON_CRASH)
                .setTimestamp(1_700_000_000_000L).setDescription("sensor thread died").build()
        )
        val activity = Robolectric.buildActivity(ExitReasonsActivity::class.java).setup().get()

        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Measuring and laying out the list by hand makes it bind its rows; without this,
        // getChildAt(0) would have no child to return.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.getChildAt(0)
        // The reason code is shown as its name, so a crash appears as "CRASH".
        assertEquals("CRASH", row.findViewById<TextView>(R.id.tvCode).text.toString())
        assertEquals("sensor thread died", row.findViewById<TextView>(R.id.tvDescription).text.toString())

        activity.findViewById<Button>(R.id.btnSendByEmail).performClick()
        val mail = sentMail(activity)
        assertEquals("Application Exit Reasons", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // Only the start and end of the body are checked: it begins with the reason name and ends
        // with the description, each on its own line. The body is also the failure message.
        assertTrue(body, body.startsWith("CRASH\n") && body.endsWith("\nsensor thread died\n"))
    }

    @Test
    fun sendLogBuildsItsEmailIntent() {
        val activity = Robolectric.buildActivity(SendLogActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.activity_send_log_title), activity.title)

        // The log text must contain the stored crash report id.
        activity.findViewById<Button>(R.id.btnSendLog).performClick()
        val log = sentMail(activity)
        assertEquals("Application log", log.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(log.getStringExtra(Intent.EXTRA_TEXT)!!.contains("id-4711"))

        activity.findViewById<Button>(R.id.btnSendCrashlyticsId).performClick()
        // The second button sends only the id, in exactly this one-line form.
        assertEquals("Crash report ID: id-4711\n", sentMail(activity).getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun licenceIssueScreenShowsCopiesTheIdAndExits() {
        val activity = Robolectric.buildActivity(LiVeActivity::class.java).setup().get()
        // The licence issue screen shows the stored crash report id.
        assertEquals("id-4711", activity.findViewById<TextView>(R.id.activity_license_issue_tv_1).text.toString())

        activity.findViewById<View>(R.id.activity_license_issue_btn_copy_crashlytics_id).performClick()
        assertEquals("id-4711", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        assertEquals(app.getString(R.string.activity_live_licence_verification_id_copied_to_clipboard), ShadowToast.getTextOfLatestToast())

        // The exit button finishes the screen.
        activity.findViewById<Button>(R.id.activity_license_issue_btn_exit_app).performClick()
        assertTrue(activity.isFinishing)
    }
}
