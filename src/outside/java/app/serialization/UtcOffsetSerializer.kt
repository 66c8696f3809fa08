/*
 * Encodes a UtcOffset as its string form and parses it back through java.time's ZoneOffset.
 */
package app.serialization

import datetime.UtcOffset
import datetime.UtcOffsetException
import decoding.Decoder
import descriptorbuilders.PrimitiveSerialDescriptor
import descriptors.SerialDescriptor
import encoding.Encoder
import java.time.DateTimeException
import java.time.ZoneOffset
import serialization.Serializer

/**
 * A serializer for [UtcOffset].
 */
public object UtcOffsetSerializer : Serializer<UtcOffset> {
    /**
     * The offset is described as a primitive string-like value named "UtcOffset".
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("UtcOffset")

    override fun serialize(encoder: Encoder, value: UtcOffset) =
        encoder.encodeString(value.toString())

    /**
     * Input must be a form ZoneOffset.of accepts, such as "Z" or "+02:00"; anything else ends in
     * UtcOffsetException.
     */
    override fun deserialize(decoder: Decoder): UtcOffset {
        val offsetString = decoder.decodeString()
        // parse errors are rethrown as the serializer's own exception type
        return try {
            UtcOffset(ZoneOffset.of(offsetString))
        } catch (e: DateTimeException) {
            throw UtcOffsetException(e)
        }
    }
}
