/*
 * Exposes the backend's insurance, shield, stats, balance and product endpoints as suspend
 * functions, one HTTP call per method. Each method gets a client from the base module, builds the
 * URL from baseUrl plus a fixed path and sometimes a numeric id, and adds query parameters or a
 * JSON body. It returns the response decoded into the requested type, or the raw HttpResponse
 * where nothing is decoded. The methods keep no state of their own, but ids returned by some feed
 * others: a UserShield's id drives generatePolicy, generateQuote, getUserShield and
 * updateUserShield, and createUserCoverage needs a user_shield id.
 */
package eu.aldedor.mobileapi.shared.network

import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.Balance
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.Coverage
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.DailyStatsUser
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.DailyStatsVehicle
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.GeneratePolicyUrl
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.InsuredObject
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.InsuredPersonAnswer
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.InsuredPersonBulkAnswers
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.InsuredPersonInfo
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.Product
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.QuoteUrl
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.Shield
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.ShieldFilter
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.UserCoverage
import eu.aldedor.mobileapi.shared.entity.shieldsmodule.UserShield

import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The engine configuration block is handed straight to _BaseModule_; the default empty block adds
 * no engine settings of its own.
 */
class _ShieldsModule_ constructor(block: HttpClientEngineConfig.() -> Unit = {}): _BaseModule_(block) {
     suspend fun createInsuredPerson(body: InsuredPersonInfo): InsuredPersonInfo {
         // The client is fetched anew inside every method rather than kept in a field here, so
         // every call goes through getHttpClient.
         val client = getHttpClient()
         // The type argument makes Ktor decode the response body into InsuredPersonInfo, so the
         // caller receives the server's version of the record rather than the object it sent.
         val request = client.post<InsuredPersonInfo>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/insurance/policy_holder/insured_person_info/")
                }
             ) {
             contentType(ContentType.Application.Json)
             // The whole InsuredPersonInfo object is sent as the body and is serialized when the
             // request goes out, so every field of the object is transmitted.
             this.body = body
         }
         return request
    }

     suspend fun createUserCoverage(
        user_shield: Long,
        coverage: Long,
        order: Long,
        starts_at: String?,
        ends_at: String?,
        variable_amount: Double
    ): UserCoverage {
         val client = getHttpClient()
         val request = client.post<UserCoverage>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/insurance/user_coverages/")
                }
             ) {
             // put with a nullable String writes JSON null for a null value, so starts_at and
             // ends_at are always present as keys; for example, a null ends_at sends
             // "ends_at":null, unlike createUserShield, which drops null values.
             this.body = 
                buildJsonObject {
                    put("user_shield", user_shield)
                    put("coverage", coverage)
                    put("order", order)
                    put("starts_at", starts_at)
                    put("ends_at", ends_at)
                    put("variable_amount", variable_amount)
                }
             contentType(ContentType.Application.Json)
         }
         return request
    }

     suspend fun createUserShield(
        insured_person_id: Long?,
        shield_id: Long?,
        coverage_start: String?,
        coverage_end: String?,
        insured_amount: Double?,
        filter_id: Long?,
        used_free_days: Long?,
        insured_object_id: Long?
    ): UserShield {
         val client = getHttpClient()
         val request = client.post<UserShield>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/insurance/shields/user_shields/")
                }
             ) {
             contentType(ContentType.Application.Json)
             // Only the values that were given are sent
             this.body = 
                buildJsonObject {
                    // Each ?.let adds its key only when the argument is non-null; for example,
                    // shield_id = 5 and insured_amount = 1000.0 with everything else null sends
                    // {"shield_id":5,"insured_amount":1000.0}, and all nulls send {}.
                    insured_person_id?.let { put("insured_person_id", it) }
                    shield_id?.let { put("shield_id", it) }
                    coverage_start?.let { put("coverage_start", it) }
                    coverage_end?.let { put("coverage_end", it) }
                    insured_amount?.let { put("insured_amount", it) }
                    filter_id?.let { put("filter_id", it) }
                    used_free_days?.let { put("used_free_days", it) }
                    insured_object_id?.let { put("insured_object_id", it) }
                }
         }
         return request
    }

     suspend fun deleteUserCoverage(id: Long): HttpResponse {
         val client = getHttpClient()
         // With HttpResponse as the type argument, nothing is decoded, so the caller must read the
         // status itself to learn whether the deletion took effect.
         val request = client.delete<HttpResponse>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/insurance/user_coverages/")
                    // The Long id is appended in decimal between slashes; for example, id 42 gives
                    // baseUrl + "/api/insurance/user_coverages/42/".
                    append(id)
                    append("/")
                }
             ) {
         }
         return request
    }

     suspend fun generatePolicy(id: Long): GeneratePolicyUrl {
         val client = getHttpClient()
         // The POST carries no body; the user shield id in the path is the only input, and the
         // reply is decoded as a GeneratePolicyUrl.
         val request = client.post<GeneratePolicyUrl>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/insurance/shields/user_shields/")
                    append(id)
                    append("/generate_policy/")
                }
             ) {
         }
         return request
    }

     suspend fun generateQuote(id: Long): QuoteUrl {
         val client = getHttpClient()
         // The URL matches the one in generatePolicy except that it ends in generate_quote/, and
         // the reply is decoded as a QuoteUrl.
         val request = client.post<QuoteUrl>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/insurance/shields/user_shields/")
                    append(id)
                    append("/generate_quote/")
                }
             ) {
         }
         return request
    }

     suspend fun getBalances(search: String? = null): List<Balance> {
         val client = getHttpClient()
         val request = client.get<List<Balance>>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/balances/")
                }
             ) {
             // Ktor's parameter adds nothing when the value is null, so getBalances() sends no
             // query string, while "abc" adds ?search=abc.
             parameter("search", search)
         }
         return request
    }

     suspend fun getCoverages(): List<Coverage> {
         val client = getHttpClient()
         val request = client.get<List<Coverage>>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/insurance/coverages/")
                }
             ) {
         }
         return request
    }

     suspend fun getDailyUserStats(
        id: Long,
        start_date: String?,
        end_date: String?
    ): List<DailyStatsUser> {
         val client = getHttpClient()
         val request = client.get<List<DailyStatsUser>>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/stats/daily_stats/")
                    append(id)
                    append("/user/")
                }
             ) {
             // Either date may be null and is then left out of the query; non-null strings are
             // passed through unchanged, with no format check here.
             parameter("start_date", start_date)
             parameter("end_date", end_date)
         }
         return request
    }

     suspend fun getDailyVehicleStats(
        id: Long,
        start_date: String?,
        end_date: String?
    ): List<DailyStatsVehicle> {
         val client = getHttpClient()
         // The request is built exactly like getDailyUserStats, with the same id and date
         // parameters, except that the path ends in /vehicle/.
         val request = client.get<List<DailyStatsVehicle>>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/stats/daily_stats/")
                    append(id)
                    append("/vehicle/")
                }
             ) {
             parameter("start_date", start_date)
             parameter("end_date", end_date)
         }
         return request
    }

     suspend fun getInsuredObjects(type: String?): List<InsuredObject> {
         val client = getHttpClient()
         val request = client.get<List<InsuredObject>>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/insurance/insured_objects/")
                }
             ) {
             // A null type leaves the query string empty.
             parameter("type", type)
         }
         return request
    }

     suspend fun getInsuredPersonsInfo(): List<InsuredPersonInfo> {
         val client = getHttpClient()
         val request = client.get<List<InsuredPersonInfo>>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/insurance/policy_holder/insured_person_info/")
                }
             ) {
         }
         return request
    }

     suspend fun getProducts(): Paged<Product> {
         val client = getHttpClient()
         // The result is decoded into the Paged wrapper, but no paging parameters are sent, so
         // only what this single request returns is delivered.
         val request = client.get<Paged<Product>>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/products/")
                }
             ) {
         }
         return request
    }

     suspend fun getShield(shield_id: Long): Shield {
         val client = getHttpClient()
         val request = client.get<Shield>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/insurance/shields/")
                    // Nothing follows the id here, so shield_id 7 gives baseUrl +
                    // "/api/insurance/shields/7".
                    append(shield_id)
                }
             ) {
         }
         return request
    }

     suspend fun getShieldFilterList(): List<ShieldFilter> {
         val client = getHttpClient()
         val request = client.get<List<ShieldFilter>>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/insurance/shields/filters/")
                }
             ) {
         }
         return request
    }

     suspend fun getShields(
        filters: String? = null,
        search: String? = null
    ): List<Shield> {
         val client = getHttpClient()
         val request = client.get<List<Shield>>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/insurance/shields/")
                }
             ) {
             // filters travels as one opaque string, and each parameter is left out when null, so
             // getShields() with both defaults queries the plain list path.
             parameter("filters", filters)
             parameter("search", search)
         }
         return request
    }

     suspend fun getUserShield(id: Long): UserShield {
         val client = getHttpClient()
         // The URL ends in the id plus a trailing slash, so id 9 gives baseUrl +
         // "/api/insurance/shields/user_shields/9/".
         val request = client.get<UserShield>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/insurance/shields/user_shields/")
                    append(id)
                    append("/")
                }
             ) {
         }
         return request
    }

     suspend fun getUserShields(): List<UserShield> {
         val client = getHttpClient()
         val request = client.get<List<UserShield>>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/insurance/shields/user_shields/")
                }
             ) {
         }
         return request
    }

     suspend fun saveInsuredPersonAnswer(
        insured_person_id: Long,
        question_id: Long,
        answer_id: Long
    ): InsuredPersonAnswer {
         val client = getHttpClient()
         val request = client.post<InsuredPersonAnswer>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/misc/insured_person_answers/")
                }
             ) {
             contentType(ContentType.Application.Json)
             // All three ids are non-null Longs, so every key is always sent; the new answer is
             // returned as decoded by the server.
             this.body = 
                buildJsonObject {
                    put("insured_person_id", insured_person_id)
                    put("question_id", question_id)
                    put("answer_id", answer_id)
                }
         }
         return request
    }

     suspend fun saveInsuredPersonAnswers(body: InsuredPersonBulkAnswers): List<InsuredPersonAnswer> {
         val client = getHttpClient()
         val request = client.post<List<InsuredPersonAnswer>>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/misc/insured_person_answers/bulk_answer/")
                }
             ) {
             contentType(ContentType.Application.Json)
             // The whole bulk object is sent in one POST, and the reply is decoded as a list with
             // one InsuredPersonAnswer per stored answer.
             this.body = body
         }
         return request
    }

     suspend fun setOdometerValue(
        flow_type: String,
        odometer_value: Int,
        unit: String
    ): HttpResponse {
         val client = getHttpClient()
         // The PUT has no id in its path and returns the raw response, so the three body fields
         // are all the server receives and the caller checks the status itself.
         val request = client.put<HttpResponse>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/insurance/odometer/")
                }
             ) {
             contentType(ContentType.Application.Json)
             this.body = 
                buildJsonObject {
                    put("flow_type", flow_type)
                    // odometer_value is an Int and is written as a JSON number, while unit is sent
                    // as given, with no conversion here.
                    put("odometer_value", odometer_value)
                    put("unit", unit)
                }
         }
         return request
    }

     suspend fun updateInsuredPerson(body: InsuredPersonInfo): InsuredPersonInfo {
         val client = getHttpClient()
         val request = client.put<InsuredPersonInfo>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/insurance/policy_holder/insured_person_info/")
                    // The record to update is chosen by the id inside the body itself, so the body
                    // must already carry the id of an existing record.
                    append(body.id)
                    append("/")
                }
             ) {
             contentType(ContentType.Application.Json)
             this.body = body
         }
         return request
    }

     suspend fun updateInsuredPersonAnswer(
        id: Long,
        answer_id: Long
    ): InsuredPersonAnswer {
         val client = getHttpClient()
         val request = client.put<InsuredPersonAnswer>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/misc/insured_person_answers/")
                    append(id)
                    append("/")
                }
             ) {
             contentType(ContentType.Application.Json)
             this.body = 
                buildJsonObject {
                    // Only answer_id goes in the body; the answer record being changed is chosen
                    // by the id in the path.
                    put("answer_id", answer_id)
                }
         }
         return request
    }

     suspend fun updateUserShield(body: UserShield): UserShield {
         val client = getHttpClient()
         val request = client.put<UserShield>(
             urlString = 
                buildString {
                    append(baseUrl)
                    append("/api/insurance/shields/user_shields/")
                    // As in updateInsuredPerson, the path id comes from the body, and the full
                    // UserShield is sent and returned as decoded.
                    append(body.id)
                    append("/")
                }
             ) {
             contentType(ContentType.Application.Json)
             this.body = body
         }
         return request
    }


}
