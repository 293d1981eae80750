/*
 * Renders an Instant as wall-clock date-time in the JVM default zone, with that zone's offset at
 * the instant appended.
 */
package eu.aldedor.mobileapi.shared.helper

import java.time.ZoneId
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.offsetAt
import kotlinx.datetime.toKotlinTimeZone
import kotlinx.datetime.toLocalDateTime

fun Instant.toStringWithSystemTz(): String {
    val id = ZoneId.systemDefault()
    val zone: TimeZone = id.toKotlinTimeZone()
    val offset = zone.offsetAt(this)
    val localDateTime = this.toLocalDateTime(zone)
    // A zero offset prints as Z, so UTC systems get a Z suffix rather than +00:00.
    return (localDateTime.toString() + offset.toString())
}
