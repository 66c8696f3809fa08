/*
 * Routes every click handled by a shared listener to one of twenty-one actions, chosen by the
 * integer kind fixed at construction, on a target object whose real type depends on that kind. The
 * actions close screens, copy a diagnostics id, run callbacks, launch pickers and billing, export
 * pressure readings, validate and return a place form, and toggle or clear input fields. Some
 * branches read or write PreferenceStore and AppUtils as shared state.
 */
package app.click

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.rtchagas.pingplacepicker.ui.activity.PlacePickerActivity

import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.DateFormat
import java.util.Date

import alert.SwipeRevealViewHolder

import analytics.Analytics

import app.koin.AppContextHolder

import app.billing2.BillingManager

import diagnostics.DiagnosticsUtils

import inputfields.ClearableField
import inputfields.ListPanel
import inputfields.PasswordField

import json.JsonSerializer

import logging.ErrorLogger

import notes.NoteOwner

import panels.RetryPanel

import playservices.PlayServicesAvailability
import playservices.PlayServicesNotAvailableException
import playservices.PlayServicesRepairException
import playservices.PlayServicesVersion

import preferences.PreferenceStore

import app.lanvevo.LanveVoConfigurationDialog
import app.lanvevo.WidgetSavingHost

import strings.StringUtils

import units.DistanceFormatter

import app.util.AppUtils

import work.Retryable

import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.AlertConfigurationActivity
import net.garvotec.android.apps.barometer.activity.AlertTypePickerActivity
import net.garvotec.android.apps.barometer.activity.FalseAlarmReportingActivity
import net.garvotec.android.apps.barometer.activity.MyPlacesActivity
import net.garvotec.android.apps.barometer.activity.PlaceEditActivity
import net.garvotec.android.apps.barometer.activity.TableViewActivity
import net.garvotec.android.apps.barometer.model.AlertDefinition
import net.garvotec.android.apps.barometer.utils.`AlertsInfoStorage$loadData$type$1`
import net.garvotec.android.apps.barometer.views.DismissibleNote
import net.garvotec.android.apps.barometer.views.ErrorInfoView
import net.garvotec.android.commons.ads.widgetsaved.LanveVoInfoActivity
import net.garvotec.android.commons.appbase.activity.LiVeActivity
import net.garvotec.android.commons.appbase.activity.abouttheapp.AboutTheAppActivity
import net.garvotec.android.commons.iab.activity.AbstractSubscriptionActivity
import net.garvotec.android.commons.iab.view.SubscriptionView
import net.garvotec.android.commons.licensing.upgradeactivity.view.LimitedTimeOfferBannerView
import net.garvotec.android.commons.uilib.view.FullScreenMessageView
import net.garvotec.android.commons.widgets.ui.AbstractWidgetPreviewActivity

/**
 * Shared View.OnClickListener; [kind] selects the action performed on [target].
 */
