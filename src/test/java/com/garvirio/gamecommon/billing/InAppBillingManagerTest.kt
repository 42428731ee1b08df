/*
 * Starts the singleton InAppBillingManager on a plain Application with a hand-made lifecycle moved
 * to CREATED, and records the listener's purchase requests and error codes. No billing store
 * answers under Robolectric, so loading products is expected to give only billing-manager
 * exceptions and no request. A purchase whose signature has no key to be checked against is
 * expected to throw and not reach the listener.
 */
package com.garvirio.gamecommon.billing

import android.app.Application
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.core.GameApplication
import app.countries.EnumRegistry
import app.network.HttpRequest
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InAppBillingManagerTest {

    private val requests = ArrayList<HttpRequest>()
    private val errors = ArrayList<EnumRegistry.ErrorCode>()
    private val listener = object : InAppBillingManager.BillingListener {
        override fun onPurchaseRequest(request: HttpRequest) { requests.add(request) }
        override fun onProductsLoaded(products: List<*>) {}
        override fun onFlowFinished() {}
        override fun onError(code: EnumRegistry.ErrorCode, message: String) { errors.add(code) }
    }

    private fun startedManager(): InAppBillingManager {
        val manager = InAppBillingManager.getInstance(RuntimeEnvironment.getApplication(), "PL")
        val owner = object : LifecycleOwner {
            // LifecycleRegistry takes its owner when it is built, so the registry is created
            // inside the owner object that lifecycle returns.
            val registry = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = registry
        }
        owner.registry.addObserver(manager)
        owner.registry.currentState = Lifecycle.State.CREATED
        manager.setListener(listener)
        return manager
    }

    @Test
    fun withoutAStoreTheProductsAreNeverOffered() {
        val manager = startedManager()
        manager.setAvailableInAppProducts(ArrayList())
        // Five seconds of looper time let delayed work run; distinct() allows the same code to be
        // reported more than once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        assertEquals(listOf(EnumRegistry.ErrorCode.ANDROID_BILLING_MANAGER_EXCEPTION), errors.distinct())
        assertTrue(requests.isEmpty())
    }

    @Test
    fun aPurchaseWithoutTheKeyIsNotHandedOn() {
        val manager = startedManager()
        GameApplication.lobbyState = EnumRegistry.GameId.LOBBY
        val purchase = Purchase("{\"productId\":\"bank.packet1\",\"purchaseToken\":\"token1\"}", "c2lnbmF0dXJl")

        assertThrows(RuntimeException::class.java) {
            // Response code 0 is BillingResponseCode.OK, so the purchase list is handled, not
            // refused as a failed result.
            manager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), listOf(purchase))
        }
        assertTrue(requests.isEmpty())
    }
}
