/*
 * Identifies a record by timestamp and series string, with value equality.
 */
package app.ui

public data class ItemId(public val time: Long, public val seriesId: String)
