package eu.aldedor.mobileapi.shared.entity.tripsmodule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AlertPoint(
    @SerialName("alert_type") val alertType: AlertType? = null,
)
