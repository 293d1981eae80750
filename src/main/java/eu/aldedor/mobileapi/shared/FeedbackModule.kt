/*
 * Lets callers create feedback issues and read issue types, issues and trip messages through a
 * private _FeedbackModule_ instance. The two list queries return only the results of the paged
 * response, so callers never see its paging metadata.
 */
package eu.aldedor.mobileapi.shared

import eu.aldedor.mobileapi.shared.entity.feedbackmodule.Issue
import eu.aldedor.mobileapi.shared.network._FeedbackModule_

class FeedbackModule {
    private val api = _FeedbackModule_()

    suspend fun createFeedbackIssue(issue: Issue) = api.createFeedbackIssue(issue)

    /**
     * pageSize defaults to 20 and every other filter defaults to null. Only one page's results
     * come back, so reading further needs another call with a different page.
     */
    suspend fun getFeedbackIssueTypes(
        geomap: String? = null,
        group: String? = null,
        type: String? = null,
        page: Int? = null,
        pageSize: Int? = 20,
        active: Boolean? = null
    ) =  api.getFeedbackIssueTypes(geomap, group, type, page, pageSize, active).results

    suspend fun getFeedbackIssues(
        service: Long? = null,
        dateFrom: String? = null,
        page: Int? = null,
        pageSize: Int? = 20
    ) = api.getFeedbackIssues(service, dateFrom, page, pageSize).results

    suspend fun getTripMessages() = api.getTripMessages()

}
