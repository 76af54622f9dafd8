/*
 * Shows one rewarded ad by trying the configured ads in order until one loads, with a full-screen
 * loading dialog up while it works. showRewardedAd stores the caller's identifier and callback,
 * opens the dialog and starts the walk through loadNextAd. loadAd picks the loader from the
 * current ad's type; a failed load steps to the next ad, and a successful one goes straight to
 * showLoadedRewardedAd. The outcomes the code handles end in invokeCallback, which closes the
 * dialog, resets the shared state (currentAd and the two busy flags) and reports the identifier
 * with whether a reward was earned.
 */
package com.dalrotix.lib.helpers

import androidx.fragment.app.FragmentActivity

import com.dalrotix.lib.R
import com.dalrotix.lib.data.model.AdModel
import com.dalrotix.lib.data.model.RewardedAdType
import com.dalrotix.lib.extensions.formatJson
import com.dalrotix.lib.extensions.getSafe
import com.dalrotix.lib.ui.dialogs.FullScreenDialog
import com.dalrotix.lib.utils.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.gson.Gson

import java.util.Locale

/**
 * Holds one request at a time: a second showRewardedAd call replaces the stored identifier and
 * callback.
 */
class RewardedAdHelper(private val activity: FragmentActivity, rewardAd: AdModel.AllAds.RewardAd) {

    companion object {
        private const val TAG = "RewardedAdHelper"
    }

    /**
     * True while a load request is out; loadNormalRewarded returns early while it is set, so no
     * second request starts.
     */
    private var isRewardVideoLoading: Boolean = false
    /**
     * Set once the ad is on screen; showLoadedRewardedAd will not show it a second time while this
     * is true.
     */
    private var isRewardVideoShowing: Boolean = false
    private var rewardedAd: RewardedAd? = null
    private var loadingDialog: FullScreenDialog? = null
    private var rewardIdentifier: String = ""
    private var callback: ((String, Boolean) -> Unit)? = null
    private var ads: List<AdModel.AllAds.Ad> = emptyList()
    /**
     * Position in the waterfall. Null means the next loadNextAd starts at the first ad, and
     * onDestroy sets it back to null.
     */
    private var currentAd: AdModel.AllAds.Ad? = null

    init {
        // Null entries are dropped and repeats removed. Repeats matter because loadNextAd finds
        // the position with indexOf, which returns the first match: with [A, B, A] and every load
        // failing, the walk would go A, B, A, B and never end.
        this.ads = rewardAd.ads?.filterNotNull() ?: emptyList()
        this.ads = this.ads.distinct()
    }

    /**
     * Moves currentAd one step and loads it. For ads [A, B, C] that all fail: null becomes A, A
     * becomes B, B becomes C, and at C the index 2 plus one is not below 3, so the caller gets
     * false.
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
                        // On the last ad this reports failure, and onDestroy clears currentAd, so
                        // the following loadAd has no ad and loads nothing more.
                        invokeCallback(false)
                    }
                }
            }
            loadAd()
        } else {
            // With no ads configured, the caller hears no reward at once.
            invokeCallback(false)
        }
    }

    private fun loadAd() {
        // If getSafe gives null, nothing here runs and the loading dialog stays up.
        activity.getSafe()?.runOnUiThread {
            // adType is matched against the enum constant names. An ad of any other type is
            // skipped for the next one; a null currentAd loads nothing.
            when (currentAd?.adType) {
                RewardedAdType.reward.toString() -> {
                    loadNormalRewarded(currentAd?.adUnitId ?: "")
                }

                RewardedAdType.inHouseReward.toString() -> {
                    loadInhouseRewarded(currentAd?.adUnitId ?: "")
                }

                else -> if (currentAd != null) loadNextAd()
            }
        }
    }

    private fun loadNormalRewarded(adUnitId: String) {
        activity.let { activity ->
            if (activity.isFinishing || activity.isDestroyed) return
            if (isRewardVideoLoading) return
            isRewardVideoLoading = true
            val adRequest = AdRequest.Builder().build()
            RewardedAd.load(activity, adUnitId, adRequest, object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.e(TAG, "onAdFailedToLoad$loadAdError")
                    // The flag is cleared before moving on; otherwise the next loadNormalRewarded
                    // call would return early and the walk would stall.
                    this@RewardedAdHelper.isRewardVideoLoading = false
                    val errorMessage =
                        String.format(
                            Locale.getDefault(),
                            "onAdFailedToLoad Rewarded message: (%s), index: (%d)",
                            loadAdError.message,
                            ads.indexOf(currentAd)
                        )
                    Log.e(TAG, errorMessage)
                    loadNextAd()
                }

                // A loaded ad is shown at once and not kept for a later request.
                override fun onAdLoaded(ad: RewardedAd) {
                    Log.e(TAG, "Admob ads: Rewarded onAdLoaded for index: " + ads.indexOf(currentAd))
                    this@RewardedAdHelper.rewardedAd = ad
                    this@RewardedAdHelper.isRewardVideoLoading = false
                    showLoadedRewardedAd()
                }
            })
        }
    }

    private fun loadInhouseRewarded(adUnitId: String) {
        // In-house rewarded ads are not loaded
    }

    fun showRewardedAd(rewardIdentifier: String, callback: (String, Boolean) -> Unit) {
        // Stored before the activity check, so a finishing activity leaves them set but never
        // calls back.
        this.rewardIdentifier = rewardIdentifier
        this.callback = callback

        activity.let { activity ->
            if (activity.isFinishing || activity.isDestroyed) return
            loadingDialog = FullScreenDialog(activity, R.layout.activity_loading)
            loadingDialog?.show()
            // currentAd is null on the first call and after any earlier outcome, since
            // invokeCallback clears it, so the walk starts at the first ad.
            loadNextAd()
        }
    }

    private fun showLoadedRewardedAd() {
        Log.d("showLoadedRewardedAd() called")
        // Captured by the listeners below: the reward listener sets it, and dismissal or failure
        // reports it, so closing the ad before the reward gives false.
        var isRewardEarned = false

        // Only a loaded ad of the Google rewarded type is shown; anything else reports no reward.
        if (currentAd?.adType == RewardedAdType.reward.toString() && rewardedAd != null) {
            if (isRewardVideoShowing) {
                Log.d(TAG, "isRewardVideoShowing: true")
                return
            }
            rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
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
                rewardedAd?.show(activity) { rewardItem ->
                    Log.e("onUserEarnedReward() called with: rewardItem = " + Gson().toJson(rewardItem, RewardItem::class.java).formatJson(4))
                    isRewardEarned = true
                }
            }
        } else {
            invokeCallback(isRewardEarned)
        }
    }

    /**
     * The dialog and state are cleared before calling back, so the callback can start a fresh
     * showRewardedAd from the first ad.
     */
    private fun invokeCallback(isRewardEarned: Boolean) {
        Log.d("invokeCallback() called")
        loadingDialog?.dismiss()
        onDestroy()
        callback?.invoke(rewardIdentifier, isRewardEarned)
    }

    /**
     * Clears only the per-attempt state; ads, callback and identifier stay, so the same helper can
     * be shown again.
     */
    fun onDestroy() {
        rewardedAd = null
        isRewardVideoLoading = false
        isRewardVideoShowing = false
        currentAd = null
    }
}
