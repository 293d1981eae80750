/*
 * Fronts a private _HomescreenModule_ instance for trainings, quotes, news, notifications and
 * stats. The four calls activateTraining, getQuote, readNews and setTrainingSeen return only the
 * status value of the api's reply. getNews returns only the reply's results, and every other call
 * passes the reply through untouched.
 */
package eu.aldedor.mobileapi.shared

import eu.aldedor.mobileapi.shared.network._HomescreenModule_

class HomescreenModule {
    private val api = _HomescreenModule_()

    /**
     * The caller receives status.value and nothing else from the reply.
     */
    suspend fun activateTraining(trainingId: Long) = api.activateTraining(trainingId).status.value

    suspend fun getQuote() = api.getQuote().status.value

    suspend fun readNews(newsId: Long) = api.readNews(newsId).status.value

    suspend fun setTrainingSeen(trainingId: Long) = api.setTrainingSeen(trainingId).status.value

    suspend fun getActiveTrainings() = api.getActiveTrainings()

    suspend fun getAvailableTrainings() = api.getAvailableTrainings()

    suspend fun getCompletedTrainings() = api.getCompletedTrainings()

    suspend fun getGlobalNotification(notificationId: Long) = api.getGlobalNotification(notificationId)

    /**
     * service is required, while area and geomaps default to null and are forwarded in that order.
     */
    suspend fun getGlobalNotifications(
        service: String,
        area: String? = null,
        geomaps: List<String>? = null
    ) = api.getGlobalNotifications(service, area, geomaps)

    suspend fun getNews() = api.getNews().results

    suspend fun getNewsCategories() = api.getNewsCategories()

    /**
     * This overload needs service, and area defaults to null. The parameterless getStats below
     * calls the api without either value.
     */
    suspend fun getStats(
        service: String,
        area: String? = null
    ) = api.getStats(service, area)

    suspend fun getStats() = api.getStats()

    suspend fun getTrainingScore(trainingId: Long) = api.getTrainingScore(trainingId)

}
