package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.usermodule.TipAPI
import eu.aldedor.mobileapi.shared.entity.usermodule.TipCategory
import eu.aldedor.mobileapi.shared.entity.usermodule.UserAction
import eu.aldedor.mobileapi.shared.entity.usermodule.VehicleDataObject
import io.ktor.client.request.get

/**
 * Every call builds its URL from baseUrl and goes through getHttpClient, both inherited from
 * _BaseModule_.
 */
object _UserModule_ : _BaseModule_() {

    /**
     * Makes a single GET with no page parameter, so the caller receives only the page the server
     * returns by default, wrapped in Paged.
     */
    suspend fun getFuelTypes() =
        getHttpClient().get<Paged<VehicleDataObject>>("$baseUrl/api/vehicles/fuel_type/")

    //region Suggestions
    suspend fun getTipCategories() =
        getHttpClient().get<Paged<TipCategory>>("$baseUrl/api/suggestions/tip_categories/")

    /**
     * Tips arrive as one Paged response like the categories; no category filter is sent, so any
     * grouping happens on the caller side.
     */
    suspend fun getTips() =
        getHttpClient().get<Paged<TipAPI>>("$baseUrl/api/suggestions/tips/")
    //endregion

    //region User action

    suspend fun getUserAction(id: String) =
        getHttpClient().get<UserAction>("$baseUrl/api/user/user_action/get/${id}/")
    //endregion
}
