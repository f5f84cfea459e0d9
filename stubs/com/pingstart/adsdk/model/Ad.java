// Stand-in for the PingStart ad SDK: one native ad. Tests build loaded ones with data; isFacebook
// marks an ad that came from Facebook through PingStart.
package com.pingstart.adsdk.model;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class Ad {
    public boolean isFacebook;
    private final String title;
    private final String description;
    private final String adCallToAction;
    private final String iconUrl;
    private final String coverImageUrl;
    private final String packageName;

    public Ad(String title, String description, String adCallToAction, String iconUrl, String coverImageUrl,
            String packageName) {
        this.title = title;
        this.description = description;
        this.adCallToAction = adCallToAction;
        this.iconUrl = iconUrl;
        this.coverImageUrl = coverImageUrl;
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void displayIcon(ImageView imageView) {
        ImageLoader.getInstance().displayImage(iconUrl, imageView);
    }

    public void displayCoverImage(ImageView imageView) {
        ImageLoader.getInstance().displayImage(coverImageUrl, imageView);
    }
}
