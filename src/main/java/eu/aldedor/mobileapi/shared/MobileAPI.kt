/*
 * Gives one entry point to the API: the constructor writes the base URL and language into shared
 * _BaseModule_ state, and feature modules are built lazily on first access. Only the user and
 * trips modules receive the database driver factory, so logout and clearData replace the factory
 * and pass the new one to those two.
 */
package eu.aldedor.mobileapi.shared

import eu.aldedor.mobileapi.shared.cache.DatabaseDriverFactory
import eu.aldedor.mobileapi.shared.network._BaseModule_

class MobileAPI(baseUrl: String, languageCode: String = "en") {

	/**
	 * Runs before the factory and modules below, since initializers run in declaration order.
	 */
	init {
		_BaseModule_.baseUrl = baseUrl
		_BaseModule_.languageCode = languageCode
	}

	/**
	 * A var so it can be swapped; modules already built keep the old one until resetDatabase.
	 */
	internal var databaseDriverFactory = DatabaseDriverFactory()

	val userModule by lazy { UserModule(databaseDriverFactory) }
	val engagementModule by lazy { EngagementModule() }
	val tripsModule by lazy { TripsModule(databaseDriverFactory) }
	val homescreenModule by lazy { HomescreenModule() }
	val userSettingsModule by lazy { UserSettingsModule() }
	val inboxModule by lazy { InboxModule() }
	val discountModule by lazy { DiscountModule() }
	val parenalControlModule by lazy { ParenalControlModule() }
	val feedbackModule by lazy { FeedbackModule() }
	val remindersModule by lazy { RemindersModule() }
	val insuranceAgentModule by lazy { InsuranceAgentModule() }
	val partnersModule by lazy { PartnersModule() }
	val shieldsModule by lazy { ShieldsModule() }
	val referralModule by lazy { ReferralModule() }
	val photoTakingToolModule by lazy { PhotoTakingToolModule() }
	val miscModule by lazy { MiscModule() }
	val ordersModule by lazy { OrdersModule() }
	val scoringModule by lazy { ScoringModule() }
	val co2Module by lazy { CO2Module() }

	/**
	 * If the server logout throws, the factory and databases stay unchanged.
	 */
	suspend fun logout(): Int {
		val response = userModule.logout()
		databaseDriverFactory = DatabaseDriverFactory()
		userModule.resetDatabase(databaseDriverFactory)
		tripsModule.resetDatabase(databaseDriverFactory)
		return response
	}

	/**
	 * Unlike logout, this deletes the existing database first and makes no server call.
	 */
	fun clearData() {
		databaseDriverFactory.deleteDatabase()
		databaseDriverFactory = DatabaseDriverFactory()
		userModule.resetDatabase(databaseDriverFactory)
		tripsModule.resetDatabase(databaseDriverFactory)
	}

	val version: String
		get() = BuildKonfig.INSTANCE.apiSdkVersion
}
