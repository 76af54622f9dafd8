package com.dalrotix.lib.data.model

/**
 * The ads configured for an app. Each helper takes the list for its own ad format.
 */
class AdModel {

    class AllAds {

        /**
         * Both the list and its entries may be null; the test passes one null entry.
         */
        data class RewardAd(val ads: List<Ad?>?)

        data class RewardInterstitial(val ads: List<Ad?>?)

        /**
         * One configured ad. adType is matched against the type enums' constant names. Ads compare
         * by value, because the helpers find their position with indexOf.
         */
        data class Ad(val adType: String?, val adUnitId: String?)
    }
}
