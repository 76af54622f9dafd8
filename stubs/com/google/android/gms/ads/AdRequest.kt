// Stand-in for the Google Mobile Ads SDK, which the registry does not serve. An app links the real SDK.
package com.google.android.gms.ads

class AdRequest private constructor() {

    class Builder {
        fun build() = AdRequest()
    }
}
