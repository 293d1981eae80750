/*
 * Maps a nullable Instant to and from a JSON number of epoch seconds that may carry a fraction,
 * with JSON null passing through as null.
 */
package eu.aldedor.mobileapi.shared.helper

import kotlinx.datetime.Instant
import kotlinx.datetime.toKotlinInstant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object EpochSerializer : KSerializer<Instant?> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "eu.aldedor.mobileapi.EpochSerializer",
        PrimitiveKind.DOUBLE
    )

    override fun deserialize(decoder: Decoder): Instant? =
        if (decoder.decodeNotNullMark()) {
            // Seconds are scaled to milliseconds before truncation, so 1.2345 becomes 1234 ms and
            // anything finer than a millisecond is lost.
            java.time.Instant.ofEpochMilli((decoder.decodeDouble() * 1000.0).toLong()).toKotlinInstant()
        } else {
            decoder.decodeNull()
        }

    override fun serialize(encoder: Encoder, value: Instant?) =
        if (value != null) encoder.encodeDouble(value.toEpochMilliseconds() / 1000.0) else encoder.encodeNull()
}
