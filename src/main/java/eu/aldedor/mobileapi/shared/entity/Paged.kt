package eu.aldedor.mobileapi.shared.entity

import kotlinx.serialization.Serializable

/**
 * Represents a paged response from the API.
 *
 * @param T The type of the items in the results list.
 * @property count The item count.
 * @property next The next page reference, if available.
 * @property previous The previous page reference, if available.
 * @property results The list of items for the current page.
 */
@Serializable
data class Paged<T>(
    val count: Int,
    val next: String?,
    val previous: String?,
    val results: List<T>
)
