// Stand-in for the Baidu (DU) ad SDK: a native ad. No ad network is asked: every load answers
// "no fill" on the main thread. Tests build loaded ads with the data constructor.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class DuNativeAd {
    private final String title;
    private final String shortDesc;
    private final String iconUrl;
    private final String callToAction;
    private DuAdListener listener;
    private View registeredView;

    public DuNativeAd(Context context, int pid) {
        this(null, null, null, null);
    }

    public DuNativeAd(String title, String shortDesc, String iconUrl, String callToAction) {
        this.title = title;
        this.shortDesc = shortDesc;
        this.iconUrl = iconUrl;
        this.callToAction = callToAction;
    }

    public void setAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(DuNativeAd.this, "No fill");
            }
        });
    }

    public String getTitle() {
        return title;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /**
     * A click on the view is reported to the listener, if one is set, as a click on this ad.
     */
    public void registerViewForInteraction(View view) {
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(DuNativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }
}
