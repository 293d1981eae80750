package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.engagementmodule.ChallengeReward
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Ranking
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Scratcher
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Voucher
import io.ktor.client.request.get

class _EngagementModule_ : _BaseModule_() {
    suspend fun fetchRewards(): Scratcher {
        val url = "$baseUrl/api/rewards/scraper/"
        return httpClient.get<Scratcher>(url)
    }
    
    suspend fun fetchRewardsForChallenge(challengeId: Int): List<ChallengeReward> {
        // The challenge id is spliced directly into the path.
        val url = baseUrl + "/api/challenges/" + challengeId + "/rewards/"
        return httpClient.get<List<ChallengeReward>>(url)
    }
    
    suspend fun fetchUsedVouchers(): Paged<Voucher> {
        val url = "$baseUrl/api/users/promocode_requests/used/"
        return httpClient.get<Paged<Voucher>>(url)
    }
    
    suspend fun fetchUserRanking(userId: Long): Ranking? {
        // The trailing slash is appended separately; every endpoint here ends with "/", matching
        // the server's path form.
        val url = "$baseUrl/api/ranking/user/$userId" + "/"
        // Declaring the result as nullable Ranking lets the deserializer accept a null body, so
        // callers must handle a user with no ranking.
        return httpClient.get<Ranking?>(url)
    }
}
