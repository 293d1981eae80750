/*
 * Wraps the backend's photo endpoints as suspend calls that use the httpClient and baseUrl
 * inherited from _BaseModule_, which receives the engine configuration block passed to the
 * constructor. GET calls send their values as query parameters or path segments and return bodies
 * decoded into PhotoCollection, Photo or UploadUrl values, while POST calls build their JSON
 * bodies by hand. For both user-shield and claim photos the calls fit a three-step path: a sign_s3
 * call returns an UploadUrl, uploadPhotoToS3 PUTs the image bytes to a file URL, and the assign
 * call posts that URL with its metadata into a photo collection. The validate and delete calls
 * return the raw HttpResponse, so the caller reads the status itself.
 */
package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.phototakingtoolmodule.ImageLocation
import eu.aldedor.mobileapi.shared.entity.phototakingtoolmodule.Photo
import eu.aldedor.mobileapi.shared.entity.phototakingtoolmodule.PhotoCollection
import eu.aldedor.mobileapi.shared.entity.phototakingtoolmodule.UploadUrl

import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class _PhotoTakingToolModule_(block: HttpClientEngineConfig.() -> Unit = {}) : _BaseModule_(block = block) {

    /*
     * PHOTO COLLECTIONS
     */
    suspend fun getPhotoCollections(): List<PhotoCollection> {
        // The declared return type decides what the response body is decoded into, here a list of
        // collections.
        return httpClient.get(urlString = "$baseUrl/api/photos/photo_collections/")
    }

    suspend fun getClaimPhotoCollectionConfiguration(): PhotoCollection {
        return httpClient.get(urlString = "$baseUrl/api/photos/photo_collections/claim/")
    }

    suspend fun getPurchasePhotoCollectionConfiguration(): PhotoCollection {
        return httpClient.get(urlString = "$baseUrl/api/photos/photo_collections/purchase/")
    }

    suspend fun validateUserShield(photoCollection: Int, userShield: Int): HttpResponse {
        return httpClient.post(urlString = "$baseUrl/api/photos/photo_collections/validate_user_shield/") {
            contentType(ContentType.Application.Json)
            // Both ids are sent as JSON numbers, so collection 3 and shield 9 give
            // {"photo_collection":3,"user_shield":9}.
            body = buildJsonObject {
                put("photo_collection", photoCollection)
                put("user_shield", userShield)
            }
        }
    }

    suspend fun validateClaim(photoCollection: Int, claim: Int): HttpResponse {
        return httpClient.post(urlString = "$baseUrl/api/photos/photo_collections/validate_claim/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("photo_collection", photoCollection)
                put("claim", claim)
            }
        }
    }
    /*
     * USER SHIELD PHOTOS
     */

    suspend fun assignUserShieldPhotoToPhotoCollection(
        photoCollection: Int,
        photoType: Int,
        userShield: Int,
        fileType: String,
        photoUrl: String,
        location: ImageLocation,
        recordedAt: String,
        mobileIndex: Int
    ): Photo {
        return httpClient.post(urlString = "$baseUrl/api/photos/user_shield/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("photo_collection", photoCollection)
                put("photo_type", photoType)
                put("user_shield", userShield)
                put("file_type", fileType)
                put("photo_url", photoUrl)
                // The location is first serialized to JSON text and then stored as a string field,
                // so the server receives an escaped string rather than a nested object.
                put("location", Json.encodeToString(location))
                put("recorded_at", recordedAt)
                put("mobile_index", mobileIndex)
            }
        }
    }

    suspend fun getUserShieldPhotosInPhotoCollection(photoCollection: Int, userShield: Int): List<Photo> {
        // Both filters go into the query string, so collection 3 and shield 9 give
        // ?photo_collection=3&user_shield=9.
        return httpClient.get(urlString = "$baseUrl/api/photos/user_shield/") {
            parameter("photo_collection", photoCollection)
            parameter("user_shield", userShield)
        }
    }

    suspend fun deleteUserShieldPhoto(photoCollection: Int): HttpResponse {
        // The argument becomes the path segment, so 7 gives .../api/photos/user_shield/7/ with the
        // trailing slash kept.
        return httpClient.delete(urlString = "$baseUrl/api/photos/user_shield/$photoCollection/")
    }

    suspend fun getUserShieldUploadUrl(
        photoCollection: Int,
        photoType: Int,
        userShield: Int,
        fileType: String
    ): UploadUrl {
        // Only the four identifying fields are sent here, while the photo URL, location and
        // recording time travel later with the assign call.
        return httpClient.post(urlString = "$baseUrl/api/photos/sign_s3/user_shield/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("photo_collection", photoCollection)
                put("photo_type", photoType)
                put("user_shield", userShield)
                put("file_type", fileType)
            }
        }
    }

    /*
     * CLAIM PHOTOS
     */
    suspend fun assignClaimPhotoToPhotoCollection(
        photoCollection: Int,
        photoType: Int,
        claim: Int,
        fileType: String,
        photoUrl: String,
        location: ImageLocation,
        recordedAt: String,
        mobileIndex: Int
    ): Photo {
        return httpClient.post(urlString = "$baseUrl/api/photos/claim/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("photo_collection", photoCollection)
                put("photo_type", photoType)
                put("claim", claim)
                put("file_type", fileType)
                put("photo_url", photoUrl)
                // The location is encoded as a JSON string, the same way as in the user-shield
                // assign call.
                put("location", Json.encodeToString(location))
                put("recorded_at", recordedAt)
                put("mobile_index", mobileIndex)
            }
        }
    }

    suspend fun getClaimPhotosInPhotoCollection(photoCollection: Int, claim: Int): List<Photo> {
        return httpClient.get(urlString = "$baseUrl/api/photos/claim/") {
            parameter("photo_collection", photoCollection)
            parameter("claim", claim)
        }
    }

    suspend fun deleteClaimPhoto(photoCollection: Int): HttpResponse {
        // This follows the same path-segment rule as deleteUserShieldPhoto, so 7 gives
        // .../api/photos/claim/7/.
        return httpClient.delete(urlString = "$baseUrl/api/photos/claim/$photoCollection/")
    }

    suspend fun getClaimUploadUrl(
        photoCollection: Int,
        photoType: Int,
        claim: Int,
        fileType: String
    ): UploadUrl {
        return httpClient.post(urlString = "$baseUrl/api/photos/sign_s3/claim/") {
            contentType(ContentType.Application.Json)
            body = buildJsonObject {
                put("photo_collection", photoCollection)
                put("photo_type", photoType)
                put("claim", claim)
                put("file_type", fileType)
            }
        }
    }

    suspend fun uploadPhotoToS3(fileUrl: String, bytes: ByteArray): HttpResponse {
        // Separate client without the module's base configuration, for the pre-signed upload URL
        val client = HttpClient {
        }
        try {
            return client.put(fileUrl) {
                // The upload is labelled image/jpeg whatever file type was passed to the signing
                // calls.
                contentType(ContentType.Image.JPEG)
                body = bytes
            }
        } finally {
            // The per-call client is closed whether the PUT returns or throws, so every upload
            // releases its own engine.
            client.close()
        }
    }
}
