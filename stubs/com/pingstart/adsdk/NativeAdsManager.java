// Stand-in for the PingStart ad SDK: native ads loader. No ad network is asked: every load answers
// "no fill" on the main thread.
package com.pingstart.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pingstart.adsdk.model.Ad;

import java.util.ArrayList;

public class NativeAdsManager {

    public interface AdsListener {
        void onAdLoaded(ArrayList<Ad> ads);

        void onAdError(String error);

        void onAdClicked();

        void onAdOpened();
    }

    private AdsListener listener;

    public NativeAdsManager(Context context, int appId, int slotId, int adsNum, String facebookPlacementId,
            String facebookPlacementId2) {
    }

    public void setListener(AdsListener listener) {
        this.listener = listener;
    }

    /**
     * Which network is asked first; no network is asked here.
     */
    public void setAdOrder(boolean pingStartFirst) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Nothing is reported once destroyed.
                if (listener != null) {
                    listener.onAdError("No fill");
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    /**
     * A click on the view is reported to the listener.
     */
    public void registerNativeView(Ad ad, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
    }
}
