package codec

/**
 * Hands an encoded literal back as it is: nothing here decodes it, and the upgrade screen keeps
 * it unread.
 */
object StringDecoder {
    @JvmStatic
    fun decode(encoded: String): String? = encoded
}
