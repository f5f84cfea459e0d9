// Stand-in for the BatMobi ad SDK: native ads loader. No ad network is asked: every load answers
// "no fill" on the main thread.
package com.batmobi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class BatNativeAd {

    public interface AdListener {
        void onAdLoaded(List<Ad> ads);

        void onAdError(String error);

        void onAdClicked(Ad ad);
    }

    private AdListener listener;

    public BatNativeAd(Context context, String placementId, int adsNum) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdError("No fill");
            }
        });
    }

    /**
     * A click on the view is reported to the listener as a click on the ad.
     */
    public void registerView(View view, final Ad ad) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(ad);
            }
        });
    }
}
