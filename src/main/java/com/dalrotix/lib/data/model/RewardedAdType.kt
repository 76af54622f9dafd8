/*
 * Declares the two rewarded ad kinds, each referred to by constant name.
 */
package com.dalrotix.lib.data.model

enum class RewardedAdType {
    reward,
    inHouseReward
}
