/*
 * Shows one rewarded interstitial by walking a list of configured ads until one loads, keeping a
 * full-screen loading dialog up meanwhile. showRewardedInterstitialAd saves the identifier and
 * callback, shows the dialog and calls loadNextAd, which sets currentAd and hands it to loadAd.
 * loadAd chooses a loader by the ad's type name; the Google loader either moves on to the next ad
 * after a failure or shows the ad as soon as it arrives. The outcomes the code handles funnel into
 * invokeCallback, which closes the dialog, runs onDestroy to reset currentAd and the flags, and
 * then passes the identifier and the reward result to the caller.
 */
package com.dalrotix.lib.helpers

import androidx.fragment.app.FragmentActivity

import com.dalrotix.lib.R
import com.dalrotix.lib.data.model.AdModel
import com.dalrotix.lib.data.model.RewardedInterstitialAdType
import com.dalrotix.lib.extensions.getSafe
import com.dalrotix.lib.ui.dialogs.FullScreenDialog
import com.dalrotix.lib.utils.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

import java.util.Locale

/**
 * The caller's identifier and callback live in fields, so starting a new request on the same
 * helper overwrites the previous one.
 */
class RewardedInterstitialAdHelper(private val activity: FragmentActivity, rewardInterstitial: AdModel.AllAds.RewardInterstitial) {

    companion object {
        private const val TAG = "RewardedInterstitialAdHelper"
    }

    /**
     * Guards against overlapping loads: while true, loadNormalRewardedInterstitial returns without
     * requesting anything.
     */
    private var isRewardVideoLoading: Boolean = false
    /**
     * Becomes true when the ad reports it is on screen and blocks showLoadedRewardedInterstitialAd
     * from showing again.
     */
    private var isRewardVideoShowing: Boolean = false
    private var rewardedInterstitialAd: RewardedInterstitialAd? = null
    private var loadingDialog: FullScreenDialog? = null
    private var rewardIdentifier: String = ""
    private var callback: ((String, Boolean) -> Unit)? = null
    private var ads: List<AdModel.AllAds.Ad> = emptyList()
    /**
     * Current step in the list; null makes loadNextAd begin with the first entry. onDestroy resets
     * it after each outcome.
     */
    private var currentAd: AdModel.AllAds.Ad? = null

    init {
        // Nulls are filtered out and duplicates dropped. loadNextAd locates the current ad with
        // indexOf, which finds the first equal entry, so a list such as [X, Y, X] would bounce
        // between X and Y without reaching the end.
        this.ads = rewardInterstitial.ads?.filterNotNull() ?: emptyList()
        this.ads = this.ads.distinct()
    }

    /**
     * Steps through the list. With two ads [P, Q] that both fail, null goes to P, P to Q, and at Q
     * the index 1 plus one equals the size 2, so false is reported.
     */
    private fun loadNextAd() {
        if (ads.isNotEmpty()) {
            val current = currentAd
            if (current == null) {
                currentAd = ads.first()
            } else {
                val currentIndex = ads.indexOf(current)
                if (currentIndex != -1) {
                    if (currentIndex + 1 < ads.size) {
                        currentAd = ads[currentIndex + 1]
                    } else {
                        // Past the last ad this reports false and clears currentAd, so the
                        // following loadAd has no ad and stops.
                        invokeCallback(false)
                    }
                }
            }
            loadAd()
        } else {
            // An empty list reports no reward straight away.
            invokeCallback(false)
        }
    }

    private fun loadAd() {
        // If getSafe gives null, nothing is loaded and the dialog is left showing.
        activity.getSafe()?.runOnUiThread {
            // Only the two known type names trigger a load. An ad of another type is skipped for
            // the next one; a null currentAd does nothing.
            when (currentAd?.adType) {
                RewardedInterstitialAdType.rewardInterstitial.toString() -> {
                    loadNormalRewardedInterstitial(currentAd?.adUnitId ?: "")
                }

                RewardedInterstitialAdType.inHouseRewardInterstitial.toString() -> {
                    loadInhouseRewardedInterstitial(currentAd?.adUnitId ?: "")
                }

                else -> if (currentAd != null) loadNextAd()
            }
        }
    }

