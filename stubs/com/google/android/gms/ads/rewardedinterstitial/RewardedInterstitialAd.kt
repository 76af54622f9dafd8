// Stand-in for the Google Mobile Ads SDK, which the registry does not serve. An app links the real SDK.
package com.google.android.gms.ads.rewardedinterstitial

import android.content.Context

import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.loadAd

class RewardedInterstitialAd private constructor() : FullScreenAd() {

    companion object {
        /**
         * Context and adRequest are ignored here.
         */
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: RewardedInterstitialAdLoadCallback) =
            loadAd(adUnitId, loadCallback) { RewardedInterstitialAd() }
    }
}

abstract class RewardedInterstitialAdLoadCallback : AdLoadCallback<RewardedInterstitialAd>()
