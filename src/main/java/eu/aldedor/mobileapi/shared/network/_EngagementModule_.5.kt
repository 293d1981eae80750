package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Ranking
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Voucher
import eu.aldedor.mobileapi.shared.entity.engagementmodule.VoucherCategory
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.url

class _EngagementModule_ : _BaseModule_() {

    suspend fun fetchVoucherCategories(): List<VoucherCategory> {

        return httpClient.get {
            // The trailing slash is kept on every path.
            url("$baseUrl/api/promocode_categories/")
        }
    }

    suspend fun fetchVoucherCategory(id: Int): VoucherCategory {

        return httpClient.get {
            url("$baseUrl/api/promocode_categories/$id/")
        }
    }

    suspend fun fetchVouchers(): Paged<Voucher> {

        return httpClient.get {
            // Unlike the category calls, this one returns one Paged page, not a plain list.
            url("$baseUrl/api/users/promocode_requests/")
        }
    }

    suspend fun getAdjacentRankings(userId: Long): List<Ranking> {

        return httpClient.get {
            // Ranking list comes back as a JSON array; user_id is sent as a query parameter, so
            // the server picks the rows around that user.
            url("$baseUrl/api/ranking/user/get_adjacent/")
            parameter("user_id", userId)
        }
    }

}
