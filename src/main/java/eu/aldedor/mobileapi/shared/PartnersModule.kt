/*
 * Forwards a partner-location lookup to a private network object, passing a null query through
 * unchanged.
 */
package eu.aldedor.mobileapi.shared

import eu.aldedor.mobileapi.shared.entity.partnersmodule.PartnerLocation
import eu.aldedor.mobileapi.shared.network._PartnersModule_

class PartnersModule {
    private val api = _PartnersModule_()

    suspend fun getPartnerLocations(query: String? = null) : List<PartnerLocation> {
        return api.getPartnerLocations(query)
    }
}
