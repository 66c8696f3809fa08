package security

/** Holds the secret that BarometerApplication sets at start. */
object SecretHolder {
    var secret: String? = null
}
