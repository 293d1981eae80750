package eu.aldedor.mobileapi.shared.network

import android.support.v4.media.session.MediaSessionCompat

import eu.aldedor.mobileapi.shared.entity.Paged
import eu.aldedor.mobileapi.shared.entity.engagementmodule.Voucher

import io.ktor.client.statement.f
import io.ktor.http.A
import io.ktor.http.q
import io.ktor.http.u

import kotlin.jvm.internal.F
import kotlin.reflect.n
import kotlin.reflect.s

/**
 * Calls for contest rewards and vouchers. Every request is sent through the shared client and the
 * base URL.
 */
class _EngagementModule_ : _BaseModule_() {

    suspend fun claimPrize(
        contestId: Int
    ) {
        val `$this$request$iv` = this.httpClient
        // The contest id is placed in the path, so the server receives no request body for this
        // call.
        val `urlString$iv` = _BaseModule_.getBaseUrl() + "/api/rewards/contest/$contestId/participate/"
        val `body$iv` = io.ktor.client.utils.c.a
        val `builder$iv` = io.ktor.client.request.c()
        // placeholder URL, replaced by the full request URL below
        io.ktor.client.request.e.a(`builder$iv`, "http", "localhost", 0, "/", null, 16)
        // Set the HTTP method of the request before the body and the URL are applied.
        `builder$iv`.k(u.e())
        `builder$iv`.h(`body$iv`)
        q.q(`builder$iv`.g(), `urlString$iv`)
        val `statement$iv` = f(`builder$iv`, `$this$request$iv`)
        val it = `statement$iv`.d()
        try {
            val `kType$iv` = F.j(Unit::class.java)
            it.c().k(
                A.I0(
                    s.f(`kType$iv`),
                    F.b(Unit::class.java),
                    `kType$iv`
                )
            )
        } finally {
            // Release the response on success and on failure, so the connection is not left open
            // if reading the body throws.
            MediaSessionCompat.N(it)
        }
    }

    suspend fun deleteVoucher(
        voucherId: Int
    ) {
        val `$this$request$iv` = this.httpClient
        // The voucher id is placed in the path of the delete endpoint, which is built from the
        // base URL.
        val `urlString$iv` = _BaseModule_.getBaseUrl() + "/api/users/promocode_requests/$voucherId/delete/"
        val `body$iv` = io.ktor.client.utils.c.a
        val `builder$iv` = io.ktor.client.request.c()
        // placeholder URL, replaced by the full request URL below
        io.ktor.client.request.e.a(`builder$iv`, "http", "localhost", 0, "/", null, 16)
        `builder$iv`.k(u.e())
        `builder$iv`.h(`body$iv`)
        q.q(`builder$iv`.g(), `urlString$iv`)
        val `statement$iv` = f(`builder$iv`, `$this$request$iv`)
        val it = `statement$iv`.d()
        try {
            val `kType$iv` = F.j(Unit::class.java)
            it.c().k(
                A.I0(
                    s.f(`kType$iv`),
                    F.b(Unit::class.java),
                    `kType$iv`
                )
            )
        } finally {
            MediaSessionCompat.N(it)
        }
    }

    suspend fun didScratchReward(
        rewardsId: Int
    ) {
        val `$this$request$iv` = this.httpClient
        val `urlString$iv` = com.android.tools.r8.a.e(_BaseModule_.Companion, StringBuilder(), "/api/rewards/scraper/")
        val `body$iv` = io.ktor.client.utils.c.a
        val `builder$iv` = io.ktor.client.request.c()
        io.ktor.client.request.e.a(`builder$iv`, "http", "localhost", 0, "/", null, 16)
        com.android.tools.r8.a.N(`builder$iv`, `body$iv`, `urlString$iv`)
        // JSON body: {"can_claim_reward_id": rewardsId}
        val json = com.android.tools.r8.a.K(io.ktor.http.d.a.a, `builder$iv`)
        // Put the reward id under "can_claim_reward_id". This is the only field of the JSON object
        // sent as the request body.
        A.k0(json, "can_claim_reward_id", rewardsId)
        `builder$iv`.h(json.a())
        val `statement$iv` = f(`builder$iv`, `$this$request$iv`)
        val res = `statement$iv`.d()
        try {
            val `kType$iv` = F.j(Unit::class.java)
            // Deserialize the response body as Unit. The value is discarded, but the body is still
            // read before the response is released.
            res.c().k(
                A.I0(
                    s.f(`kType$iv`),
                    F.b(Unit::class.java),
                    `kType$iv`
                )
            )
        } finally {
            MediaSessionCompat.N(res)
        }
    }

    suspend fun fetchAvailableVouchers(): Paged<Voucher> {
        val `$this$request$iv` = this.httpClient
        val `urlString$iv` = com.android.tools.r8.a.e(
            _BaseModule_.Companion, StringBuilder(),
            "/api/users/promocode_requests/available/"
        )
        val `body$iv` = io.ktor.client.utils.c.a
        val `builder$iv` = io.ktor.client.request.c()
        io.ktor.client.request.e.a(`builder$iv`, "http", "localhost", 0, "/", null, 16)
        val `statement$iv` = com.android.tools.r8.a.V(`builder$iv`, `body$iv`, `urlString$iv`, `builder$iv`, `$this$request$iv`)
        val it = `statement$iv`.d()
        try {
            // The full generic type Paged<Voucher> is built here, so the element type reaches
            // deserialization. The raw class alone would leave the items untyped.
            val `kType$iv` = F.k(Paged::class.java, n.a_4.a(F.j(Voucher::class.java)))
            // The cast is unchecked. It relies on the deserializer honouring the type information
            // passed with it.
            return it.c().k(
                A.I0(
                    s.f(`kType$iv`),
                    F.b(Paged::class.java),
                    `kType$iv`
                )
            ) as Paged<Voucher>
        } finally {
            MediaSessionCompat.N(it)
        }
    }
}
