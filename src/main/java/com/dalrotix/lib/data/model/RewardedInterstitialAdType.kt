/*
 * Declares the two rewarded interstitial ad kinds, each referred to by constant name.
 */
package com.dalrotix.lib.data.model

enum class RewardedInterstitialAdType {
    rewardInterstitial,
    inHouseRewardInterstitial
}
