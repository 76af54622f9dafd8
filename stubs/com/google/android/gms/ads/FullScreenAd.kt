// Stand-in for the Google Mobile Ads SDK, which the registry does not serve. An app links the real SDK.
// What the rewarded and rewarded interstitial ads share: loading and showing.
package com.google.android.gms.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper

import com.google.android.gms.ads.rewarded.RewardItem

private val AD_UNIT_ID = Regex("ca-app-pub-\\d{16}/\\d{10}")

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}

    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

/** Answers on the main thread after returning: an id in the ad network's format loads, any other fails. */
internal fun <AdT> loadAd(adUnitId: String, callback: AdLoadCallback<AdT>, create: () -> AdT) {
    Handler(Looper.getMainLooper()).post {
        if (AD_UNIT_ID.matches(adUnitId)) {
            callback.onAdLoaded(create())
        } else {
            callback.onAdFailedToLoad(LoadAdError("Invalid ad unit id: '$adUnitId'"))
        }
    }
}

abstract class FullScreenAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /** Plays a user who watches the ad to its end. */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        // Unlike the SDK, displays nothing and fires shown, reward and dismissed at once.
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        listener.onUserEarnedReward(RewardItem("reward", 1))
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }
}
