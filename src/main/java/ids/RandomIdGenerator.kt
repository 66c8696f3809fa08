package ids

import java.util.UUID

/** Makes the random id that identifies this installation in crash reports. */
object RandomIdGenerator {
    fun generate(): String = UUID.randomUUID().toString()
}
