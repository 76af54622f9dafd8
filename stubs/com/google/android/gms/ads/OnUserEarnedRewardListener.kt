// Stand-in for the Google Mobile Ads SDK, which the registry does not serve. An app links the real SDK.
package com.google.android.gms.ads

import com.google.android.gms.ads.rewarded.RewardItem

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}
