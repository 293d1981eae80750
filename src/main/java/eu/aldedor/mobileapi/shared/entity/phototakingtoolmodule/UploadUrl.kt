package eu.aldedor.mobileapi.shared.entity.phototakingtoolmodule

import kotlinx.serialization.Serializable

/**
 * Presigned upload address; the photo is later assigned by the part before its '?'.
 */
@Serializable
data class UploadUrl(val url: String)
