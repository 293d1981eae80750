/*
 * Exposes inbox message and subscription operations through a private _InboxModule_ instance. The
 * four per-message actions use block bodies, so they discard the api's result and return Unit. The
 * listing and subscription calls return whatever the api returns.
 */
package eu.aldedor.mobileapi.shared

import eu.aldedor.mobileapi.shared.entity.inboxmodule.Subscription
import eu.aldedor.mobileapi.shared.network._InboxModule_

class InboxModule {
    private val api = _InboxModule_()

    suspend fun archiveMessage(messageId: Long) {
        api.archiveMessage(messageId)
    }

    suspend fun deleteMessage(messageId: Long) {
        api.deleteMessage(messageId)
    }

    suspend fun getMessageTypes(
        page: Int? = null,
        pageSize: Int? = null
    ) = api.getMessageTypes(pageSize = pageSize, page = page)

    /**
     * Unlike getMessageTypes, both paging values are required here and have no defaults.
     */
    suspend fun getMessages(
        page: Int,
        pageSize: Int
    ) = api.getMessages(pageSize = pageSize, page = page)

    /**
     * Defaults to page 1 with 20 entries and passes the arguments positionally, pageSize first.
     */
    suspend fun getSubscriptions(
        pageSize: Int = 20,
        page: Int = 1
    ) = api.getSubscriptions(pageSize, page)

    suspend fun readMessage(messageId: Long) {
        api.readMessage(messageId)
    }

    suspend fun restoreMessage(messageId: Long) {
        api.restoreMessage(messageId)
    }

    suspend fun updateSubscriptions(subscriptions: List<Subscription>) = api.updateSubscriptions(subscriptions)

}
