package net.garvotec.android.commons.appbase.activity.abouttheapp

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.about.AppInfo
import diagnostics.DiagnosticsUtils
import java.util.Calendar
import content.ContentViewFactory
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.appbase.activity.sendlog.SendLogActivity
import net.garvotec.android.commons.appbase.activity.terminationreason.ExitReasonsActivity
import net.garvotec.android.commons.themes.activity.EdgeToEdgeSupportingThemeActivity
import theme.FunctionContentViewFactory

open class AboutTheAppActivity : EdgeToEdgeSupportingThemeActivity(true) {

    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Assigned only in createContentView, so that must have run before onCreate touches it,
     * otherwise reading it throws.
     */
    lateinit var binding: AboutTheAppBinding

    @SuppressLint("SetTextI18n")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An intent without this parcelable extra makes onCreate throw instead of showing a
        // partial screen.
        val appInfo = intent.getParcelableExtra<AppInfo>(
            "AboutTheAppActivity.extra.APP_INFO")
            ?: throw AssertionError("Internal error. Activity intent was not created via " + "static method.")
        binding.appName.text = getString(appInfo.appName)
        // The year range runs from appInfo.introYear to the device's current calendar year and
        // always prints both numbers, even when they are equal.
        binding.copyright.text = buildString {
            append("Copyright ")
            append('\u00A9')
            append(" ")
            append("${appInfo.introYear}")
            append('-')
            append(Calendar.getInstance().get(Calendar.YEAR))
            append(" by ")
            append("Jordan Sample")
        }

        @Suppress("LocalVariableName")
        val _appInfo = appInfo.appVersionSuffix
        // The package's versionName fills the string resource's placeholder; when a suffix is
        // present it is appended after the formatted text as "/suffix".
        binding.version.text = getString(R.string.about_the_app_version,
                packageManager.getPackageInfo(packageName, 0).versionName) + if (_appInfo != null) "/$_appInfo" else ""
        binding.crashlyticsId.setOnClickListener {
            DiagnosticsUtils.copyCrashlyticsId(this, "Crashlytics id",
                    R.string.appbase_activity_about_the_app_crashlytics_id_copied_to_clipboard)
        }
        binding.crashlyticsId.text = DiagnosticsUtils.crashlyticsId(applicationContext)
        // Each row is inflated against the container so its layout params apply, but not attached,
        // then added explicitly. The row's root must be a LinearLayout or the cast below throws.
        appInfo.openSourceLibraries.let { libs ->
            with(binding.librariesContainer) {
                val layoutInflater = LayoutInflater.from(this@AboutTheAppActivity)
                libs.forEach { lib ->
                    val view = layoutInflater.inflate(R.layout.appbase_activity_about_the_app_list_of_open_source_libs_row,
                            this, false)
                    val copyright = requireChildView<TextView>(view,
                            R.id.appbase_list_of_opensource_libs_copyright)
                    val libraryName = requireChildView<TextView>(view,
                            R.id.appbase_list_of_opensource_libs_library_name)
                    val license = requireChildView<TextView>(view, R.id.appbase_list_of_opensource_libs_license)
                    val link = requireChildView<TextView>(view, R.id.appbase_list_of_opensource_libs_link)
                    (view as LinearLayout).run {
                        libraryName.text = lib.libraryName
                        copyright.text = lib.libraryCopyright
                        license.text = lib.libraryLicense
                        link.text = lib.libraryLink
                        this@with.addView(this)
                    }
                }
            }
        }

        // The title stays as the layout defines it unless this field is non-null. HTML uses
        // compact mode on API 24 and later and the older parser before, and LinkMovementMethod
        // makes its links tappable.
        appInfo.extraCreditTitle?.also { extraCreditTitle ->
            binding.extraCreditsTitle.apply {
                visibility = View.VISIBLE
                text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    Html.fromHtml(extraCreditTitle, Html.FROM_HTML_MODE_COMPACT)
                else @Suppress("DEPRECATION") Html.fromHtml(extraCreditTitle)
                movementMethod = LinkMovementMethod.getInstance()
            }
        }

        // Handled the same way as the title, independently of it.
        appInfo.extraCreditContent?.also { extraCreditContent ->
            binding.extraCreditsContent.apply {
                visibility = View.VISIBLE
                text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    Html.fromHtml(extraCreditContent, Html.FROM_HTML_MODE_COMPACT)
                else @Suppress("DEPRECATION") Html.fromHtml(extraCreditContent)
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.appbase_activity_about_the_app_menu, menu)
        // Returning true lets the inflated menu be displayed.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.appbase_activity_about_the_app_menu_exit_reasons -> {
                startActivity(Intent(this, ExitReasonsActivity::class.java))
                true
            }
            R.id.appbase_activity_about_the_app_menu_send_log -> {
                startActivity(Intent(this, SendLogActivity::class.java))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)
        menu.run {
            // exit reasons menu entry should be available only for API level 30 and more
            findItem(R.id.appbase_activity_about_the_app_menu_exit_reasons).run {
                isVisible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            }
        }
        // Returning true keeps the menu shown after the visibility change.
        return true
    }

    override fun createContentView(): ContentViewFactory {
        // Inflated with no parent, so the root's own layout params are not applied; the root must
        // be a ScrollView for the cast when building the binding.
        val view = layoutInflater.inflate(R.layout.appbase_activity_about_the_app, null, false)
        val appName = requireChildView<TextView>(view, R.id.appbase_activity_about_the_app_app_name)
        val copyright = requireChildView<TextView>(view, R.id.appbase_activity_about_the_app_copyright)
        val crashlyticsId = requireChildView<TextView>(view, R.id.appbase_activity_about_the_app_crashlytics_id)
        // views below are only required to be present in the layout
        requireChildView<TextView>(view, R.id.appbase_activity_about_the_app_crashlytics_id_label)
        val extraCreditsContent = requireChildView<TextView>(view,
                R.id.appbase_activity_about_the_app_extra_credits_content)
        val extraCreditsTitle = requireChildView<TextView>(view,
                R.id.appbase_activity_about_the_app_extra_credits_title)
        val librariesContainer = requireChildView<LinearLayout>(view,
                R.id.appbase_activity_about_the_app_libraries_container)
        val version = requireChildView<TextView>(view, R.id.appbase_activity_about_the_app_version)
        requireChildView<TextView>(view, R.id.textView)
        requireChildView<TextView>(view, R.id.textView2)
        binding = AboutTheAppBinding(view as ScrollView, appName, copyright, crashlyticsId, extraCreditsContent,
                extraCreditsTitle, librariesContainer, version)
        // The factory hands back the same already-inflated root each time it is asked.
        return FunctionContentViewFactory(
                { binding.root }
        )
    }

    /**
     * Searches root and its descendants; when the ID is absent, throws with the resource name so
     * the missing view is identified.
     */
    private fun <T : View> requireChildView(root: View, id: Int): T =
            root.findViewById<T>(id)
                    ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
}
