/*
 * Forwards profile and settings calls to its own `_UserSettingsModule_` instance. Two results are
 * reshaped before they are returned: genders are taken from the response's `results` field, and
 * the profile goes through `toPublic()`. The remaining calls pass data through unchanged.
 */
package eu.aldedor.mobileapi.shared

import eu.aldedor.mobileapi.shared.entity.usermodule.Gender
import eu.aldedor.mobileapi.shared.entity.usermodule.Generation
import eu.aldedor.mobileapi.shared.entity.usermodule.Profile
import eu.aldedor.mobileapi.shared.network._UserSettingsModule_

class UserSettingsModule {

    private val api: _UserSettingsModule_ = _UserSettingsModule_()

    suspend fun deleteImage() {
        api.deleteImage()
    }

    suspend fun getGenders(): List<Gender> {
        // Only the `results` list is returned, and the rest of the response wrapper is dropped.
        return api.getGenders().results
    }

    suspend fun getGenerations(): List<Generation> {
        return api.getGenerations()
    }

    suspend fun getProfile(): Profile {
        // `toPublic()` turns the api's profile type into the `Profile` that callers see.
        return api.getProfile().toPublic()
    }

    suspend fun update(profile: Profile) {
        api.updateProfile(profile)
    }

    /**
     * The bytes, file name and category are forwarded with no size or type check here.
     */
    suspend fun uploadImage(bytes: ByteArray, fileName: String, category: String) {
        api.uploadImage(bytes, fileName, category)
    }
}
