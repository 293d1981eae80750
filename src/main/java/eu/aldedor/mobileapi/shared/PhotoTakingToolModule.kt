/*
 * Wraps a network client for photo collections attached to claims and user shields. Delete and
 * validate calls return only the numeric status value of the response, while the getters hand back
 * whatever the client returns. Each upload runs three dependent calls in order: request an upload
 * URL, send the bytes to that URL, then assign the photo to the collection using the same URL
 * without its query string.
 */
package eu.aldedor.mobileapi.shared

import eu.aldedor.mobileapi.shared.entity.phototakingtoolmodule.ImageLocation
import eu.aldedor.mobileapi.shared.entity.phototakingtoolmodule.Photo
import eu.aldedor.mobileapi.shared.network._PhotoTakingToolModule_

class PhotoTakingToolModule {

    /**
     * Each instance builds its own client, and every method here goes through it.
     */
    private val api = _PhotoTakingToolModule_()

    /**
     * The result is the numeric status value, not a response body.
     */
    suspend fun deleteClaimPhoto(id: Int) =
        api.deleteClaimPhoto(id)
            .status
            .value

    suspend fun deleteUserShieldPhoto(id: Int) =
        api.deleteUserShieldPhoto(id).status.value

    /**
     * The photo id is sent as the photo collection, so callers must pass the claim id first.
     */
    suspend fun validateClaim(claimId: Int, photoId: Int) =
        api.validateClaim(photoCollection = photoId, claim = claimId)
            .status
            .value

    suspend fun validateUserShield(userShieldId: Int, photoId: Int) =
        api.validateUserShield(photoCollection = photoId, userShield = userShieldId)
            .status
            .value

    suspend fun getClaimPhotoCollectionConfiguration() =
        api.getClaimPhotoCollectionConfiguration()

    suspend fun getClaimPhotosInPhotoCollection(claimId: Int, photoCollectionId: Int) =
        api.getClaimPhotosInPhotoCollection(photoCollection = photoCollectionId, claim = claimId)

    suspend fun getPhotoCollections() =
        api.getPhotoCollections()

    suspend fun getPurchasePhotoCollectionConfiguration() =
        api.getPurchasePhotoCollectionConfiguration()

    suspend fun getUserShieldPhotosInPhotoCollection(userShieldId: Int, photoCollectionId: Int) =
        api.getUserShieldPhotosInPhotoCollection(photoCollection = photoCollectionId, userShield = userShieldId)

    suspend fun uploadPhotoToClaim(
        claimId: Int,
        photoCollectionId: Int,
        photoTypeId: Int,
        fileName: String,
        bytes: ByteArray,
        location: ImageLocation,
        description: String,
        sortOrder: Int,
    ): Photo {
        val uploadUrl = api.getClaimUploadUrl(photoCollectionId, photoTypeId, claimId, fileName)
        api.uploadPhotoToS3(uploadUrl.url, bytes)
        // The photo is assigned by the upload URL without its query string
        return api.assignClaimPhotoToPhotoCollection(
            photoCollectionId, photoTypeId, claimId, fileName,
            uploadUrl.url.substring(0, uploadUrl.url.indexOf("?")),
            location, description, sortOrder
        )
    }

    suspend fun uploadPhotoToUserShield(
        userShieldId: Int,
        photoCollectionId: Int,
        photoTypeId: Int,
        fileName: String,
        bytes: ByteArray,
        location: ImageLocation,
        description: String,
        sortOrder: Int,
    ): Photo {
        // Same three-step sequence and query-string trimming as the claim upload, keyed by the
        // user shield id.
        val uploadUrl = api.getUserShieldUploadUrl(photoCollectionId, photoTypeId, userShieldId, fileName)
        api.uploadPhotoToS3(uploadUrl.url, bytes)
        // The photo is assigned by the upload URL without its query string
        return api.assignUserShieldPhotoToPhotoCollection(
            photoCollectionId, photoTypeId, userShieldId, fileName,
            uploadUrl.url.substring(0, uploadUrl.url.indexOf("?")),
            location, description, sortOrder
        )
    }

}
