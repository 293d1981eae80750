package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Gender(
    @SerialName("gender_id") val genderId: Int,
    val name: String? = null,
)
