// Stand-in for the Baidu (DU) ad SDK: callbacks of a native ad load.
package com.duapps.ad;

public interface DuAdListener {
    void onAdLoaded(DuNativeAd ad);

    void onError(DuNativeAd ad, String error);

    void onClick(DuNativeAd ad);
}
