package eu.aldedor.mobileapi.shared.entity.parentalcontrolmodule

import kotlinx.serialization.Serializable

/**
 * No caller reads a field of it yet, so it declares none.
 */
@Serializable
class User
