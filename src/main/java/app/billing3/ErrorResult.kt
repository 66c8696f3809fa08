/*
 * Billing error that pairs a numeric code with an optional, possibly null, message.
 */
package app.billing3

data class ErrorResult(val errorCode: Int, val errorMessage: String?) {
    override fun toString(): String = "Error(errorCode=$errorCode, errorMessage=$errorMessage)"
}
