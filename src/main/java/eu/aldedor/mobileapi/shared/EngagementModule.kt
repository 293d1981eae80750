package eu.aldedor.mobileapi.shared

import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Badge
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Challenge
import eu.aldedor.mobileapi.shared.entity.engagementmodule.ChallengeParticipant
import eu.aldedor.mobileapi.shared.entity.engagementmodule.ChallengeParticipantDetails
import eu.aldedor.mobileapi.shared.entity.engagementmodule.ChallengeReward
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Engagement
import eu.aldedor.mobileapi.shared.entity.engagementmodule.MembershipCard
import eu.aldedor.mobileapi.shared.entity.engagementmodule.News
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Perk
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Prize
import eu.aldedor.mobileapi.shared.entity.engagementmodule.PromoCode
import eu.aldedor.mobileapi.shared.entity.engagementmodule.PromocodeOrders
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Ranking
import eu.aldedor.mobileapi.shared.entity.engagementmodule.RankingFilters
import eu.aldedor.mobileapi.shared.entity.engagementmodule.RequestedDiscount
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Scratcher
import eu.aldedor.mobileapi.shared.entity.engagementmodule.UserNews
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Voucher
import eu.aldedor.mobileapi.shared.entity.engagementmodule.VoucherCategory
import eu.aldedor.mobileapi.shared.entity.usermodule.Rank
import eu.aldedor.mobileapi.shared.entity.usermodule.User
import eu.aldedor.mobileapi.shared.network._EngagementModule_

/**
 * Members are reached from outside this module, so unused-symbol warnings are suppressed for the
 * whole class.
 */
@Suppress("unused")
class EngagementModule {
    /**
     * Every call is delegated to this single client instance; this class only adapts its
     * responses, unwrapping paged `results` or reducing HTTP responses to their numeric status
     * code.
     */
    private val api = _EngagementModule_()

    /**
     * Fetches all ranks.
     */
    suspend fun getRanks(): List<Rank> = api.getRanks()

    /**
     * Fetches the user's news.
     */
    suspend fun getNews(): List<UserNews> = api.getNews().results

    /**
     * Fetches a single news post by its id.
     */
    suspend fun getNewsById(id: Int): News = api.getNewsById(id)

    /**
     * Marks a news post as read and returns the response status code.
     */
    suspend fun markNewsRead(id: Int): Int = api.markNewsRead(id).status.value

    /**
     * Reports that a news post was shared and returns the response status code.
     */
    suspend fun shareNews(id: Int): Int = api.shareNews(id).status.value

    /**
     * Fetches the user's saved news posts.
     */
    suspend fun getSavedNews(): List<News> = api.getSavedNews().results

    /**
     * Removes a news post from the saved ones and returns the response status code.
     */
    suspend fun unsaveNews(id: Int): Int = api.unsaveNews(id).status.value

    /**
     * Saves a news post.
     */
    suspend fun saveNews(id: Int) = api.saveNews(id)

    /**
     * Fetches the user's engagements.
     */
    suspend fun getEngagements(): List<Engagement> = api.getEngagements()

    /**
     * Fetches the authenticated user's ranking.
     */
    suspend fun getUserRanking(): List<Ranking> = api.getUserRanking()

    /**
     * Fetches the rankings adjacent to the given one.
     * @param rankingId required
     */
    suspend fun getAdjacentRankings(rankingId: Long): List<Ranking> =
        api.getAdjacentRankings(rankingId)

    /**
     * Fetches the user's rankings using the given filters.
     * @param rankingFilters required
     */
    suspend fun getMyRankings(rankingFilters: RankingFilters): List<Ranking> =
        api.getMyRankings(rankingFilters.toParams())

    /**
     * Fetches the rankings for the current week.
     */
    suspend fun getRankingCurrentWeek(): List<Ranking> = api.getCurrentWeekRankings()

    /**
     * Fetches the total rankings using the given filters.
     * @param rankingFilters required
     */
    suspend fun getTotalRankings(rankingFilters: RankingFilters): List<Ranking> =
        api.getTotalRankings(rankingFilters.toParams())

    /**
     * Joins a challenge.
     * @param challengeId required
     */
    suspend fun joinChallenge(challengeId: Int, join: Int) =
        api.joinChallenge(challengeId, join)

    /**
     * Fetches the challenges the current user can see.
     */
    suspend fun fetchChallenges(): List<Challenge> = api.fetchChallenges().results

    /**
     * Fetches the rewards of the requested challenge.
     * @param challengeId required
     */
    suspend fun fetchRewardsForChallenge(challengeId: Int): List<ChallengeReward> =
        api.fetchRewardsForChallenge(challengeId)

