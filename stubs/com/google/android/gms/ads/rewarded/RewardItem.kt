// Stand-in for the Google Mobile Ads SDK, which the registry does not serve. An app links the real SDK.
package com.google.android.gms.ads.rewarded

data class RewardItem(val type: String, val amount: Int)
