package eu.aldedor.mobileapi.shared.entity.shieldsmodule

import kotlinx.serialization.Serializable

@Serializable
data class InsuredPerson(
    val extra: InsuredPersonExtra? = null,
)
