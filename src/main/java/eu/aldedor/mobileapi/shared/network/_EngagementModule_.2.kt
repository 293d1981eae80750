package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Badge
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Challenge
import eu.aldedor.mobileapi.shared.entity.engagementmodule.ChallengeParticipant
import eu.aldedor.mobileapi.shared.entity.engagementmodule.ChallengeParticipantDetails
import io.ktor.client.request.get
import io.ktor.client.request.parameter

/**
 * The engagement endpoints that fetch badges, challenge participant details,
 * the challenge top list and challenges.
 */
class _EngagementModule_ : _BaseModule_() {

    /**
     * Each null or default argument leaves its query parameter out of the request entirely.
     */
    suspend fun fetchBadges(
        unlocked: Boolean = false,
        ordering: String? = null,
        isUnlocked: Boolean? = null,
    ): List<Badge> {
        val httpClient = this.httpClient
        val baseUrl = "${_BaseModule_.baseUrl}/api/drivers/achievements/"

        return httpClient.get<List<Badge>>(baseUrl) {
            // The unlocked flag adds homepage=True only when true, and false sends nothing; it is
            // independent of isUnlocked, which sends is_unlocked whenever non-null, including
            // false.
            if (unlocked) {
                parameter("homepage", "True")
            }
            ordering?.let { parameter("ordering", it) }
            isUnlocked?.let { parameter("is_unlocked", it) }
        }
    }

    suspend fun fetchChallengeParticipantDetails(
        participantId: Int,
    ): ChallengeParticipantDetails? {
        val httpClient = this.httpClient
        // The participant id is placed in the path with a trailing slash rather than sent as a
        // query parameter.
        val baseUrl = "${_BaseModule_.baseUrl}/api/mobile/user_popup/$participantId/"

        return httpClient.get<ChallengeParticipantDetails?>(baseUrl)
    }

    suspend fun fetchChallengeTopList(
        challenge: Int,
        team: Int? = null,
        limit: Int? = null,
        separateRanking: Boolean? = null,
    ): Paged<ChallengeParticipant> {
        val httpClient = this.httpClient
        val baseUrl = "${_BaseModule_.baseUrl}/api/challenges/top_list/"

        return httpClient.get<Paged<ChallengeParticipant>>(baseUrl) {
            // The challenge id is always sent, while team is added only when non-null, so omitting
            // it requests no team filter.
            parameter("challenge", challenge)
            team?.let { parameter("team", it) }
            // The separate ranking flag is only sent together with a limit
            limit?.let {
                separateRanking?.let { parameter("separate_ranking", it) }
                parameter("limit", it)
            }
        }
    }

    suspend fun fetchChallenges(): Paged<Challenge> {
        val httpClient = this.httpClient
        val baseUrl = "${_BaseModule_.baseUrl}/api/challenges/"

        return httpClient.get<Paged<Challenge>>(baseUrl)
    }
}
