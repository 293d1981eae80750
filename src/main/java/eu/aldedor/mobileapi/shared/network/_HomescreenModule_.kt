/*
 * Wraps a set of HTTP endpoints for trainings, global notifications, news, quotes and stats, so
 * that each one becomes a suspend call. Every method follows the same path: it fetches a client
 * from the base class, builds a URL by appending a fixed path to the shared _BaseModule_.baseUrl,
 * and adds any query parameters. It then either returns the raw HttpResponse or converts the body
 * into an entity type with receive. No state is kept between calls beyond what the base class
 * holds, so the methods can be called in any order.
 */
package eu.aldedor.mobileapi.shared.network

import io.ktor.client.call.receive
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.request.get
import io.ktor.client.request.put
import io.ktor.client.statement.HttpResponse
import io.ktor.http.takeFrom

/**
 * The engine configuration lambda is passed straight to _BaseModule_ and defaults to an empty
 * block, so callers can leave it out.
 */
class _HomescreenModule_(block: HttpClientEngineConfig.() -> Unit = {}) : _BaseModule_(block) {
    // Sends a PUT with an empty request block and returns the unparsed response, so the caller
    // must check the status itself. For example, trainingId 42 gives baseUrl followed by
    // "/api/training/42/activate/".
    public suspend fun activateTraining(trainingId: Long): HttpResponse {
        val client = getHttpClient()
        // The protocol and host set here are only starting values, because the takeFrom call
        // parses the combined string into the same builder and replaces them whenever that string
        // carries its own scheme and host.
        val response = client.put<HttpResponse>(buildUrl {
            protocol = io.ktor.http.URLProtocol.HTTP
            host = "localhost"
            takeFrom("${_BaseModule_.baseUrl}${"/api/training/"}${trainingId.toString()}${"/activate/"}")
        }) {
        }
        return response
    }

    public suspend fun getActiveTrainings(): kotlin.collections.List<eu.aldedor.mobileapi.shared.entity.homescreenmodule.Training> {
        val client = getHttpClient()
        val response = client.get<HttpResponse>(buildUrl {
            protocol = io.ktor.http.URLProtocol.HTTP
            host = "localhost"
            takeFrom("${_BaseModule_.baseUrl}${"/api/training/"}")

            // Three methods call the same "/api/training/" path and differ only in this status
            // value: "active" here, "available" and "completed" below.
            parameters.append("status", "active")
        }) {
        }.receive<kotlin.collections.List<eu.aldedor.mobileapi.shared.entity.homescreenmodule.Training>>()
        return response
    }

    // Identical to getActiveTrainings except that the status query value is "available".
    public suspend fun getAvailableTrainings(): kotlin.collections.List<eu.aldedor.mobileapi.shared.entity.homescreenmodule.Training> {
        val client = getHttpClient()
        val response = client.get<HttpResponse>(buildUrl {
            protocol = io.ktor.http.URLProtocol.HTTP
            host = "localhost"
            takeFrom("${_BaseModule_.baseUrl}${"/api/training/"}")

            parameters.append("status", "available")
        }) {
        }.receive<kotlin.collections.List<eu.aldedor.mobileapi.shared.entity.homescreenmodule.Training>>()
        return response
    }

    // Identical to getActiveTrainings except that the status query value is "completed".
    public suspend fun getCompletedTrainings(): kotlin.collections.List<eu.aldedor.mobileapi.shared.entity.homescreenmodule.Training> {
        val client = getHttpClient()
        val response = client.get<HttpResponse>(buildUrl {
            protocol = io.ktor.http.URLProtocol.HTTP
            host = "localhost"
            takeFrom("${_BaseModule_.baseUrl}${"/api/training/"}")

            parameters.append("status", "completed")
        }) {
        }.receive<kotlin.collections.List<eu.aldedor.mobileapi.shared.entity.homescreenmodule.Training>>()
        return response
    }

    // Fetches a single notification by id from a path that ends in a slash, for example
    // "/api/global_notifications/7/".
    public suspend fun getGlobalNotification(notificationId: Long): eu.aldedor.mobileapi.shared.entity.homescreenmodule.GlobalNotification {
        val client = getHttpClient()
        val response = client.get<HttpResponse>(buildUrl {
            protocol = io.ktor.http.URLProtocol.HTTP
            host = "localhost"
            takeFrom("${_BaseModule_.baseUrl}${"/api/global_notifications/"}${notificationId.toString()}${"/"}")
        }) {
        }.receive<eu.aldedor.mobileapi.shared.entity.homescreenmodule.GlobalNotification>()
        return response
    }

    // The os parameter is always sent, while screen and permissions are added only when they are
    // non-null. The result comes back wrapped in Paged.
    public suspend fun getGlobalNotifications(
        os: String,
        screen: String? = null,
        permissions: List<String>? = null,
    ): eu.aldedor.mobileapi.shared.entity.Paged<eu.aldedor.mobileapi.shared.entity.homescreenmodule.GlobalNotification> {
        val client = getHttpClient()
        val response = client.get<HttpResponse>(buildUrl {
            protocol = io.ktor.http.URLProtocol.HTTP
            host = "localhost"
            takeFrom("${_BaseModule_.baseUrl}${"/api/global_notifications/"}")

            parameters.append("os", os.toString())
            // When screen is null the key is left out entirely, rather than sent with an empty
            // value.
            screen?.let { screen ->
                parameters.append("screen", screen.toString())
            }
            // Each element becomes its own repeated "permissions" key, so ["a","b"] yields
            // permissions=a&permissions=b. An empty list adds nothing and so gives the same URL as
            // null.
            permissions?.forEach { permissions ->
                parameters.append("permissions", permissions.toString())
            }
        }) {
        }.receive<eu.aldedor.mobileapi.shared.entity.Paged<eu.aldedor.mobileapi.shared.entity.homescreenmodule.GlobalNotification>>()
        return response
    }