    private fun loadNormalRewardedInterstitial(adUnitId: String) {
        activity.let { activity ->
            if (activity.isFinishing || activity.isDestroyed) return
            if (isRewardVideoLoading) return
            isRewardVideoLoading = true
            val adRequest = AdRequest.Builder().build()
            RewardedInterstitialAd.load(activity, adUnitId, adRequest, object : RewardedInterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.e(TAG, "onAdFailedToLoad$loadAdError")
                    // Must be cleared before loadNextAd, whose next loadNormalRewardedInterstitial
                    // call would otherwise return early and stop the walk.
                    this@RewardedInterstitialAdHelper.isRewardVideoLoading = false
                    val errorMessage =
                        String.format(
                            Locale.getDefault(),
                            "onAdFailedToLoad RewardedInterstitial message: (%s), index: (%d)",
                            loadAdError.message,
                            ads.indexOf(currentAd)
                        )
                    Log.e(TAG, errorMessage)
                    loadNextAd()
                }

                // The ad is stored and shown right away; nothing holds it back for a later
                // request.
                override fun onAdLoaded(ad: RewardedInterstitialAd) {
                    Log.e(TAG, "Admob ads: RewardedInterstitial onAdLoaded for index: " + ads.indexOf(currentAd))
                    this@RewardedInterstitialAdHelper.rewardedInterstitialAd = ad
                    this@RewardedInterstitialAdHelper.isRewardVideoLoading = false
                    showLoadedRewardedInterstitialAd()
                }
            })
        }
    }

    private fun loadInhouseRewardedInterstitial(adUnitId: String) {
        // In-house rewarded interstitial ads are not loaded
    }

    fun showRewardedInterstitialAd(rewardIdentifier: String, callback: (String, Boolean) -> Unit) {
        // Saved even when the activity check below returns, in which case the callback is never
        // called.
        this.rewardIdentifier = rewardIdentifier
        this.callback = callback

        activity.let { activity ->
            if (activity.isFinishing || activity.isDestroyed) return
            loadingDialog = FullScreenDialog(activity, R.layout.activity_loading)
            loadingDialog?.show()
            // currentAd is null here on the first use and after any earlier outcome, because
            // invokeCallback clears it, so this begins at the first ad.
            loadNextAd()
        }
    }

    private fun showLoadedRewardedInterstitialAd() {
        Log.d("showLoadedRewardedInterstitialAd() called")
        // Shared with the listeners below. Only the reward listener sets it true, and dismissal or
        // failure passes its current value, so leaving before the reward yields false.
        var isRewardEarned = false

        // Shows only a loaded ad of the Google rewarded interstitial type; otherwise the caller
        // gets false.
        if (currentAd?.adType == RewardedInterstitialAdType.rewardInterstitial.toString() && rewardedInterstitialAd != null) {
            if (isRewardVideoShowing) {
                Log.d(TAG, "isRewardVideoShowing: true")
                return
            }
            rewardedInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    Log.d("onAdFailedToShowFullScreenContent() called with: adError = $adError")
                    invokeCallback(isRewardEarned)
                }

                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    Log.d("onAdShowedFullScreenContent() called")
                    isRewardVideoShowing = true
                }

                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    Log.d("onAdDismissedFullScreenContent() called")
                    invokeCallback(isRewardEarned)
                }
            }

            activity.let { activity ->
                if (activity.isFinishing || activity.isDestroyed) return
                rewardedInterstitialAd?.show(activity) { rewardItem ->
                    Log.d("onUserEarnedReward() called with: rewardItem = $rewardItem")
                    isRewardEarned = true
                }
            }
        } else {
            invokeCallback(isRewardEarned)
        }
    }

    /**
     * The order matters: state is reset before the callback runs, so a callback that starts a new
     * request begins at the first ad with clean flags.
     */
    private fun invokeCallback(isRewardEarned: Boolean) {
        Log.d("invokeCallback() called")
        loadingDialog?.dismiss()
        onDestroy()
        callback?.invoke(rewardIdentifier, isRewardEarned)
    }

    /**
     * Resets only the per-attempt state and keeps ads, callback and identifier, so this helper can
     * be reused.
     */
    fun onDestroy() {
        rewardedInterstitialAd = null
        isRewardVideoLoading = false
        isRewardVideoShowing = false
        currentAd = null
    }
}
