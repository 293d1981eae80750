/*
 * Maps a nullable LocalDate to and from an ISO calendar-date string, with JSON null passing
 * through as null.
 */
package eu.aldedor.mobileapi.shared.helper

import kotlinx.datetime.LocalDate
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object LocalDateSerializer : KSerializer<LocalDate?> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "eu.aldedor.mobileapi.LocalDateSerializer",
        PrimitiveKind.STRING
    )

    override fun deserialize(decoder: Decoder): LocalDate? =
        if (decoder.decodeNotNullMark()) LocalDate.parse(decoder.decodeString()) else decoder.decodeNull()

    override fun serialize(encoder: Encoder, value: LocalDate?) =
        if (value != null) encoder.encodeString(value.toString()) else encoder.encodeNull()
}
