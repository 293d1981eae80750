package eu.aldedor.mobileapi.shared.entity.engagementmodule

import kotlinx.serialization.Serializable

@Serializable
data class VoucherCategory(
    val extra: VoucherCategoryExtra? = null,
)
