/*
 * Wraps suspend network calls for QR codes, supervisions, their stats and records, and geofences.
 * Every method makes exactly one call on a single private network object that is created with the
 * instance. List methods return only the results field of the response, dropping any other fields.
 * Single-entity methods return the object as received. Beyond that object the class holds no
 * state, and it imposes no order on calls.
 */
package eu.aldedor.mobileapi.shared

import eu.aldedor.mobileapi.shared.entity.parentalcontrolmodule.Geofence
import eu.aldedor.mobileapi.shared.entity.parentalcontrolmodule.QrCode
import eu.aldedor.mobileapi.shared.entity.parentalcontrolmodule.Stats
import eu.aldedor.mobileapi.shared.entity.parentalcontrolmodule.Supervision
import eu.aldedor.mobileapi.shared.entity.parentalcontrolmodule.SupervisionRecord
import eu.aldedor.mobileapi.shared.network._ParentalControlModule_

class ParenalControlModule {
    private val api = _ParentalControlModule_()

    suspend fun getQrCodes(): List<QrCode> {
        return api.getQrCodes().results
    }

    suspend fun generateQrCode(): QrCode {
        return api.generateQrCode()
    }

    /**
     * offset has no default, so a caller who wants the defaults for the earlier parameters must
     * name it: getSupervisions(offset = 40) sends an empty query with limit 20.
     */
    suspend fun getSupervisions(query: String = "", limit: Int = 20, offset: Int) : List<Supervision> {
        return api.getSupervisions(query, limit, offset).results
    }

    suspend fun getMasterSupervisions(limit: Int = 20, offset: Int) : List<Supervision> {
        return api.getMasters(limit, offset).results
    }

    suspend fun getSlaveSupervisions(limit: Int = 20, offset: Int) : List<Supervision> {
        return api.getSlaves(limit, offset).results
    }

    suspend fun getSupervision(id: Long): Supervision {
        return api.getSupervision(id)
    }

    /**
     * Only the enum constant itself is passed on by supervisionToggleTracking, not its value
     * string.
     */
    enum class DISABLER(val value: String) {
        MASTER("master"),
        SLAVE("slave")
    }

    // Returns the HTTP status code of the response
    suspend fun supervisionToggleTracking(
        supervisionId: Long,
        enabled: Boolean,
        disabler: DISABLER? = null
    ): Int {
        // The response body is never read, so callers must interpret the number themselves. A null
        // disabler is forwarded as-is.
        return api.supervisionToggleTracking(supervisionId, enabled, disabler).status.value
    }

    suspend fun getSupervisionStats(supervisionId: Long): Stats {
        return api.getSupervisionStats(supervisionId)
    }

    /**
     * The response of the record call is not exposed, so the caller gets no confirmation beyond
     * the absence of an exception.
     */
    suspend fun recordSupervision(record: SupervisionRecord) {
        api.recordSupervision(record)
    }

    suspend fun createSupervision(supervision: Supervision, qrCode: String): Supervision {
        return api.createSupervision(supervision, qrCode)
    }

    suspend fun updateSupervision(supervision: Supervision): Supervision {
        return api.updateSupervision(supervision)
    }

    suspend fun deleteSupervision(id: Long) {
        api.deleteSupervision(id)
    }

    suspend fun createGeofence(geofence: Geofence): Geofence {
        return api.createGeofence(geofence)
    }

    /**
     * Paging works as in getSupervisions: offset is required and limit defaults to 20.
     */
    suspend fun getGeofences(query: String = "", limit: Int = 20, offset: Int): List<Geofence> {
        return api.getGeofences(query, limit, offset).results
    }

    suspend fun updateGeofence(geofence: Geofence): Geofence {
        return api.updateGeofence(geofence)
    }

    suspend fun getGeofence(id: Long): Geofence {
        return api.getGeofence(id)
    }

    suspend fun deleteGeofence(id: Long) {
        api.deleteGeofence(id)
    }
}
