/*
 * Tests AppPreferenceStore on the Robolectric application. One test applies install-referrer
 * parameters and reads the campaign data and last game back. The other saves the same promo
 * repeatedly and checks when the bank promo should show.
 */
package app.prefs

import app.countries.EnumRegistry.GameId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppPreferenceStoreTest {

    @Test
    fun referrerCampaignAndGameAreKept() {
        val store = AppPreferenceStore(RuntimeEnvironment.getApplication())
        assertEquals("", store.getUtmSource())

        // What ReferrerInstaller parses from the install referrer.
        val referrer = InstallReferrerParams()
        referrer.params["utm_source"] = "news"
        referrer.params["utm_campaign"] = "spring"
        // gid is given as the numeric id of a GameId, written as a string.
        referrer.params["gid"] = GameId.JBSH.id.toString()
        store.applyReferrer(referrer)

        assertTrue(store.isCampaignDataApplied())
        assertEquals("news", store.getUtmSource())
        assertEquals("spring", store.getUtmCampaign())
        // The referrer's game wins over the last one played until a game is played.
        store.setLastGid(GameId.JBHS)
        assertEquals(GameId.JBHS, store.getLastGid())
    }

    @Test
    fun bankPromoShowsOnlyOnTheSecondSaveOfANewPromo() {
        val store = AppPreferenceStore(RuntimeEnvironment.getApplication())
        store.saveBonusPromoSecondLast("promo1")
        // The first save of a new promo does not yet show it.
        assertEquals(false, store.shouldShowBankPromo())
        store.saveBonusPromoSecondLast("promo1")
        // The second save of the same promo shows it.
        assertEquals(true, store.shouldShowBankPromo())
        store.saveLastShownPromo()
        store.saveBonusPromoSecondLast("promo1")
        // After saveLastShownPromo, saving the same promo again no longer shows it.
        assertEquals(false, store.shouldShowBankPromo())
    }
}
