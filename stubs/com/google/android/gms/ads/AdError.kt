// Stand-in for the Google Mobile Ads SDK, which the registry does not serve. An app links the real SDK.
package com.google.android.gms.ads

open class AdError(val message: String) {
    override fun toString() = "${javaClass.simpleName}(message=$message)"
}

class LoadAdError(message: String) : AdError(message)
