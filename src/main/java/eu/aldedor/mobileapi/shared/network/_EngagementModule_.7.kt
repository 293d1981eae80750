package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.engagementmodule.News
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Ranking
import eu.aldedor.mobileapi.shared.entity.usermodule.Rank

import io.ktor.client.request.get
import io.ktor.client.request.parameter

// The suspending calls that load news, ranks and rankings over HTTP.
class _EngagementModule_() : _BaseModule_() {
    @Suppress("UNCHECKED_CAST")
    suspend fun getNewsById(newsId: Int): News {
            // A client is fetched on every call rather than held in a field.
            val httpClient = getHttpClient()
                // The id is joined between two path segments and the trailing slash is kept, so
                // the URL ends in "/news/<id>/".
                return httpClient.get<News>("${_BaseModule_.getBaseUrl() + "/api/insurance/news/" + newsId.toString() + "/"}")
    }
    @Suppress("UNCHECKED_CAST")
    suspend fun getRanks(): List<Rank> {
            val httpClient = getHttpClient()
                return httpClient.get<List<Rank>>("${_BaseModule_.getBaseUrl() + "/api/rank_divisions/"}")
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun getSavedNews(): Paged<News> {
            val httpClient = getHttpClient()
                // This returns one Paged wrapper as the server sends it, and no further pages are
                // fetched here.
                return httpClient.get<Paged<News>>("${_BaseModule_.getBaseUrl() + "/api/insurance/news/saved/"}")
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun getTotalRankings(queryParams: Map<String, String>): List<Ranking> {
            val httpClient = getHttpClient()
                // Each map entry is appended as one query parameter, so an empty map requests the
                // whole endpoint unfiltered, and a key can appear only once.
                return httpClient.get<List<Ranking>>("${_BaseModule_.getBaseUrl() + "/api/ranking/user/"}") {
                    // every entry becomes a query parameter
                    queryParams.forEach { parameter(it.key, it.value) } }
    }
}
