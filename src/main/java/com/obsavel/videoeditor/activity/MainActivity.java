/*
 * Hosts the home page and a list of exported videos, switched by two tabs. onCreate wires the
 * views and ads, and in normal mode adds HomeFragment, the tab listeners and the guide trigger.
 * onResume rebuilds the list only when a snapshot string has changed or studioFilesChanged is set;
 * that string is made of the video folder's contents plus the type of the ad ready to show.
 * listStudioVideos, readFilesInfo, studioAdType and buildItems feed that rebuild in that order.
 * Back shows a loaded exit ad before closing.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.adapter.MyStudioVideosAdapter;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.ads.BaiduAdMyVideo;
import com.obsavel.videoeditor.ads.BaseExitHomeAds;
import com.obsavel.videoeditor.ads.FaceBookNativeAdForMyStudio;
import com.obsavel.videoeditor.ads.FacebookAdExitHome;
import com.obsavel.videoeditor.ads.MobVistaAdForMyStudio;
import com.obsavel.videoeditor.ads.MobVistaNativeAdExitHome;
import com.obsavel.videoeditor.ads.PingStartNativeAdForMyStudio;
import com.obsavel.videoeditor.ads.PingStartUtilAdExitHome;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.fragment.HomeFragment;
import com.obsavel.videoeditor.manager.ProUnlockManager;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.view.guide.GuidePopupBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 主界面：首页（HomeFragment）与我的作品列表。
 * 以 ACTION_GET_CONTENT / ACTION_PICK 启动时只显示作品列表，点选的视频返回给调用方。
 */
public class MainActivity extends BaseActivity {
    /** 拍摄视频的输出路径 */
    public static Uri recordUri;
    /** 是否刚拍摄了视频 */
    public static boolean isRecordVideo = false;
    /** 作品被删除或改名后置为 true，回到本界面时重建列表 */
    public static boolean studioFilesChanged = false;
    /** 上次建表时作品目录的快照（名称、大小、时间），清空即重建 */
    public static String studioFilesInfo = "";
    /** 首页引导浮层 */
    public static GuidePopupBuilder guide;

