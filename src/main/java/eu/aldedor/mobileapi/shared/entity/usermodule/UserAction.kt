package eu.aldedor.mobileapi.shared.entity.usermodule

/**
 * A stored user action is read back in the shape of Action.
 */
typealias UserAction = Action
