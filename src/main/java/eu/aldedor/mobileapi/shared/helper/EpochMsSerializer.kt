/*
 * Maps a nullable Instant to and from a JSON number of epoch milliseconds, with JSON null passing
 * through as null.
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

internal object EpochMsSerializer : KSerializer<Instant?> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "eu.aldedor.mobileapi.EpochMsSerializer",
        PrimitiveKind.DOUBLE
    )

    override fun deserialize(decoder: Decoder): Instant? =
        if (decoder.decodeNotNullMark()) {
            // The value is read as a double, so 1500.7 is accepted and truncated toward zero to
            // 1500 ms.
            java.time.Instant.ofEpochMilli(decoder.decodeDouble().toLong()).toKotlinInstant()
        } else {
            decoder.decodeNull()
        }

    override fun serialize(encoder: Encoder, value: Instant?) =
        if (value != null) encoder.encodeLong(value.toEpochMilliseconds()) else encoder.encodeNull()
}
