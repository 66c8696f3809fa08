/*
 * Saves a start and end date for each offer id in SharedPreferences, with year, month and day
 * stored as separate int keys. For example, buildKey("xmas_2021", "start", "y") produces
 * "key_xmas_2021_start_y".
 */
package app.billing

import android.content.SharedPreferences
import kotlinx.datetime.LocalDate as Date

class OfferDateStorage(val preferences: SharedPreferences) {
    /**
     * All six puts share one editor, and apply writes them as a single asynchronous commit.
     */
    fun saveRange(offerId: String, start: Date, end: Date) {
        preferences.edit().let { editor ->
            editor.saveDate(offerId, "start", start)
            editor.saveDate(offerId, "end", end)
            editor.apply()
        }
    }

    fun SharedPreferences.Editor.saveDate(offerId: String, key: String, date: Date) {
        putInt(buildKey(offerId, key, "y"), date.year)
        putInt(buildKey(offerId, key, "m"), date.monthNumber)
        putInt(buildKey(offerId, key, "d"), date.dayOfMonth)
    }

    companion object {
        /**
         * For an id that was never saved, every part defaults to 0, and LocalDate rejects a month
         * or day of 0 with an exception.
         */
        fun SharedPreferences.loadDate(offerId: String, key: String): Date {
            return Date(
                getInt(buildKey(offerId, key, "y"), 0),
                getInt(buildKey(offerId, key, "m"), 0),
                getInt(buildKey(offerId, key, "d"), 0)
            )
        }

        fun buildKey(offerId: String, key: String, item: String) = "key_${offerId}_${key}_${item}"
    }
}
