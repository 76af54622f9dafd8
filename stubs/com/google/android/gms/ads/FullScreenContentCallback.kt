// Stand-in for the Google Mobile Ads SDK, which the registry does not serve. An app links the real SDK.
package com.google.android.gms.ads

abstract class FullScreenContentCallback {
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}

    open fun onAdShowedFullScreenContent() {}

    open fun onAdDismissedFullScreenContent() {}
}
