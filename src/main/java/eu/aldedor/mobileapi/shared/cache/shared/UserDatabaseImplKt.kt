/*
 * Provides extension functions on UserDatabase's class object, so callers can get the schema and a
 * new database without naming the internal implementation.
 */
@file:JvmName("UserDatabaseImplKt")

package eu.aldedor.mobileapi.shared.cache.shared

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import eu.aldedor.mobileapi.shared.cache.TRIP
import eu.aldedor.mobileapi.shared.cache.TRIP_COORDINATES
import eu.aldedor.mobileapi.shared.cache.USER
import eu.aldedor.mobileapi.shared.cache.UserDatabase
import eu.aldedor.mobileapi.shared.cache.VEHICLE

import kotlin.reflect.KClass

/**
 * Returns the single Schema object.
 */
internal fun KClass<UserDatabase>.getSchema(): SqlSchema<QueryResult.Value<Unit>> =
    UserDatabaseImpl.Schema

/**
 * Forwards the driver and adapters in the order the constructor declares them.
 */
internal fun KClass<UserDatabase>.newInstance(
  driver: SqlDriver,
  TRIPAdapter: TRIP.Adapter,
  TRIP_COORDINATESAdapter: TRIP_COORDINATES.Adapter,
  USERAdapter: USER.Adapter,
  VEHICLEAdapter: VEHICLE.Adapter,
): UserDatabase = UserDatabaseImpl(driver, TRIPAdapter, TRIP_COORDINATESAdapter, USERAdapter,
    VEHICLEAdapter)
