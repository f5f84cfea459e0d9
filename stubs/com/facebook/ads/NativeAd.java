// Stand-in for the Facebook Audience Network SDK: a native ad. No ad network is asked: every load
// answers "no fill" on the main thread. Tests build loaded ads with the data constructor.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        ALL
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String adTitle;
    private final String adBody;
    private final String adCallToAction;
    private final Image adIcon;
    private final Image adCoverImage;
    private AdListener adListener;
    private View registeredView;

    /**
     * Context and placement id are ignored here, unlike the SDK, which asks for an ad of that
     * placement; every text getter of such an ad gives null.
     */
    public NativeAd(Context context, String placementId) {
        this(null, null, null, null, null);
    }

    public NativeAd(String adTitle, String adBody, String adCallToAction, String iconUrl, String coverImageUrl) {
        this.adTitle = adTitle;
        this.adBody = adBody;
        this.adCallToAction = adCallToAction;
        this.adIcon = new Image(iconUrl);
        this.adCoverImage = new Image(coverImageUrl);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The flag is ignored here; the SDK uses it to choose which media to fetch before it reports a
     * load.
     */
    public void loadAd(MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener.onError(NativeAd.this, new AdError("No fill"));
            }
        });
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdBody() {
        return adBody;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    public Image getAdIcon() {
        return adIcon;
    }

    public Image getAdCoverImage() {
        return adCoverImage;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        ImageLoader.getInstance().displayImage(image.getUrl(), imageView);
    }

    /**
     * A click on the view is reported to the listener, if one is set, as a click on this ad.
     */
    public void registerViewForInteraction(View view) {
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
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
