/*
 * Parcelable app description: name, year, library list and the URLs are required, while the
 * nullable fields are optional extras.
 */
package app.about

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AppInfo(
    val appName: Int,
    val introYear: Int,
    val openSourceLibraries: Array<OpenSourceLibrary>,
    val faqUrl: String,
    val translationWebUrl: String,
    val appVersionSuffix: String?,
    val extraCreditTitle: String?,
    val extraCreditContent: String?,
    val i18nRatingProjectId: String?,
    val i18nRatingServer: String
) : Parcelable
