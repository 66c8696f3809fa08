package app.about

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelable so it can be carried inside AppInfo's library array.
 */
@Parcelize
data class OpenSourceLibrary(
    val libraryName: String,
    val libraryCopyright: String,
    val libraryLink: String,
    val libraryLicense: String
) : Parcelable
