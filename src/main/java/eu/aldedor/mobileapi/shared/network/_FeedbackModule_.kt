/*
 * Exposes the feedback endpoints of a remote API as suspend calls that use the HTTP client and
 * baseUrl inherited from _BaseModule_. Each method builds a URL under baseUrl, adds query
 * parameters or a JSON body, and lets the client decode the reply into the requested entity type.
 * Listing calls return Paged wrappers, and only issue creation sets its own timeout.
 */
package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.feedbackmodule.Issue
import eu.aldedor.mobileapi.shared.entity.feedbackmodule.IssueType
import eu.aldedor.mobileapi.shared.entity.feedbackmodule.TripMessage

import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.features.timeout
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.contentType

/**
 * The engine block is passed unchanged to _BaseModule_, and its empty default lets callers build
 * the module without configuring the engine.
 */
class _FeedbackModule_(block: HttpClientEngineConfig.() -> Unit = {}) : _BaseModule_(block) {

    public suspend fun createFeedbackIssue(issue: Issue): Issue {
        val client = this.httpClient
        // The returned Issue is decoded from the server's reply, not the object passed in.
        return client.post<Issue>("$baseUrl/api/feedback/issues/") {
            contentType(ContentType.Application.Json)
            // The issue itself is the body; the content type set above makes the client's
            // serializer encode it once as JSON.
            this.body = issue
            timeout {
                // This caps the whole request at ten seconds; past that the call throws instead of
                // returning an Issue.
                this.requestTimeoutMillis = 10000L
            }
        }
    }

    // Query parameters passed as null are left out of the request.
    public suspend fun getFeedbackIssueTypes(
        slug: String? = null,
        parentSlug: String? = null,
        search: String? = null,
        page: Int? = null,
        pageSize: Int? = null,
        containsSolutions: Boolean? = null
    ): Paged<IssueType> {
        val client = this.httpClient
        return client.get<Paged<IssueType>>("$baseUrl/api/feedback/issue_types/") {
            parameter("slug", slug)
            parameter("parent_slug", parentSlug)
            parameter("search", search)
            // The page number is rendered as text, so page = 2 becomes page=2 in the query string.
            parameter("page", page)
            parameter("page_size", pageSize)
            parameter("contains_solutions", containsSolutions)
        }
    }

    // The same null rule applies here, so a call with no arguments sends no query string at all.
    public suspend fun getFeedbackIssues(
        trip: Long? = null,
        status: String? = null,
        page: Int? = null,
        pageSize: Int? = null
    ): Paged<Issue> {
        val client = this.httpClient
        return client.get<Paged<Issue>>("$baseUrl/api/feedback/issues/") {
            parameter("trip", trip)
            parameter("status", status)
            parameter("page", page)
            parameter("page_size", pageSize)
        }
    }

    // No paging arguments are sent, so this fetches only the page the server returns without them.
    public suspend fun getTripMessages(): Paged<TripMessage> {
        val client = this.httpClient
        return client.get<Paged<TripMessage>>("$baseUrl/api/feedback/trip_messages/")
    }
}
