/*
 * Feeds a ViewPager with banner pages: index 0 of each cycle is the fixed default image, and
 * indexes 1 to n map to the ads collected once in the constructor. Position is reduced modulo
 * getRealCount, so with infinite looping the pager can scroll through Integer.MAX_VALUE positions
 * while only a few distinct pages exist. Ad image views are tracked in images from instantiateItem
 * until destroyItem or release, so their pending loads can be cancelled. setPrimaryItem tells the
 * listener whether an ad is on screen, and release stops those reports for good.
 */
package com.obsavel.videoeditor.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdMySelfControl;
import com.obsavel.videoeditor.util.ImageDisplayOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页banner：第一页是默认图，其后是自家广告（VideoEditorApplication.homeBannerAds 中尚未安装的应用）。
 * 点击广告打开应用商店并通过 BannerAdapterListener 报告包名，当前页是否为广告也通过它报告。
 */
public class BannerAdapter extends PagerAdapter {
    private final Activity activity;
    private final BannerAdapterListener listener;
    /** Ads after the default page. */
    private final List<AdMySelfControl.MySelfAd> ads = new ArrayList<>();
    /**
     * Image views of ad pages currently attached; the default page is never added, so only ad
     * image loads get cancelled.
     */
    private final List<ImageView> images = new ArrayList<>();
    private final DisplayImageOptions options;
    private boolean infiniteLoop = false;
    /**
     * Set by release; it blocks later setAdVisible(true) reports from setPrimaryItem.
     */
    private boolean released = false;

    public interface BannerAdapterListener {
        /** An ad was clicked; packageName is the app it advertises. */
        void setHomeClickPackage(String packageName);

        /** Whether the page now shown is an ad. */
        void setAdVisible(boolean isVisible);

        /** Whether the next banner built should show ads. */
        void setShowAds(boolean isShow);
    }

    /**
     * @param showAds false shows the default page only
     */
    public BannerAdapter(Activity activity, BannerAdapterListener listener, boolean showAds) {
        this.activity = activity;
        this.listener = listener;
        options = ImageDisplayOptions.getDisplayImageOptions(R.drawable.home_banner_default, true, true, true);
        // The list is read only here, so a later replacement of homeBannerAds does not reach an
        // adapter that is already built.
        List<AdMySelfControl.MySelfAd> bannerAds = VideoEditorApplication.getInstance().homeBannerAds;
        if (showAds && bannerAds != null) {
            for (AdMySelfControl.MySelfAd ad : bannerAds) {
                // an app already on the device is not advertised
                if (!VideoEditorApplication.isAppInstalled(activity, ad.package_name)) {
                    ads.add(ad);
                }
            }
        }
    }

    /** Pages repeat without end when there is more than one. */
    public BannerAdapter setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
        return this;
    }

    /** Number of distinct pages: the default page and the ads. */
    public int getRealCount() {
        return ads.size() + 1;
    }

    @Override
    public int getCount() {
        // A single page never loops, because there is nothing else to scroll to.
        return infiniteLoop && getRealCount() > 1 ? Integer.MAX_VALUE : getRealCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.home_banner_item, container, false);
        ImageView image = (ImageView) page.findViewById(R.id.iv_banner_image);
        TextView name = (TextView) page.findViewById(R.id.tv_banner_name);
        // With two ads, getRealCount is 3, so position 7 gives index 1 and shows ads.get(0), while
        // position 9 gives index 0, the default page.
        int index = position % getRealCount();
        if (index == 0) {
            image.setImageResource(R.drawable.home_banner_default);
            name.setVisibility(View.GONE);
        } else {
            final AdMySelfControl.MySelfAd ad = ads.get(index - 1);
            VideoEditorApplication.getImageLoader().displayImage(ad.pic_url, image, options);
            images.add(image);
            name.setText(ad.name);
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(activity, "ADS_MY_SELF_HOME_CLICK", ad.package_name);
                    listener.setHomeClickPackage(ad.package_name);
                    VideoEditorApplication.getInstance().openGooglePlay(activity, ad.package_name);
                }
            });
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View page = (View) object;
        ImageView image = (ImageView) page.findViewById(R.id.iv_banner_image);
        // remove succeeds only for ad images, so destroying the default page cancels nothing.
        if (images.remove(image)) {
            VideoEditorApplication.getImageLoader().cancelDisplayTask(image);
        }
        container.removeView(page);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (!released) {
            // Uses the same modulo mapping as instantiateItem: any index other than 0 is an ad.
            listener.setAdVisible(position % getRealCount() != 0);
        }
    }

    /**
     * Stops the image loads of the banner; from now on it reports no ad shown.
     */
    public void release() {
        // Set before the final report, so a later setPrimaryItem cannot flip ad visibility back to
        // true.
        released = true;
        for (ImageView image : images) {
            VideoEditorApplication.getImageLoader().cancelDisplayTask(image);
        }
        images.clear();
        listener.setAdVisible(false);
    }
}
