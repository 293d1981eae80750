/*
 * Exposes the parental-control HTTP endpoints for geofences, supervisions, QR tokens and tracking
 * as suspend functions over the inherited httpClient. Each call joins the base URL from
 * _BaseModule_'s companion with a fixed path, then adds query parameters or a JSON body. The type
 * named on each response variable or type argument tells the client what to decode the reply into.
 * The supervision list calls share one endpoint and differ only in their query parameters. This
 * class keeps no state of its own.
 */
package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.ParenalControlModule
import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.parentalcontrolmodule.Geofence
import eu.aldedor.mobileapi.shared.entity.parentalcontrolmodule.QrCode
import eu.aldedor.mobileapi.shared.entity.parentalcontrolmodule.Stats
import eu.aldedor.mobileapi.shared.entity.parentalcontrolmodule.Supervision
import eu.aldedor.mobileapi.shared.entity.parentalcontrolmodule.SupervisionRecord

import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType

/**
 * The engine configuration block is passed unchanged to _BaseModule_, and nothing else is set up
 * here.
 */
class _ParentalControlModule_(
    block: HttpClientEngineConfig.() -> Unit = {},
) : _BaseModule_(block) {

    suspend fun createGeofence(
        geofence: Geofence,
    ): Geofence {
        val response: Geofence = httpClient.post("${_BaseModule_.baseUrl}/api/geofence/") {
            contentType(ContentType.Application.Json)
            // The entity is the body; the JSON content type lets the client's serializer encode it
            // once.
            body = geofence
        }
        return response
    }

    suspend fun createSupervision(
        supervision: Supervision?,
        qrCode: String?,
    ): Supervision {
        val response: Supervision = httpClient.post("${_BaseModule_.baseUrl}/api/supervision/") {
            contentType(ContentType.Application.Json)
            // Ktor's parameter skips null values, so a null qrCode adds no query string entry.
            parameter("qr_code", qrCode)
            // When supervision is null, no body is set and the POST may carry only the qr_code
            // parameter.
            if (supervision != null) body = supervision
        }
        return response
    }

    suspend fun deleteGeofence(
        id: Long,
    ): Unit {
        // The Unit type argument means the response body is not decoded into any entity.
        val response: Unit = httpClient.delete<Unit>("${_BaseModule_.baseUrl}/api/geofence/$id/")
        return response
    }

    suspend fun deleteSupervision(
        id: Long,
    ): Unit {
        val response: Unit = httpClient.delete<Unit>("${_BaseModule_.baseUrl}/api/supervision/$id/")
        return response
    }

    suspend fun generateQrCode(): QrCode {
        val response: QrCode = httpClient.get("${_BaseModule_.baseUrl}/api/user/qr_token/generate/")
        return response
    }

    suspend fun getGeofence(
        id: Long,
    ): Geofence {
        val response: Geofence = httpClient.get("${_BaseModule_.baseUrl}/api/geofence/$id/")
        return response
    }

    suspend fun getGeofences(
        search: String? = "",
        pageSize: Int,
        page: Int,
    ): Paged<Geofence> {
        val response: Paged<Geofence> = httpClient.get("${_BaseModule_.baseUrl}/api/geofence/") {
            // Because search defaults to "" rather than null, it is still sent as an empty value.
            // Omitting it with page 2 and pageSize 20 gives ?search=&page=2&page_size=20. Passing
            // null explicitly drops the parameter.
            parameter(key = "search", value = search)
            parameter(key = "page", value = page)
            parameter(key = "page_size", value = pageSize)
        }
        return response
    }

    suspend fun getMasters(
        pageSize: Int,
        page: Int,
    ): Paged<Supervision> {
        val response: Paged<Supervision> = httpClient.get("${_BaseModule_.baseUrl}/api/supervision/") {
            // The value "masters" here and "slaves" in getSlaves pick which list the shared
            // supervision endpoint returns. These calls send no search parameter.
            parameter(key = "list", value = "masters")
            parameter(key = "page", value = page)
            parameter(key = "page_size", value = pageSize)
        }
        return response
    }

    suspend fun getQrCodes(): Paged<QrCode> {
        // No paging parameters are sent, so the result holds whatever single page the server
        // returns by default.
        val response: Paged<QrCode> = httpClient.get("${_BaseModule_.baseUrl}/api/user/qr_token/")
        return response
    }

    suspend fun getSlaves(
        pageSize: Int,
        page: Int,
    ): Paged<Supervision> {
        val response: Paged<Supervision> = httpClient.get("${_BaseModule_.baseUrl}/api/supervision/") {
            parameter(key = "list", value = "slaves")
            parameter(key = "page", value = page)
            parameter(key = "page_size", value = pageSize)
        }
        return response
    }

    suspend fun getSupervision(
        id: Long,
    ): Supervision {
        val response: Supervision = httpClient.get("${_BaseModule_.baseUrl}/api/supervision/$id/")
        return response
    }

    suspend fun getSupervisionStats(
        id: Long,
    ): Stats {
        val response: Stats = httpClient.get("${_BaseModule_.baseUrl}/api/supervision/$id/stats/")
        return response
    }

    suspend fun getSupervisions(
        search: String? = "",
        pageSize: Int,
        page: Int,
    ): Paged<Supervision> {
        val response: Paged<Supervision> = httpClient.get("${_BaseModule_.baseUrl}/api/supervision/") {
            parameter(key = "search", value = search)
            parameter(key = "page", value = page)
            parameter(key = "page_size", value = pageSize)
        }
        return response
    }

    suspend fun recordSupervision(
        record: SupervisionRecord,
    ): Unit {
        // Typing the POST as Unit sends the record but ignores any body in the reply.
        val response: Unit = httpClient.post<Unit>("${_BaseModule_.baseUrl}/api/supervision/record/") {
            contentType(ContentType.Application.Json)
            body = record
        }
        return response
    }

    suspend fun supervisionToggleTracking(
        id: Long,
        tracking: Boolean,
        disabler: ParenalControlModule.DISABLER? = null,
    ): HttpResponse {
        // The raw HttpResponse is returned without decoding, so the caller reads the status or
        // body itself.
        val response: HttpResponse =
            httpClient.patch("${_BaseModule_.baseUrl}/api/supervision/$id/toggle_tracking/") {
                // The Boolean is sent as text, for example tracking=true.
                parameter(key = "tracking", value = tracking)
                // the disabler is sent by its enum constant name
                if (disabler != null) parameter(key = "disabler", value = disabler.name)
            }
        return response
    }

    suspend fun updateGeofence(
        geofence: Geofence,
    ): Geofence {
        // The path id comes from Geofence's indexing operator with the key "id", not from a
        // property. The whole entity is still sent as the body.
        val response: Geofence = httpClient.put("${_BaseModule_.baseUrl}/api/geofence/${geofence["id"]}/") {
            contentType(ContentType.Application.Json)
            body = geofence
        }
        return response
    }

    suspend fun updateSupervision(
        supervision: Supervision,
    ): Supervision {
        // The record is addressed by its own id property, so the Supervision passed in must
        // already carry the id of the record to overwrite.
        val response: Supervision = httpClient.put("${_BaseModule_.baseUrl}/api/supervision/${supervision.id}/") {
            contentType(ContentType.Application.Json)
            body = supervision
        }
        return response
    }
}