    /**
     * Created with the activity on the main thread, so it posts to the main looper. The ad helpers
     * receive it.
     */
    private Handler handler = new Handler();
    /**
     * When true, the tabs and home page are skipped and no ad row or exit ad is shown.
     */
    private boolean pickMode;
    private View homeLayout;
    private View studioLayout;
    private View homeTab;
    private View studioTab;
    private ListView studioList;
    private HomeFragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        String action = getIntent().getAction();
        pickMode = Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action);

        homeLayout = findViewById(R.id.fl_main_home);
        studioLayout = findViewById(R.id.fl_main_studio);
        homeTab = findViewById(R.id.tv_tab_home);
        studioTab = findViewById(R.id.tv_tab_studio);
        studioList = (ListView) findViewById(R.id.lv_my_studio);
        studioList.setEmptyView(findViewById(R.id.tv_my_studio_empty));
        // The snapshot is static and may still hold an earlier instance's value. Clearing it
        // forces the first onResume to build the list.
        studioFilesInfo = "";

        // 广告初始化：与裁剪界面共用同一个进程内标记
        if (!AdsInitUtil.is_ads_init) {
            // The flag is static, so the ads initialise once per process however often this screen
            // is recreated.
            AdsInitUtil.is_ads_init = true;
            AdsInitUtil.getInstace().initAllAds(this, handler);
        }
        // This runs on every create, including pick mode.
        AdTrafficControl.getInstace().getShuffleAdType(this, handler);

        if (pickMode) {
            findViewById(R.id.ll_main_tabs).setVisibility(View.GONE);
            showTab(false);
            // Pick mode stops here, so homeFragment stays null and no tab listener or guide is set
            // up.
            return;
        }
        // After a configuration change the fragment manager restores the fragment. Looking it up
        // first avoids adding a second one.
        homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.fl_main_home);
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main_home, homeFragment).commit();
        }
        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(v == homeTab);
                // Tells the fragment whether it is now the visible tab.
                homeFragment.setUserVisibleHint(v == homeTab);
            }
        };
        homeTab.setOnClickListener(tabListener);
        studioTab.setOnClickListener(tabListener);
        showTab(true);
        postGuideWhenLaidOut();
    }

    /**
     * Posts event 22 (the home guide) once the home page has been laid out, so the guide can
     * measure the views it highlights.
     */
    private void postGuideWhenLaidOut() {
        final ViewGroup container = (ViewGroup) homeLayout;
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes that come before the fragment's view exists or has a width are
                // skipped, and the listener stays registered until one qualifies.
                if (container.getChildCount() == 0 || container.getChildAt(0).getWidth() == 0) {
                    return;
                }
                // The listener is removed before posting, so event 22 is posted only once.
                container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                EventCenter.getInstance().post(22, null);
            }
        });
    }

    private void showTab(boolean home) {
        homeLayout.setVisibility(home ? View.VISIBLE : View.GONE);
        studioLayout.setVisibility(home ? View.GONE : View.VISIBLE);
        homeTab.setSelected(home);
        studioTab.setSelected(!home);
    }

    @Override
    protected void onResume() {
        super.onResume();
        File[] files = listStudioVideos();
        // The ad type is part of the snapshot, so a newly loaded ad alone triggers a rebuild. For
        // example, with the same files the type changes from "" to "1".
        String adType = pickMode ? "" : studioAdType();
        String info = readFilesInfo(files) + adType;
        if (studioFilesChanged || !info.equals(studioFilesInfo)) {
            studioFilesChanged = false;
            studioFilesInfo = info;
            studioList.setAdapter(new MyStudioVideosAdapter(this, buildItems(files, adType),
                    pickMode ? MyStudioVideosAdapter.ListMode.ClientShare : MyStudioVideosAdapter.ListMode.Normal,
                    false));
        }
    }

    /**
     * 作品目录中的视频，最新的在前
     */
    private File[] listStudioVideos() {
        // listFiles gives null when the folder is missing or unreadable. An empty array is
        // returned then, and the list shows its empty view.
        File[] files = new File(ProUnlockManager.getSaveDir(3)).listFiles();
        if (files == null) {
            return new File[0];
        }
        ArrayList<File> videos = new ArrayList<File>();
        for (File file : files) {
            // Only plain files whose extension is a video type (media type 0) are kept, so folders
            // and other files are left out.
            if (file.isFile() && Tools.getMediaType(file.getPath()) == 0) {
                videos.add(file);
            }
        }
        File[] result = videos.toArray(new File[videos.size()]);
        Arrays.sort(result, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Arguments are compared as b against a, which sorts newest first. Long.compareTo
                // avoids the overflow a subtraction could cause.
                return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
            }
        });
        return result;
    }

    private String readFilesInfo(File[] files) {
        StringBuilder info = new StringBuilder();
        for (File file : files) {
            // Each file adds "name:size:time;", for example "a.mp4:1024:5000;". A rename, size
            // change or touch therefore changes the snapshot.
            info.append(file.getName()).append(':').append(file.length()).append(':')
                    .append(file.lastModified()).append(';');
        }
        return info.toString();
    }

    /**
     * 工作室广告源中已加载的一个对应的 adType（"1" Facebook、"2" PingStart、"3" 百度、"4" MobVista），
     * 没有时为 ""
     */
    private String studioAdType() {
        // The order sets priority: the first source that has loaded wins, even if later ones are
        // loaded too.
        if (FaceBookNativeAdForMyStudio.getInstace().isLoaded()) {
            return "1";
        } else if (PingStartNativeAdForMyStudio.getInstace().isLoaded()) {
            return "2";
        } else if (BaiduAdMyVideo.getInstance().isLoaded()) {
            return "3";
        } else if (MobVistaAdForMyStudio.getInstace().isLoaded()) {
            return "4";
        }
        return "";
    }

    /**
     * 作品列表；有广告时在第一个作品后插入一行广告，它带着该作品的数据（取不到广告时按作品显示）
     */
    private ArrayList<HashMap<String, String>> buildItems(File[] files, String adType) {
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        for (File file : files) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("path", file.getPath());
            map.put("name", file.getName());
            map.put("lastmodified", String.valueOf(file.lastModified()));
            map.put("size", Formatter.formatFileSize(this, file.length()));
            items.add(map);
        }
        // An ad row needs at least one video. It copies item 0's data and goes at index 1, so
        // files [A, B] become [A, ad(A), B].
        if (adType.length() > 0 && items.size() > 0) {
            HashMap<String, String> ad = new HashMap<String, String>(items.get(0));
            ad.put("adType", adType);
            items.add(1, ad);
        }
        return items;
    }

    /**
     * 顶栏"拍摄"：启动相机录制视频，结果由 HomeFragment.onActivityResult（请求码 2）打开编辑
     */
    public void startRecord(View view) {
        // The output Uri is kept in the static recordUri as well as being passed to the camera.
        recordUri = homeFragment.createVideoOutputUri();
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, recordUri);
        // Starting through the fragment sends the result to the fragment's onActivityResult rather
        // than this activity's.
        homeFragment.startActivityForResult(intent, 2);
    }

    /**
     * 首页返回：有已加载的退出广告时先显示它（退出 / 取消），否则直接关闭
     */
    @Override
    public void onBackPressed() {
        // Pick mode never shows an exit ad, so Back simply returns to the caller.
        BaseExitHomeAds exitAd = pickMode ? null : loadedExitAd();
        if (exitAd == null) {
            super.onBackPressed();
            return;
        }
        // Closing goes through this listener's finish() instead of super.onBackPressed.
        DialogUtil.showExitAdDialog(this, exitAd.getAdView(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 退出广告源中已加载的一个，没有时为 null
     */
    private BaseExitHomeAds loadedExitAd() {
        // Checked in this fixed order, returning the first source that has loaded.
        if (FacebookAdExitHome.getInstance().isLoaded()) {
            return FacebookAdExitHome.getInstance();
        } else if (PingStartUtilAdExitHome.getInstace().isLoaded()) {
            return PingStartUtilAdExitHome.getInstace();
        } else if (MobVistaNativeAdExitHome.getInstace().isLoaded()) {
            return MobVistaNativeAdExitHome.getInstace();
        }
        return null;
    }

    /**
     * 关闭首页引导浮层
     */
    public static void remove(View view) {
        // The null check makes repeated calls harmless, and clearing the static drops the popup.
        if (guide != null) {
            guide.remove();
            guide = null;
        }
    }
}
