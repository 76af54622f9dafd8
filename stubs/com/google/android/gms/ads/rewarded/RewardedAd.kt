// Stand-in for the Google Mobile Ads SDK, which the registry does not serve. An app links the real SDK.
package com.google.android.gms.ads.rewarded

import android.content.Context

import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.loadAd

class RewardedAd private constructor() : FullScreenAd() {

    companion object {
        /**
         * Context and adRequest are ignored here.
         */
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: RewardedAdLoadCallback) =
            loadAd(adUnitId, loadCallback) { RewardedAd() }
    }
}

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()