    // The News element type comes from the engagementmodule entity package, while the method
    // itself lives in this homescreen module.
    public suspend fun getNews(): eu.aldedor.mobileapi.shared.entity.Paged<eu.aldedor.mobileapi.shared.entity.engagementmodule.News> {
        val client = getHttpClient()
        val response = client.get<HttpResponse>(buildUrl {
            protocol = io.ktor.http.URLProtocol.HTTP
            host = "localhost"
            takeFrom("${_BaseModule_.baseUrl}${"/api/insurance/news/"}")
        }) {
        }.receive<eu.aldedor.mobileapi.shared.entity.Paged<eu.aldedor.mobileapi.shared.entity.engagementmodule.News>>()
        return response
    }

    // Returns categories wrapped in Paged, from the insurance news_categories path.
    public suspend fun getNewsCategories(): eu.aldedor.mobileapi.shared.entity.Paged<eu.aldedor.mobileapi.shared.entity.homescreenmodule.NewsCategory> {
        val client = getHttpClient()
        val response = client.get<HttpResponse>(buildUrl {
            protocol = io.ktor.http.URLProtocol.HTTP
            host = "localhost"
            takeFrom("${_BaseModule_.baseUrl}${"/api/insurance/news_categories/"}")
        }) {
        }.receive<eu.aldedor.mobileapi.shared.entity.Paged<eu.aldedor.mobileapi.shared.entity.homescreenmodule.NewsCategory>>()
        return response
    }

    // Despite the name, this issues a GET and returns the raw response without parsing it, so
    // reading the body is left to the caller.
    public suspend fun getQuote(): HttpResponse {
        val client = getHttpClient()
        val response = client.get<HttpResponse>(buildUrl {
            protocol = io.ktor.http.URLProtocol.HTTP
            host = "localhost"
            takeFrom("${_BaseModule_.baseUrl}${"/api/insurance/quote_agent/request/"}")
        }) {
        }
        return response
    }

    // start_time is always sent and end_time only when given, both as the strings passed in
    // without any formatting. getStats() with no arguments cannot reach this overload because
    // startTime has no default.
    public suspend fun getStats(startTime: String, endTime: String? = null): eu.aldedor.mobileapi.shared.entity.homescreenmodule.Stats {
        val client = getHttpClient()
        val response = client.get<HttpResponse>(buildUrl {
            protocol = io.ktor.http.URLProtocol.HTTP
            host = "localhost"
            takeFrom("${_BaseModule_.baseUrl}${"/api/stats/mobile/"}")

            parameters.append("start_time", startTime.toString())
            endTime?.let { endTime ->
                parameters.append("end_time", endTime.toString())
            }
        }) {
        }.receive<eu.aldedor.mobileapi.shared.entity.homescreenmodule.Stats>()
        return response
    }

    // Reads the score for one training from ".../{trainingId}/score/" and converts the body into
    // Score.
    public suspend fun getTrainingScore(trainingId: Long): eu.aldedor.mobileapi.shared.entity.homescreenmodule.Score {
        val client = getHttpClient()
        val response = client.get<HttpResponse>(buildUrl {
            protocol = io.ktor.http.URLProtocol.HTTP
            host = "localhost"
            takeFrom("${_BaseModule_.baseUrl}${"/api/training/"}${trainingId.toString()}${"/score/"}")
        }) {
        }.receive<eu.aldedor.mobileapi.shared.entity.homescreenmodule.Score>()
        return response
    }

    // Sends a PUT with no body to mark a news item read. For example, newsId 5 gives
    // "/api/insurance/user/news/5/read/", and the raw response is returned.
    public suspend fun readNews(newsId: Long): HttpResponse {
        val client = getHttpClient()
        val response = client.put<HttpResponse>(buildUrl {
            protocol = io.ktor.http.URLProtocol.HTTP
            host = "localhost"
            takeFrom("${_BaseModule_.baseUrl}${"/api/insurance/user/news/"}${newsId.toString()}${"/read/"}")
        }) {
        }
        return response
    }

    // Same shape as activateTraining but ends in "/seen/", with the unparsed response returned.
    public suspend fun setTrainingSeen(trainingId: Long): HttpResponse {
        val client = getHttpClient()
        val response = client.put<HttpResponse>(buildUrl {
            protocol = io.ktor.http.URLProtocol.HTTP
            host = "localhost"
            takeFrom("${_BaseModule_.baseUrl}${"/api/training/"}${trainingId.toString()}${"/seen/"}")
        }) {
        }
        return response
    }

    // This no-argument overload calls a different path, "/api/stats/mobile/tsw/", with no query
    // parameters, yet it returns the same Stats type as the overload above.
    public suspend fun getStats(): eu.aldedor.mobileapi.shared.entity.homescreenmodule.Stats {
        val client = getHttpClient()
        val response = client.get<HttpResponse>(buildUrl {
            protocol = io.ktor.http.URLProtocol.HTTP
            host = "localhost"
            takeFrom("${_BaseModule_.baseUrl}${"/api/stats/mobile/tsw/"}")
        }) {
        }.receive<eu.aldedor.mobileapi.shared.entity.homescreenmodule.Stats>()
        return response
    }
}
