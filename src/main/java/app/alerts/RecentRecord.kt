/*
 * Pairs an air pressure with its modification time, both held as nullable strings.
 */
package app.alerts

data class RecentRecord(val airPressure: String?, val modificationTime: String?)
