/*
 * Runs each case once per ad type name: configure builds the matching helper, show starts it, and
 * idle drains the posted load answers before the asserts. Each callback is appended to results as
 * an id and earned pair, so a missing or repeated report shows up in the list. Ids in the ad unit
 * format load and others fail, and a loaded ad always grants the reward.
 */
package com.dalrotix.lib.helpers

import android.os.Looper
import androidx.fragment.app.FragmentActivity

import com.dalrotix.lib.data.model.AdModel
import com.dalrotix.lib.data.model.RewardedAdType
import com.dalrotix.lib.data.model.RewardedInterstitialAdType
import com.dalrotix.lib.ui.dialogs.FullScreenDialog

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Runs each case through both helpers, each configured with ads of its own type.
 */
@RunWith(ParameterizedRobolectricTestRunner::class)
class AdHelpersTest(private val adType: String) {

    companion object {
        private const val ID = "coins"
        /**
         * Too few digits for the ad unit format, so its load fails; VALID has 16 and 10 digits and
         * loads.
         */
        private const val WRONG = "ca-app-pub-123/456"
        private const val VALID = "ca-app-pub-1234567890123456/1234567890"

        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun adTypes() = listOf(RewardedAdType.reward.name, RewardedInterstitialAdType.rewardInterstitial.name)
    }

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val results = mutableListOf<Pair<String, Boolean>>()
    /**
     * Post-decrement: a value of 1 makes the first report call show once more, and later reports
     * do not.
     */
    private var showsFromCallback = 0
    /**
     * Set by configure, which each test must call before show.
     */
    private lateinit var show: () -> Unit

    private fun configure(vararg ads: AdModel.AllAds.Ad?) {
        val report = { id: String, earned: Boolean ->
            results += id to earned
            if (showsFromCallback-- > 0) show()
        }
        // Any name but reward selects the rewarded interstitial helper.
        show = if (adType == RewardedAdType.reward.name) {
            val helper = RewardedAdHelper(activity, AdModel.AllAds.RewardAd(ads.asList()))
            ({ helper.showRewardedAd(ID, report) })
        } else {
            val helper = RewardedInterstitialAdHelper(activity, AdModel.AllAds.RewardInterstitial(ads.asList()))
            ({ helper.showRewardedInterstitialAd(ID, report) })
        }
    }

    private fun ad(adUnitId: String) = AdModel.AllAds.Ad(adType, adUnitId)

    /** Runs the stand-in's posted answers, a bounded number, so that a load loop fails the test. */
    private fun idle() = repeat(20) {
        val looper = shadowOf(Looper.getMainLooper())
        if (!looper.isIdle) looper.runOneTask()
    }

    /**
     * The cast throws if the latest dialog is not a FullScreenDialog, so the helper must have
     * shown one.
     */
    private fun loadingDialog() = ShadowDialog.getLatestDialog() as FullScreenDialog

    @Test
    fun skipsTheAdThatFailsShowsTheNextAndReportsEarnedOnce() {
        configure(ad(WRONG), ad(VALID))
        show()
        // Checked before idle, so the dialog must open before any load answer runs.
        assertTrue(loadingDialog().isShowing)
        idle()
        assertEquals(listOf(ID to true), results)
        assertFalse(loadingDialog().isShowing)
    }

    @Test
    fun noAdsReportsFalseAtOnceAndClosesTheDialog() {
        configure(null)
        // There is no idle here, so the false report and the closed dialog must come
        // synchronously.
        show()
        assertEquals(listOf(ID to false), results)
        assertFalse(loadingDialog().isShowing)
    }

    @Test
    fun everyAdFailingReportsFalseOnce() {
        // The empty id also fails the ad unit format.
        configure(ad(WRONG), ad(""))
        show()
        idle()
        assertEquals(listOf(ID to false), results)
    }

    @Test
    fun anAdTypeThatMatchesNoConstantIsSkippedForTheNextAd() {
        configure(AdModel.AllAds.Ad("banner", VALID), ad(VALID))
        show()
        idle()
        assertEquals(listOf(ID to true), results)
        assertFalse(loadingDialog().isShowing)
    }

    @Test
    fun aShowFromInsideTheCallbackStartsAgainFromTheFirstAd() {
        showsFromCallback = 1
        configure(ad(WRONG), ad(VALID))
        show()
        idle()
        // The second show again passes WRONG before VALID, so two true reports appear.
        assertEquals(listOf(ID to true, ID to true), results)
    }
}