class ClickDispatcher(@JvmField val target: Any, @JvmField val kind: Int) : View.OnClickListener {
    /**
     * Each branch casts target to the type named in its trailing comment, so pairing a kind with a
     * target of another type throws ClassCastException on the first click. Any kind outside 0 to
     * 19 falls through to the subscription branch at the end.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> { // LiVeActivity
                (target as LiVeActivity).finish()
            }
            1 -> { // SubscriptionView
                // Clicking anywhere on the subscription view checks the radio button held in its
                // binding, so the whole row acts as a selector.
                val view = target as SubscriptionView
                (view.binding.radioButton as RadioButton).isChecked = true
            }
            2 -> { // AboutTheAppActivity
                run {
                    val activity = target as AboutTheAppActivity
                    // The id may be null, in which case the clip is still built and copied with
                    // null text.
                    val crashlyticsId: String? = DiagnosticsUtils.crashlyticsId(activity)
                    val clipboard =
                        activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                    if (clipboard != null) {
                        val clip = ClipData.newPlainText("Crashlytics id", crashlyticsId)
                        clipboard.setPrimaryClip(clip)
                        Toast.makeText(
                            activity,
                            R.string.appbase_activity_about_the_app_crashlytics_id_copied_to_clipboard,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
            3 -> { // LimitedTimeOfferBannerView
                val view = target as LimitedTimeOfferBannerView
                // The dismiss callback is optional; with no callback set the click does nothing.
                if (view.onDismissButtonClicked != null) {
                    view.onDismissButtonClicked!!.invoke()
                }
            }
            4 -> { // FullScreenMessageView
                val view = target as FullScreenMessageView
                // As with the banner, an unset action callback makes the click a no-op.
                if (view.onActionButtonClickCallback != null) {
                    view.onActionButtonClickCallback!!.invoke()
                }
            }
            5 -> { // AlertConfigurationActivity
                val activity = target as AlertConfigurationActivity
                activity.apply {
                    val intent = Intent(this, AlertTypePickerActivity::class.java)
                    // Stored alerts are read as JSON from preferences and deserialized into a
                    // list; if that yields null, a NullPointerException ends the click before the
                    // picker opens.
                    val mAlertsFromSharedPreferences: List<AlertDefinition> =
                        (JsonSerializer().fromJson(
                            PreferenceStore.getString(R.string.preferences_key_alerts),
                            `AlertsInfoStorage$loadData$type$1`().getType()
                        ) as List<AlertDefinition>?)
                            ?: throw NullPointerException()
                    val presetAlerts = ArrayList<AlertDefinition>()
                    // Only definitions with a non-null alertCategory are passed on, so alerts
                    // without a category never reach the type picker.
                    for (alertDefinition in mAlertsFromSharedPreferences) {
                        if (alertDefinition.alertCategory != null) {
                            presetAlerts.add(alertDefinition)
                        }
                    }
                    // putParcelableArrayListExtra needs an ArrayList of Parcelable, so the
                    // filtered alerts are copied into one.
                    val ids = ArrayList<Parcelable?>(presetAlerts)
                    intent.putParcelableArrayListExtra(AlertTypePickerActivity.EXTRA_ALERTS, ids)
                    // Request code 3 tags the picker's result when it comes back to this activity.
                    startActivityForResult(intent, 3)
                }
            }
            6 -> { // FalseAlarmReportingActivity
                (target as FalseAlarmReportingActivity).finish()
            }
            7 -> { // MyPlacesActivity
                val activity = target as MyPlacesActivity
                activity.apply {
                    // When the place picker is unavailable, the click is silently ignored.
                    if (isPlacePickerAvailable()) {
                        // requireNotNull throws IllegalArgumentException if normalizing the maps
                        // key gives null.
                        val apiKey = StringUtils.normalize(resources.getString(R.string.maps_api_key))
                        requireNotNull(apiKey) { "Internal error #314" }
                        val intent = Intent()

                        val placePicker = intent
                        // The key and this activity are put into static AppUtils fields before the
                        // picker activity starts.
                        AppUtils.address = apiKey
                        AppUtils.attribution = apiKey
                        AppUtils.instance = this
                        try {
                            val appContext = application.applicationContext
                            // The application context is published under a lock on the holder
                            // object, so other threads read a fully assigned value.
                            synchronized(AppContextHolder) {
                                AppContextHolder.applicationContext = appContext
                            }

                            // Check whatever we have a Google Play Services compatible version installed
                            val ec = PlayServicesAvailability.instance.checkAvailability(
                                this,
                                PlayServicesVersion.versionCode
                            )
                            // A non-zero status means a usable services version is missing. It
                            // becomes an exception that the catch below rethrows unchecked, so the
                            // click fails instead of opening the picker.
                            if (ec != 0) {
                                throw PlayServicesNotAvailableException(ec)
                            } else {
                                // The nearby-search flag is copied from resources each time the
                                // picker is launched.
                                AppUtils.initialized = resources.getBoolean(R.bool.enable_nearby_search)

                                placePicker.setClass(this, PlacePickerActivity::class.java)
                                startActivity(placePicker)
                            }
                        } catch (e: PlayServicesRepairException) {
                            throw UnsupportedOperationException("Error working with play services", e)
                        } catch (e: PlayServicesNotAvailableException) {
                            throw UnsupportedOperationException("Error working with play services", e)
                        }
                    }
                }
            }
            8 -> { // PlaceEditActivity
                val activity = target as PlaceEditActivity
                activity.apply {
                    // Validation runs in the order name, code, altitude. At the first failure the
                    // error is set on that field's layout, the field gets focus and the method
                    // returns, leaving the activity open.
                    val codeField = binding.codeEdit as TextInputEditText
                    val codeFieldLayout = binding.codeLayout as TextInputLayout
                    val nameField = binding.nameEdit as TextInputEditText
                    val nameFieldLayout = binding.nameLayout as TextInputLayout
                    val altitudeField = binding.altitudeEdit as TextInputEditText
                    val altitudeFieldLayout = binding.altitudeLayout as TextInputLayout
                    val placeCode = codeField.text.toString()
                    val placeName = nameField.text.toString()
                    // The predicate trims spaces and control characters up to U+0020 from both
                    // ends, like Java's String.trim.
                    val placeNameTrimmed = placeName.trim { it <= ' ' }
                    val fieldLabelPlaceName =
                        getString(R.string.activity_edit_place_form_place_name)
                    if (placeNameTrimmed.isEmpty()) {
                        nameFieldLayout.error = getString(
                            R.string.activity_my_places_error_cant_be_empty,
                            fieldLabelPlaceName
                        )
                        focusField(nameField)
                        return
                    } else if (placeNameTrimmed.length > 50) {
                        nameFieldLayout.error = getString(
                            R.string.activity_my_places_error_too_long,
                            fieldLabelPlaceName,
                            50
                        )
                        focusField(nameField)
                        return
                    } else {
                        // Disabling the error removes a message left by an earlier failed attempt.
                        nameFieldLayout.isErrorEnabled = false
                    }
                    val placeCodeTrimmed = codeField.text.toString().trim { it <= ' ' }
                    val fieldLabelPlaceCodeShort = getString(R.string.activity_edit_place_form_place_code_short)
                    var existingPlaceName: String? = null
                    // placeInfos must be non-null here; the first place whose code equals the
                    // trimmed input supplies the name used in the uniqueness message.
                    for (placeInfo in placeInfos!!) {
                        if (placeInfo.placeCode == placeCodeTrimmed) {
                            existingPlaceName = placeInfo.name
                            break
                        }
                    }
                    // A code must have 1 to 6 characters after trimming and must not match an
                    // existing code.
                    val codeLength = placeCodeTrimmed.length
                    if (codeLength == 0) {
                        codeFieldLayout.error = getString(
                            R.string.activity_my_places_error_cant_be_empty,
                            fieldLabelPlaceCodeShort
                        )
                        focusField(codeField)
                        return
                    } else if (codeLength > 6) {
                        codeFieldLayout.error = getString(
                            R.string.activity_my_places_error_too_long,
                            fieldLabelPlaceCodeShort,
                            6
                        )
                        focusField(codeField)
                        return
                    } else if (existingPlaceName != null) {
                        codeFieldLayout.error = getString(
                            R.string.activity_my_places_place_code_has_to_be_unique,
                            existingPlaceName
                        )
                        focusField(codeField)
                        return
                    } else {
                        codeFieldLayout.isErrorEnabled = false
                    }
                    val altitudeInMetersStripped = altitudeField.text.toString().trim { it <= ' ' }
                    val fieldLabelPlaceAltitude = getString(R.string.activity_edit_place_form_place_altitude)
                    // If the length unit preference is "M", the input is taken as metres;
                    // otherwise it is taken as feet and divided by 3.28084, so 1000 becomes about
                    // 304.8 m. Any parse failure turns into -1.0, which fails the range check
                    // below.
                    val altitudeParsed = try {
                        if (PreferenceStore.getString(R.string.preferences_key_units_length)!! == "M") {
                            altitudeInMetersStripped.toDouble()
                        } else {
                            (altitudeInMetersStripped.toFloat() / 3.28084f).toDouble()
                        }
                    } catch (ignored: Throwable) {
                        -1.0
                    }
                    // Emptiness is tested before range, so a blank field shows the "can't be
                    // empty" message instead of the range error its -1.0 would cause.
                    if (altitudeInMetersStripped.isEmpty()) {
                        altitudeFieldLayout.error = getString(
                            R.string.activity_my_places_error_cant_be_empty,
                            fieldLabelPlaceAltitude
                        )
                        focusField(altitudeField)
                        return
                    } else if (altitudeParsed < 0.0 || altitudeParsed > 8848.0) {
                        altitudeFieldLayout.error = getString(
                            R.string.activity_my_places_error_range,
                            fieldLabelPlaceAltitude,
                            DistanceFormatter.distance(0.0f),
                            DistanceFormatter.distance(8848.0f)
                        )
                        focusField(altitudeField)
                        return
                    } else {
                        altitudeFieldLayout.isErrorEnabled = false
                    }
                    // The code is stored trimmed, but the name keeps its original surrounding
                    // whitespace.
                    mPlaceInfo.placeCode = placeCodeTrimmed
                    mPlaceInfo.name = placeName
                    mPlaceInfo.diameterMeters = calculateDiameter()
                    // Altitude is converted again with the same unit rule; the checks above have
                    // already shown this text parses.
                    mPlaceInfo.altitudeMeters = if (PreferenceStore.getString(R.string.preferences_key_units_length)!! == "M") {
                        altitudeInMetersStripped.toDouble()
                    } else {
                        (altitudeInMetersStripped.toFloat() / 3.28084f).toDouble()
                    }

                    // The launching intent is reused as the result, carrying the list position and
                    // the edited place back to the caller.
                    val intent = this.intent
                    intent.putExtra(PlaceEditActivity.EXTRA_POSITION, position)
                    intent.putExtra(PlaceEditActivity.EXTRA_PLACE, mPlaceInfo)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
            9 -> { // TableViewActivity
                val activity = target as TableViewActivity
                activity.apply {
                    Analytics.logEvent("table_activity_export_data", mapOf())
                    // The export lives in the app's internal files directory under "export", and
                    // each export overwrites the same export.csv.
                    val externalExportFolder = File(filesDir, "export")
                    externalExportFolder.mkdirs()
                    val dataFile = File(externalExportFolder, "export.csv")
                    var writer: FileWriter? = null
                    // The date and time format follows the device's default locale and time zone.
                    val df = DateFormat.getDateTimeInstance()
                    try {
                        writer = FileWriter(dataFile)
                        // Columns are separated by tabs, with one header row followed by one row
                        // per chart item.
                        val csvHeader = "Timestamp (Unix Time)\tHuman readable date\tPressure (mBar)\tPlace Code\n"
                        writer.append(csvHeader)
                        // chartItems must be non-null. gmtTime goes straight to Date(Long), so it
                        // is read as milliseconds since the epoch; 0 would print the epoch date in
                        // the second column.
                        for (chartItem in chartItems!!) {
                            val csvLine = (chartItem.gmtTime
                                .toString() + "\t"
                                    + df.format(Date(chartItem.gmtTime)) + "\t"
                                    + chartItem.pressureMilliBars +
                                    "\t" + chartItem.placeCode + "\n")
                            writer.append(csvLine)
                        }
                        writer.flush()
                        // FileProvider needs the authority string to match a provider whose
                        // configured paths cover the export folder; otherwise getUriForFile throws
                        // IllegalArgumentException.
                        val contentURI = FileProvider.getUriForFile(
                            this,
                            getString(R.string.export_content_provider_authorities),
                            dataFile
                        )
                        val shareIntent = Intent()
                        shareIntent.action = Intent.ACTION_SEND
                        shareIntent.type = "text/csv"
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "")
                        // The file is shared by its content URI rather than a file path, which
                        // lets other apps read a file in internal storage through the provider.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentURI)
                        startActivity(
                            Intent.createChooser(
                                shareIntent,
                                resources.getText(R.string.share_file)
                            )
                        )
                    } catch (e: IOException) {
                        // Only IOException is caught here: the user sees a toast and the path is
                        // logged, while other exceptions propagate.
                        Toast.makeText(
                            this,
                            "Error creating file: $e",
                            Toast.LENGTH_LONG
                        ).show()
                        ErrorLogger.logError(e, "Error creating file %s", dataFile.absolutePath)
                    } finally {
                        // The writer is closed whether or not writing succeeded, and a failure to
                        // close is only logged.
                        try {
                            writer?.close()
                        } catch (e: IOException) {
                            ErrorLogger.logError(e, "Error closing file writer")
                        }
                    }
                }
            }
            10 -> { // SwipeRevealViewHolder
                val holder = target as SwipeRevealViewHolder
                // The reading's time is kept in the time view's tag; the Long cast throws if the
                // tag is missing or of another type.
                val time = (holder.binding.timeView as TextView).getTag(R.id.time_tag) as Long
                holder.helper.invoke(time)
            }
            11 -> { // AbstractWidgetPreviewActivity
                val activity = target as AbstractWidgetPreviewActivity
                activity.apply {
                    // confirmExit decides whether to leave; only on true is the widget update sent
                    // before the activity finishes.
                    if (confirmExit.invoke(this, true)) {
                        notifyWidgetUpdate()
                        finish()
                    }
                }
            }
            12 -> { // ClearableField
                val field = target as ClearableField
                val editText = field.editText
                // Without an edit text the click does nothing; otherwise the text is emptied and
                // the field refreshes its state.
                if (editText != null) {
                    val t = editText.text
                    t?.clear()
                    field.refresh()
                }
            }
            13 -> { // ListPanel
                (target as ListPanel).reload()
            }
            14 -> { // PasswordField
                val field = target as PasswordField
                val textView = field.textView
                if (textView != null) {
                    // Changing the transformation method moves the cursor, so the selection end is
                    // saved first and restored afterwards when it is not -1.
                    val selStart: Int = textView.selectionEnd
                    // Each click flips between masked and plain text.
                    if (textView.transformationMethod is PasswordTransformationMethod) {
                        textView.transformationMethod = null
                    } else {
                        textView.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (selStart >= 0) {
                        textView.setSelection(selStart)
                    }
                    field.refresh()
                }
            }
            15 -> { // RetryPanel
                val panel = target as RetryPanel
                if (panel.onRetry != null) {
                    panel.onRetry!!.invoke()
                }
            }
            16 -> { // DismissibleNote
                // With no listener set, the click does nothing. Otherwise the dismissal is stored
                // in preferences, and the note inside the owning MyPlacesActivity is hidden; the
                // owner cast throws for any other activity.
                val listener = (target as DismissibleNote).listener
                if (listener != null) {
                    val noteOwner = listener as NoteOwner
                    PreferenceStore.setBoolean(R.string.preferences_key_local_data_only_note_dismissed, true)
                    ((noteOwner.owner as MyPlacesActivity).binding.localDataOnlyNote as DismissibleNote).visibility =
                        View.GONE
                }
            }
            17 -> { // ErrorInfoView
                (target as ErrorInfoView).retryAction.invoke()
            }
            18 -> { // Retryable helper
                (target as Retryable).retry()
            }
            19 -> { // LanveVoConfigurationDialog
                val activity = (target as LanveVoConfigurationDialog)
                    .requireActivity()
                // A host activity that does not implement WidgetSavingHost causes an exception
                // naming both types; otherwise it is cast to LanveVoInfoActivity and closed.
                if (activity !is WidgetSavingHost) {
                    throw UnsupportedOperationException(
                        "activity ${activity::class.java.name} does not implement ${WidgetSavingHost::class.java.name}"
                    )
                }
                (activity as LanveVoInfoActivity).apply {
                    finish()
                    // Passing 0 for both animations closes the activity without a transition.
                    overridePendingTransition(0, 0)
                }
            }
            else -> { // AbstractSubscriptionActivity
                // This branch handles every kind not matched above.
                val activity = target as AbstractSubscriptionActivity
                val checkedRadioButtonId =
                    activity.binding.productGroup.selectedId
                // NO_ID means no product is selected, and then no billing flow starts.
                if (checkedRadioButtonId != View.NO_ID) {
                    // The product identifier is the String tag of the checked view, and is passed
                    // unchanged to the billing manager with this activity.
                    val skuDetails =
                        activity.binding.productGroup.findViewById<View>(
                            checkedRadioButtonId
                        )
                            .tag as String
                    (activity.billingClient as BillingManager).launchBillingFlow2(activity, skuDetails)
                }
            }
        }
    }
}
