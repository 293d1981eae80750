/*
 * Exposes trip-related REST endpoints under baseUrl as suspend functions on the httpClient
 * inherited from _BaseModule_. Each function builds one request and sets a JSON content type
 * whenever it sends a body. The declared return type tells the client what to convert the response
 * into. fetchTripCoordinates differs from the rest: it fills track data from a second request into
 * a Trip the caller already holds, such as one returned by fetchTrip.
 */
package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.tripsmodule.HideTripResponse
import eu.aldedor.mobileapi.shared.entity.tripsmodule.Tag
import eu.aldedor.mobileapi.shared.entity.tripsmodule.Trip
import eu.aldedor.mobileapi.shared.entity.tripsmodule.TripCoordinates
import eu.aldedor.mobileapi.shared.entity.tripsmodule.UserTags

import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put

/**
 * The engine configuration block is passed unchanged to _BaseModule_.
 */
public class _TripsModule_(block: HttpClientEngineConfig.() -> Unit = {}) : _BaseModule_(block) {

  public suspend fun changeTripName(id: Long, name: String): HttpResponse {
    // The id appears both in the path and in the JSON body, next to the new name.
    return httpClient.patch("$baseUrl/api/mobile/trips/$id/") {
      contentType(ContentType.Application.Json)
      body = buildJsonObject {
        put("id", id)
        put("name", name)
      }
    }
  }

  public suspend fun deleteUserTags(tags: UserTags): List<HashMap<String, List<String>>> {
    // Sends the tags as the body of a DELETE request. Setting, updating and deleting tags share
    // this URL and differ only in HTTP method.
    return httpClient.delete("$baseUrl/api/trips/user_tag/") {
      contentType(ContentType.Application.Json)
      body = tags
    }
  }

  public suspend fun fetchStaticMapForTrip(id: Long): String {
    return httpClient.get("$baseUrl/api/mobile/trips/$id/static_map")
  }

  public suspend fun fetchTrip(id: Long): Trip {
    return httpClient.get("$baseUrl/api/mobile/trips/$id/")
  }

  public suspend fun fetchTripCoordinates(trip: Trip): Trip {
    httpClient.get<TripCoordinates>("$baseUrl/api/mobile/trips/" + trip.id + "/alltracks/")
      .run {
        // Sections missing from the response leave the matching Trip fields null, replacing any
        // values they held before.
        trip.rawPoints = raw?.points
        trip.rawAlerts = raw?.alerts
        trip.processedPoints = processed?.points
        trip.processedAlerts = processed?.alerts
        trip.processedTripEvents = processed?.events
        trip.matchedPoints = matched?.points
        trip.matchedAlerts = matched?.alerts
        trip.matchedTripEvents = matched?.events
      }

    // Returns the same instance that was passed in, now mutated.
    return trip
  }

  public suspend fun fetchTrips(pageSize: Int, page: Int): Paged<Trip> {
    return httpClient.get("$baseUrl/api/mobile/trips/") {
      parameter("page_size", pageSize)
      parameter("page", page)
    }
  }

  public suspend fun fetchTripsByDate(
    pageSize: Int,
    page: Int,
    orderBy: String? = null,
    startTimestamp: String? = null,
    endTimestamp: String? = null
  ): Paged<Trip> {
    return httpClient.get("$baseUrl/api/mobile/trips/") {
      parameter("page_size", pageSize)
      parameter("page", page)
      // Filters are added only when non-null, so fetchTripsByDate(20, 1) sends the same query as
      // fetchTrips(20, 1).
      orderBy?.let { parameter("ordering", it) }
      startTimestamp?.let { parameter("start_date", it) }
      endTimestamp?.let { parameter("end_date", it) }
    }
  }

  public suspend fun getTripTags(): List<Tag> {
    return httpClient.get("$baseUrl/api/trips/tags/")
  }

  public suspend fun hideTrip(id: Long): HideTripResponse {
    // Hiding uses the rename endpoint but only sets visible_to_user to false.
    return httpClient.patch("$baseUrl/api/mobile/trips/$id/") {
      contentType(ContentType.Application.Json)
      body = buildJsonObject {
        put("visible_to_user", false)
      }
    }
  }

  public suspend fun saveTags(tripIds: List<Long>, tags: List<String>) {
    return httpClient.put("$baseUrl/api/trips/user_tag/") {
      contentType(ContentType.Application.Json)
      body = buildJsonObject {
        // Both lists become JSON arrays, so tripIds [3, 7] with tags ["work"] give
        // {"trip_ids":[3,7],"tags":["work"]}.
        put("trip_ids", Json.encodeToJsonElement(tripIds))
        put("tags", Json.encodeToJsonElement(tags))
      }
    }
  }

  public suspend fun setUserTags(tags: UserTags): List<HashMap<String, List<String>>> {
    // Sends the same UserTags body as updateUserTags, but with POST instead of PUT.
    return httpClient.post("$baseUrl/api/trips/user_tag/") {
      contentType(ContentType.Application.Json)
      body = tags
    }
  }

  public suspend fun updateUserTags(tags: UserTags): List<HashMap<String, List<String>>> {
    return httpClient.put("$baseUrl/api/trips/user_tag/") {
      contentType(ContentType.Application.Json)
      body = tags
    }
  }
}
