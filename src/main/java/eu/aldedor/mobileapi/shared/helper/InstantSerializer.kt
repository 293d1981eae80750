/*
 * Converts a nullable Instant to and from an ISO-8601 string. Decoding accepts both a numeric UTC
 * offset and the library's default instant form.
 */
package eu.aldedor.mobileapi.shared.helper

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toJavaLocalDateTime
import kotlinx.datetime.toJavaZoneId
import kotlinx.datetime.toKotlinInstant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object InstantSerializer : KSerializer<Instant?> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "eu.aldedor.mobileapi.InstantSerializer",
        PrimitiveKind.STRING
    )

    /**
     * Splits a string such as T10:15:30+02:00 at its offset. The local date-time part and the
     * offset are parsed separately, then combined into an instant.
     */
    fun deserialize(str: String): Instant {
        val timeIndex = str.indexOf('T')
        if (timeIndex != -1) {
            // A '+' or '-' after the time separator starts the UTC offset
            val offsetIndex = str.indexOfAny(charArrayOf('+', '-'), timeIndex)
            if (offsetIndex != -1) {
                // TimeZone.of turns text like +02:00 into a fixed-offset zone, and malformed
                // offset text throws.
                val timeZoneOffset = TimeZone.of(str.substring(offsetIndex))
                val dateTime = LocalDateTime.parse(str.substring(0 until offsetIndex))
                return dateTime.toJavaLocalDateTime().atZone(timeZoneOffset.toJavaZoneId()).toInstant().toKotlinInstant()
            }
        }
        // Reached when there is no T or no signed offset after it, for example a value ending in
        // Z. Parse errors propagate to the caller.
        return str.toInstant()
    }

    override fun deserialize(decoder: Decoder): Instant? =
        if (decoder.decodeNotNullMark()) deserialize(decoder.decodeString()) else decoder.decodeNull()

    override fun serialize(encoder: Encoder, value: Instant?) =
        if (value != null) encoder.encodeString(value.toString()) else encoder.encodeNull()
}
