/*
 * Wraps the backend's user-settings endpoints in suspend functions for gender and age-division
 * lists, the driver account profile, and the profile image. Each method fetches a client with
 * getHttpClient, turns a relative path into a request target with route, and sends exactly one
 * request inside run, where that target is the receiver. The profile reads and writes share one
 * account path, and the image upload and delete share one image path.
 */
package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.usermodule.Gender
import eu.aldedor.mobileapi.shared.entity.usermodule.Generation
import eu.aldedor.mobileapi.shared.entity.usermodule.Profile
import eu.aldedor.mobileapi.shared.entity.usermodule._Profile_

import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.request.delete
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.get
import io.ktor.client.request.put
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

/**
 * The engine configuration block is handed straight to the base module; the default empty block
 * adds no settings.
 */
class _UserSettingsModule_(block: HttpClientEngineConfig.() -> Unit = {}): _BaseModule_(block) {

    suspend fun deleteImage() {
        val httpClient = getHttpClient()
        return route("/api/drivers/profile/image/")
            .run {
                httpClient.delete<Unit>(this)
            }
    }

    suspend fun getGenders(): Paged<Gender> {
        val httpClient = getHttpClient()
        return route("/api/genders/")
            .run {
                httpClient.get<Paged<Gender>>(this)
            }
    }

    // Unlike getGenders, this decodes the response as a plain list with no Paged wrapper.
    suspend fun getGenerations(): List<Generation> {
        val httpClient = getHttpClient()
        return route("/api/age_divisions/")
            .run {
                httpClient.get<List<Generation>>(this)
            }
    }

    suspend fun getProfile(): _Profile_ {
        val httpClient = getHttpClient()
        return route("/api/drivers/account/")
            .run {
                httpClient.get<_Profile_>(this)
            }
    }

    suspend fun updateProfile(profile: Profile) {
        val httpClient = getHttpClient()
        return route("/api/drivers/account/")
            .run {
                httpClient.put<Unit>(this) {
                    contentType(ContentType.Application.Json)
                    // The public profile first passes through prepareForBackend, and fromPublic
                    // then converts that prepared result, so the JSON body reflects both steps in
                    // that order.
                    val safeProfile = _Profile_.prepareForBackend(profile)
                    body = _Profile_.fromPublic(safeProfile)
                }
            }
    }

    suspend fun uploadImage(imageData: ByteArray, name: String, mimeType: String?) {
        val httpClient = getHttpClient()
        return route("/api/drivers/profile/image/")
            .run {
                httpClient.submitFormWithBinaryData<Unit>(this, formData {
                    append("image", imageData, HeadersBuilder().apply {
                        // The part gets a Content-Type header only when mimeType is non-null.
                        mimeType?.let { append(HttpHeaders.ContentType, it) }
                        // The name is inserted as given, so "a.jpg" yields the header value
                        // "filename=a.jpg".
                        append(HttpHeaders.ContentDisposition, "filename=$name")
                    }.build())
                })
            }
    }
}
