package eu.aldedor.mobileapi.shared.entity.usermodule

import kotlinx.serialization.Serializable

// The serialization plugin supplies a lazily cached polymorphic serializer for this abstract class.
@Serializable
abstract class _UserExtra_