    /**
     * Fetches the top list of a challenge.
     * @param id required
     * @param offset optional
     * @param limit optional
     * @param isTeam for what type of account to filter by
     */
    suspend fun fetchTeamTopListForChallenge(
        id: Int,
        offset: Int? = null,
        limit: Int? = null,
        isTeam: Boolean?,
    ): List<ChallengeParticipant> = api.fetchChallengeTopList(id, offset, limit, isTeam).results

    /**
     * Fetches the authenticated user's participant details for the chosen challenge.
     * @param challengeId required
     */
    suspend fun fetchChallengeParticipantDetails(challengeId: Int): ChallengeParticipantDetails? =
        api.fetchChallengeParticipantDetails(challengeId)

    /**
     * Marks a challenge reward as scratched.
     * @param challengeId required
     */
    suspend fun didScratchReward(challengeId: Int) =
        api.didScratchReward(challengeId)

    /**
     * Fetches the rewards received by the user.
     */
    suspend fun fetchRewards(): Scratcher = api.fetchRewards()

    /**
     * Fetches the vouchers.
     */
    suspend fun fetchVouchers(): List<Voucher> = api.fetchVouchers().results

    /**
     * Sends the given User to the API and returns the discount it answers with; no local check is
     * made on the user before the request.
     */
    suspend fun requestDiscountFor(user: User): RequestedDiscount = api.requestDiscountFor(user)

    /**
     * Fetches the available promo codes.
     */
    suspend fun fetchPromoCodes(): List<PromoCode> = api.fetchPromoCodes()

    /**
     * Redeems a voucher, optionally with an order, and returns the response status code.
     */
    suspend fun redeemVoucher(id: Long, promocodeOrders: PromocodeOrders? = null): Int =
        api.redeemVoucher(id, promocodeOrders).status.value

    /**
     * Fetches the privileges of the authenticated user.
     */
    suspend fun fetchPrivileges(): List<Perk> = api.fetchPrivileges().results

    /**
     * Fetches the user's competition prizes.
     */
    suspend fun fetchPrizes(): List<Prize> = api.fetchPrizes()

    /**
     * Claims a prize.
     */
    suspend fun claimPrize(prizeId: Int) =
        api.claimPrize(prizeId)

    /**
     * Fetches the user's badges, optionally filtered by a query and the shared state.
     */
    suspend fun fetchBadges(query: String? = null, isShared: Boolean? = null): List<Badge> =
        api.fetchBadges(ordering = query, isUnlocked = isShared)

    /**
     * Fetches the badges shown on the home screen.
     */
    suspend fun fetchHomescreenBadges(
        query: String? = null,
        isShared: Boolean? = null,
    ): List<Badge> =
        api.fetchBadges(true, query, isShared)

    /**
     * Marks a badge as shared.
     */
    suspend fun setSharedBadge(badgeId: Int) =
        api.setSharedBadge(badgeId)

    /**
     * Marks the given badges as seen.
     */
    suspend fun setSeenBadges(ids: List<Int>) =
        api.setSeenBadges(ids)

    /**
     * Unlike fetchVouchers, this keeps the whole Paged wrapper instead of unwrapping `results`, so
     * callers get the paging fields as well as the vouchers of the current page.
     */
    suspend fun fetchAvailableVouchers(): Paged<Voucher> = api.fetchAvailableVouchers()

    /**
     * Returns the full Paged wrapper, like fetchAvailableVouchers, so callers can see the paging
     * data along with the used vouchers.
     */
    suspend fun fetchUsedVouchers(): Paged<Voucher> = api.fetchUsedVouchers()

    /**
     * Returns the categories as the API gives them, with no paging wrapper to unwrap.
     */
    suspend fun fetchVoucherCategories(): List<VoucherCategory> = api.fetchVoucherCategories()

    /**
     * Fetches one voucher category by its id, passed through unchanged.
     */
    suspend fun fetchVoucherCategory(id: Int): VoucherCategory = api.fetchVoucherCategory(id)

    /**
     * Returns whatever the API call returns, without reducing it to a status code as redeemVoucher
     * does.
     */
    suspend fun deleteVoucher(id: Int) = api.deleteVoucher(id)

    /**
     * Fetches the membership cards with optional filtering, sorting and paging.
     */
    suspend fun fetchMembershipCards(
        query: String? = null,
        category: String? = null,
        sortBy: String? = null,
        order: String? = null,
        page: Int? = null,
        pageSize: Int? = null
    ): List<MembershipCard> =
        api.fetchMembershipCards(query, category, sortBy, order, page, pageSize).results
}
