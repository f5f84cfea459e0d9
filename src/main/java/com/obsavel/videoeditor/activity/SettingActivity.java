/*
 * Builds and runs the app's settings screen. initViews looks up each row, shows or hides rows by
 * purchase flavour, locale, login state, debug mode and device capability, and attaches the click
 * and switch listeners. Stored choices are read and written through RecommendUtil; some choices
 * are also copied into FxConfig's static fields so they take effect at once. The single-choice
 * rows share one listener that records the row in the static settingMode before showSettingDialog
 * builds the dialog for that mode. Picking a language sends a broadcast that this activity's own
 * receiver catches to finish the screen.
 */
package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obsavel.info.SystemInfoHelper;
import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.UserInfoPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.ChangelogAdapter;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.tool.ChangelogDialog;
import com.obsavel.videoeditor.tool.DensityUtil;
import com.obsavel.videoeditor.tool.LanguageHelper;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.RecommendUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.MetaDataUtil;
import com.obsavel.videoeditor.util.UserSession;
import hl.productor.fxlib.FxConfig;

import java.util.ArrayList;
import java.util.Locale;

import org.xvideo.videoeditor.database.ConfigServer;

/**
 * 设置
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Channel name read from the manifest metadata in onCreate. It stays null when the package
     * lookup fails, and it is compared with a channel value at the end of initViews.
     */
    String umengChannel;
    private Handler handler;
    private Context context;//上下文
    private LinearLayout wipeoffWatermarkLayout;
    private LinearLayout editGuideLayout;
    private LinearLayout editorLayout;      //视频编辑功能设置
    private LinearLayout exportModeLayout;      //导出模式设置
    private TextView qualitySubtitle;
    private TextView exportSubtitle;
    private LinearLayout watermarkLayout;      //片尾水印是否开启
    private LinearLayout videoBackgroundLayout;      //空白背景设置
    private LinearLayout pathLayout;        //导出目录设置
    private LinearLayout languageLayout;        //语言设置
    private LinearLayout rateLayout;
    private RelativeLayout updateLayout;
    private ImageView updateIcon;
    private LinearLayout evaluateLayout;
    private LinearLayout aboutLayout;
    private Button followFacebookButton;
    private Button followInstagramButton;
    private Button followTwitterButton;
    private LinearLayout buyProLayout;
    private LinearLayout pushLayout;
    private SwitchButton pushSwitch;//  推送开关
    private SwitchButton fileScanSwitch;//  视频库文件扫描
    private LinearLayout hardwareAccLayout;
    private SwitchButton hardwareAccSwitch;//  硬件加速
    private LinearLayout squareModeLayout;
    private Button debugButton;
    private LinearLayout feedbackLayout;
    private LinearLayout guideLayout;
    private LinearLayout tipsLayout;
    private LinearLayout changelogLayout;
    private LinearLayout sendAppLayout;
    private LinearLayout signOutLayout;
    private LinearLayout buyGroupLayout;
    private LinearLayout helpLayout;
    private LinearLayout termsPrivacyLayout;
    private Toolbar toolbar;

    /**
     * Time in milliseconds of the last recorded click on the hidden debug button, or 0 before any
     * click; the two-click check in its listener reads and updates it.
     */
    private long lastClickTime = 0;

    private Button followYoukuButton;
    private Button followYoutubeButton;
    private Button followSinaButton;
    private Button followWechatButton;
    private Button followQqButton;

    final String logTag = "SettingActivity";
    TextView hintText = null;
    boolean pendingFlag = false;
    /**
     * purchaseType takes one of these four values: initViews sets it from the app flavour and the
     * buy row passes it to showBuyDialog. Only the Pro and Normal values produce dialog text and
     * an OK action.
     */
    final int purchaseTypeNone = 0;
    final int purchaseTypePro = 1;
    final int purchaseTypeNormal = 2;
    final int purchaseTypeOther = 3;
    int purchaseType = purchaseTypeNone;

    /**
     * These are also switch case labels in settingRowListener and showSettingDialog, so they must
     * stay final and set from literals. Each value must be distinct.
     */
    public final int modeEditor = 1; // 视频编辑功能设置模式
    public final int modePath = 2;   // 导出目录设置模式
    public final int modeLanguage = 3;// 语言模式
    public final int modePush = 4;   // 推送模式
    public final int modeSquare = 5; // 方形比例模式
    public final int modeWatermark = 6; // 视频水印模式
    public final int modeVideoBackground = 7; // 空白背景模式
    public final int modeExportMode = 8; // 导出模式
    /**
     * Static, so the value is shared by every instance and outlives a single screen.
     * settingRowListener writes it before calling showSettingDialog, and the radio listener built
     * there reads it again when an option is picked, not when the listener is created. It starts
     * at 1, which matches modeEditor.
     */
    private static int settingMode = 1;     // 当前设置对话框模式

    /**
     * Receives the language broadcast that showSettingDialog sends after a language pick, and
     * closes this screen so it is not left showing text in the old language.
     */
    private BroadcastReceiver languageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            SettingActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);

        handler = new Handler();
        context = this;
        // Reports the app start to the push library before the views are built.
        PushAgent.getInstance(context).onAppStart();

        try {
            // Reads UMENG_CHANNEL from the application's manifest metadata. If the package lookup
            // fails, the exception is only printed and umengChannel keeps its null value.
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            umengChannel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        // All view lookups and listeners are set up in initViews, so it needs the content view set
        // two lines above.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Analytics session tracking; paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        try {
            // The receiver is registered for the same action string that showSettingDialog
            // broadcasts. Any exception from registering is printed and ignored, and onDestroy
            // unregisters it.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("SETTING_LANGUAGE_BROADER");
            registerReceiver(languageReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // When the stored unmark flag is the string "false", MainActivity is started before this
        // screen closes. Any other value just closes this screen. The toolbar home arrow also ends
        // up here through onOptionsItemSelected.
        String unmarkFlag = RecommendUtil.getUnmarkFlag(context);
        if (unmarkFlag.equals("false")) {
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * @Title: initViews
     * @Description: 初始化控件与button监听器
     */
    @SuppressWarnings("deprecation")
    public void initViews() {
        // The toolbar is the action bar, with a back arrow whose click arrives as
        // android.R.id.home in onOptionsItemSelected.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.setting));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //设置向左的箭头
        toolbar.setNavigationIcon(R.drawable.ic_back_white);

        // A transparent 56 by 56 dp button added at the right end of the toolbar. It has no label
        // and acts as a hidden trigger for the device information toast.
        debugButton = new Button(context);
        debugButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        LinearLayout.LayoutParams debugButtonParams =
                new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 56), DensityUtil.dip2px(context, 56));
        debugButtonParams.gravity = Gravity.RIGHT;
        toolbar.addView(debugButton, debugButtonParams);
        debugButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // A click counts only when it comes within 2000 ms of the recorded click;
                // otherwise it just records its own time and stops. Example: a click at 10000 ms
                // is recorded, a click at 11500 ms (1500 later) shows the toast, and a click at
                // 13000 ms (3000 after the record) is recorded again instead.
                long time = System.currentTimeMillis();
                //如果两次按键时间间隔大于2000毫秒，则不响应当次点击
                if (!(lastClickTime > 0 && (time - lastClickTime <= 2000))) {
                    lastClickTime = System.currentTimeMillis();
                    return;
                }
                try {
                    // Gathers the channel, package, device model, product, brand, Android ID, OS
                    // version and SDK level into one multi-line message.
                    String tickerMsg = "umeng:" + MetaDataUtil.getMetaData(context,
                            "UMENG_CHANNEL", "GOOGLEPLAY");

                    tickerMsg += "\npackagename:" + AppInfoUtil.getPackageName(context);
                    tickerMsg += "\nphoneModel:" + AppInfoUtil.getPhoneModel()
                            + "\nProduct:" + AppInfoUtil.getProduct();
                    tickerMsg += "\nbrandHW:" + AppInfoUtil.getBrand();
                    tickerMsg += "\nAndroidId:" + AppInfoUtil.getAndroidId(context);
                    tickerMsg += "\nAndroidOS:" + AppInfoUtil.getOsVersion() + "(" + AppInfoUtil.getSdkInt() + ")";

                    // Screen width or height may still be 0 if not yet measured, so they are
                    // initialised before being added to the text.
                    if (AppInfoUtil.getScreenHeight(context) == 0 || AppInfoUtil.getScreenWidth(context) == 0) {
                        AppInfoUtil.initScreenSize(context);
                    }
                    tickerMsg += "\nwidthHeight=" + AppInfoUtil.getScreenWidth(context) + "*" + AppInfoUtil.getScreenHeight(context);
                    tickerMsg += "\ncurCpuName:" + AppInfoUtil.getCpuName() + "\ncoreNum:" + AppInfoUtil.getCoreCount();
                    tickerMsg += "\ncommand=" + AppInfoUtil.getCpuCommand()
                            + "\nmaxCpu:" + AppInfoUtil.getMaxCpuFreq() + "\nminCpu:" + AppInfoUtil.getMinCpuFreq()
                            + "\ncurCpu:" + AppInfoUtil.getCurCpuFreq();

                    tickerMsg += SystemInfoHelper.getSystemInfo(context);

                    tickerMsg += "\nphoneNet=" + AppInfoUtil.getNetworkType(context) + "\n";
                    // Shows the whole collected message for 10 * 1000 ms, that is ten seconds. Any
                    // exception while collecting the values is swallowed, and then no toast
                    // appears.
                    ToastUtil.showToastTimed(tickerMsg, -1, 10 * 1000);
                } catch (Exception e) {
                }

            }
        });

        // purchase
        buyGroupLayout = (LinearLayout) findViewById(R.id.ln_setting_group_buy);
        buyProLayout = (LinearLayout) findViewById(R.id.ln_setting_buyprobeta);
        TextView probetaText = (TextView) this.findViewById(R.id.tex_setting_probeta);
        // 取消去水印购买
        wipeoffWatermarkLayout = (LinearLayout) findViewById(R.id.ln_wipeoff_watermark);
        watermarkLayout = (LinearLayout) findViewById(R.id.ln_setting_watermark);
        videoBackgroundLayout = (LinearLayout) findViewById(R.id.ln_setting_video_background);

        // The language code is compared with "zh-CN" here and in the update, evaluate and
        // follow-button choices below.
        String languageCode = AppInfoUtil.getLocaleLanguage(this);
        // Picks purchaseType and the buy row label from the app flavour, checked in this order:
        // Pro, then Normal upgrade, then Other, then none. Each branch calls hideBuyViews.
        if (VideoEditorApplication.isProPurchaseVersion()) {
            purchaseType = purchaseTypePro;
            probetaText.setText(R.string.setting_pay);
            hideBuyViews(!languageCode.equals("zh-CN"));
        }else if (VideoEditorApplication.isNormalUpgradeVersion()) {
            purchaseType = purchaseTypeNormal;
            probetaText.setText(R.string.setting_updateto_normal_version);
            hideBuyViews(false);
        }else if (VideoEditorApplication.isOtherVersion()) {
            purchaseType = purchaseTypeOther;
            hideBuyViews(false);
        }else {
            hideBuyViews(false);
        }

        // The watermark removal row is always hidden, whatever the flavour.
        wipeoffWatermarkLayout.setVisibility(View.GONE);

        // setting
        editGuideLayout = (LinearLayout) findViewById(R.id.ln_setting_edit_guide);
        // 视频编辑功能设置
        editorLayout = (LinearLayout) findViewById(R.id.ln_setting_editor);

        exportModeLayout = (LinearLayout) findViewById(R.id.ln_setting_export_mode);
        // The export mode row stays visible if either FxConfig allows showing it or the device can
        // set the export mode; it is hidden only when both are false.
        if (!FxConfig.showExportModeSetting && !FxConfig.canSetExportMode(this)) {
            exportModeLayout.setVisibility(View.GONE);
        }
        qualitySubtitle = (TextView) findViewById(R.id.tv_setting_quality_subtitle);
        exportSubtitle = (TextView) findViewById(R.id.tv_setting_export_subtitle);
        String[] exportMode = {
                getString(R.string.export_mode_manual),
                getString(R.string.export_mode_fast),
                getString(R.string.export_mode_hd),
                getString(R.string.export_mode_1080p),
        };
        // The stored export quality, default 0, indexes this four-label array, so a stored 3 shows
        // the 1080p label.
        qualitySubtitle.setText(exportMode[RecommendUtil.getExportQuality(context, 0)]);

        pathLayout = (LinearLayout) findViewById(R.id.ln_setting_path);
        String[] pathList = getResources().getStringArray(R.array.set_path_list);
        // A stored index past the end of the path list falls back to 0. Example: with three path
        // labels and a stored value of 5, the first label is shown.
        int defaultOutputPath = RecommendUtil.getOutputPath(context, 0);
        if (defaultOutputPath >= pathList.length) {
            // 判断获取的下标是否超过了路径index长度
            defaultOutputPath = 0;
        }
        exportSubtitle.setText(pathList[defaultOutputPath]);

        languageLayout = (LinearLayout) findViewById(R.id.ln_setting_language);

        rateLayout = (LinearLayout) findViewById(R.id.ln_setting_rate);
        updateLayout = (RelativeLayout) findViewById(R.id.ln_setting_update);
        updateIcon = (ImageView) findViewById(R.id.iv_need_update_setting);
        evaluateLayout = (LinearLayout) findViewById(R.id.ln_setting_evaluate);
        aboutLayout = (LinearLayout) findViewById(R.id.ln_setting_about);
        squareModeLayout = (LinearLayout) findViewById(R.id.ln_square_mode);
        pushLayout = (LinearLayout) findViewById(R.id.ln_setting_push_z);

        // In debug builds only, a long press on this label flips the global
        // ConfigServer.isConnRelUrl flag and toasts the new state. It returns false, so the long
        // press is not consumed.
        boolean isOpenConnRelUrl = Tools.isDebugEnabled(VideoEditorApplication.getInstance());
        if (isOpenConnRelUrl) {
            TextView setting_open_conn_rel_url_text = (TextView) findViewById(R.id.setting_open_conn_rel_url);
            setting_open_conn_rel_url_text.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    ConfigServer.isConnRelUrl = !ConfigServer.isConnRelUrl;
                    ToastUtil.showToast(ConfigServer.isConnRelUrl ?
                            "Release URL Open!" : "Release URL Close!");
                    return false;
                }
            });
        }

        // In debug builds only, a long press on the about text flips the stored show-solo flag in
        // UserInfoPrefs and toasts which ad mode is now active.
        if (Tools.isDebugEnabled(VideoEditorApplication.getInstance())) {
            TextView aboutText = (TextView) findViewById(R.id.text_about);
            aboutText.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (UserInfoPrefs.getShowSolo(context)) {
                        UserInfoPrefs.setShowSolo(context, false);
                        ToastUtil.showToast("展示facebook广告，获取不到时再展示solo广告");
                    }else {
                        UserInfoPrefs.setShowSolo(context, true);
                        ToastUtil.showToast("屏蔽facebook广告，只展示solo广告");
                    }
                    return false;
                }
            });
        }

        pushSwitch = (SwitchButton) findViewById(R.id.bt_setting_push_switch);
        fileScanSwitch = (SwitchButton) findViewById(R.id.bt_setting_file_scan);
        hardwareAccLayout = (LinearLayout) findViewById(R.id.rl_setting_hardware_acceleration);
        hardwareAccSwitch = (SwitchButton) findViewById(R.id.bt_setting_hardware_acceleration);
        followFacebookButton = (Button) findViewById(R.id.setting_follow_facebook);
        followTwitterButton = (Button) findViewById(R.id.setting_follow_twitter);
        followInstagramButton = (Button) findViewById(R.id.setting_follow_instagram);
        followYoutubeButton = (Button) findViewById(R.id.setting_follow_youtube);
        followQqButton = (Button) findViewById(R.id.setting_follow_qq);
        followWechatButton = (Button) findViewById(R.id.setting_follow_wechat);
        followSinaButton = (Button) findViewById(R.id.setting_follow_sina);
        followYoukuButton = (Button) findViewById(R.id.setting_follow_youku);

        // Chinese locale shows the QQ, WeChat, Weibo and Youku buttons; every other locale shows
        // Facebook, Twitter and Instagram instead. All eight buttons share onClick below.
        if ("zh-CN".equals(AppInfoUtil.getLocaleLanguage(this))) {
            followFacebookButton.setVisibility(View.GONE);
            followTwitterButton.setVisibility(View.GONE);
            followInstagramButton.setVisibility(View.GONE);
            followQqButton.setVisibility(View.VISIBLE);
            followWechatButton.setVisibility(View.VISIBLE);
            followSinaButton.setVisibility(View.VISIBLE);
            followYoukuButton.setVisibility(View.VISIBLE);
        } else {
            followFacebookButton.setVisibility(View.VISIBLE);
            followTwitterButton.setVisibility(View.VISIBLE);
            followInstagramButton.setVisibility(View.VISIBLE);
            followQqButton.setVisibility(View.GONE);
            followWechatButton.setVisibility(View.GONE);
            followSinaButton.setVisibility(View.GONE);
            followYoukuButton.setVisibility(View.GONE);
        }

        guideLayout = (LinearLayout) findViewById(R.id.ln_setting_guide);
        feedbackLayout = (LinearLayout) findViewById(R.id.ln_setting_feekback);
        tipsLayout = (LinearLayout) findViewById(R.id.ln_setting_tips);

        helpLayout = (LinearLayout) findViewById(R.id.ln_setting_help);
        termsPrivacyLayout = (LinearLayout) findViewById(R.id.ln_setting_terms_privacy);
        changelogLayout = (LinearLayout) findViewById(R.id.ln_setting_changelog);
        sendAppLayout = (LinearLayout) findViewById(R.id.ln_setting_sendapp);
        signOutLayout = (LinearLayout) findViewById(R.id.ln_setting_sign_out);

        // A login state of 0 hides the sign-out row and the divider under the send-app row. The
        // sign-out row's own divider is hidden in both cases, since it is the last row.
        if (UserSession.getLoginState() == 0) {
            sendAppLayout.findViewById(R.id.split_line).setVisibility(View.INVISIBLE);
            signOutLayout.setVisibility(View.GONE);
        } else {
            signOutLayout.setVisibility(View.VISIBLE);
        }
        signOutLayout.findViewById(R.id.split_line).setVisibility(View.INVISIBLE);
        //退出登录点击事件:清除登录状态并隐藏退出项
        signOutLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After logging out, the row hides itself and the divider above it, giving the
                // same layout as the logged-out branch above.
                UserSession.logout();
                ToastUtil.showToast(getResources().getString(R.string.user_logout));
                sendAppLayout.findViewById(R.id.split_line).setVisibility(View.INVISIBLE);
                signOutLayout.setVisibility(View.GONE);
            }
        });
        buyProLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // purchaseType is read when the row is clicked, so it uses the value chosen by the
                // flavour checks earlier in initViews.
                showBuyDialog(purchaseType);
            }
        });
        editGuideLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "SETTING_CLICK_EDIT_TIPS");
                ActivityStarter.start(context, EditGuideActivity.class);
            }
        });
        // Shares a plain-text invitation, made of a localised prefix plus a download link chosen
        // by locale, through the system chooser.
        sendAppLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String languageNow = AppInfoUtil.getLocaleLanguage(context);
                String appUrl = "";
                if (languageNow.equals("zh-CN")) {//中文版链接
                    appUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.obsavel.videoeditor";
                } else {//英文版链接
                    appUrl = "http://clipmakerapp.example/get";
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_friend_prefix) + appUrl);
                startActivity(Intent.createChooser(intent, getString(R.string.setting_recommend_to_friend)));
            }
        });
        // The feedback row is always hidden.
        feedbackLayout.setVisibility(View.GONE);
        // One listener for the single-choice rows: it maps the clicked row's view ID to a mode,
        // stores it in settingMode, then opens the dialog. For the push row it stores the mode and
        // returns without opening any dialog. A row whose ID is not listed keeps the previous mode
        // and still opens the dialog.
        OnClickListener settingRowListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ln_setting_editor:
                        settingMode = modeEditor;
                        break;
                    case R.id.ln_setting_watermark:
                        settingMode = modeWatermark;
                        break;
                    case R.id.ln_setting_video_background:
                        settingMode = modeVideoBackground;
                        break;
                    case R.id.ln_setting_export_mode:
                        settingMode = modeExportMode;
                        break;
                    case R.id.ln_setting_path:
                        settingMode = modePath;
                        break;
                    case R.id.ln_setting_language:
                        settingMode = modeLanguage;
                        break;
                    case R.id.ln_square_mode:
                        settingMode = modeSquare;
                        break;
                    case R.id.ln_setting_push_z:
                        settingMode = modePush;
                        return;
                }
                showSettingDialog();
            }
        };

        // Rows sharing settingRowListener; the language row joins them further down only when a
        // language can be chosen.
        editorLayout.setOnClickListener(settingRowListener);
        watermarkLayout.setOnClickListener(settingRowListener);
        videoBackgroundLayout.setOnClickListener(settingRowListener);
        exportModeLayout.setOnClickListener(settingRowListener);
        pathLayout.setOnClickListener(settingRowListener);
        squareModeLayout.setOnClickListener(settingRowListener);

        // The switch state is set before its listener is attached below, so loading the saved
        // value does not write the preference back.
        if (RecommendUtil.isPushEnabled(this)) {
            pushSwitch.setChecked(true);
        } else {
            pushSwitch.setChecked(false);
        }

        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes the new push choice straight to the stored setting.
                RecommendUtil.setPushEnabled(context, isChecked);
            }
        });
        // screenSize is the width times height recorded in VideoEditorApplication.displaySize, or
        // 0 when that array is missing or has fewer than two entries. realScreenSize is the same
        // product measured now through AppInfoUtil.
        int screenSize = 0;
        if (VideoEditorApplication.displaySize != null && VideoEditorApplication.displaySize.length >= 2) {
            screenSize = VideoEditorApplication.displaySize[0] * VideoEditorApplication.displaySize[1];
        }
        int realScreenSize = AppInfoUtil.getScreenWidth(context) * AppInfoUtil.getScreenHeight(context);
        // Example: 1280 by 720 both recorded and measured gives 921600, which is over 384000, and
        // then with SDK 18 or later the hardware acceleration row shows. 800 by 480 in both gives
        // 384000, which is not greater and equals the recorded value, so the row is hidden.
        if (realScreenSize > 384000 || realScreenSize != screenSize)    //实际像素乘积大于800*480，或与记录的像素乘积不相等
        {
            if (screenSize >= 384000 && AppInfoUtil.getSdkInt() >= 18)          //记录的像素乘积不低于800*480且系统版本不低于18
            {
                hardwareAccLayout.setVisibility(View.VISIBLE);
                // When forced, the switch shows FxConfig's value and the saved preference is
                // overwritten to match. The listener below is attached after this, so these
                // setChecked calls raise no toast and do not touch hwAccEncode.
                if (FxConfig.hwAccForced) {
                    hardwareAccSwitch.setChecked(FxConfig.hwAccEnabled);
                    RecommendUtil.setHardwareAcceleration(context, FxConfig.hwAccEnabled);
                } else {
                    hardwareAccSwitch.setChecked(RecommendUtil.isHardwareAcceleration(this));
                }
            } else {
                hardwareAccLayout.setVisibility(View.GONE);
            }
        } else {
            hardwareAccLayout.setVisibility(View.GONE);
        }

        // A user toggle stores the choice and sets both FxConfig.hwAccEnabled and hwAccEncode to
        // it, so encoding follows the switch at once. A different toast is shown for on and for
        // off.
        hardwareAccSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RecommendUtil.setHardwareAcceleration(context, isChecked);
                FxConfig.hwAccEnabled = isChecked;
                FxConfig.hwAccEncode = isChecked;
                if (isChecked) {
                    ToastUtil.showToastRes(R.string.setting_hw_acc_toast_2);
                } else {
                    ToastUtil.showToastRes(R.string.setting_hw_acc_toast_1);
                }
            }
        });

        // File scan mode 0 hides the row. Otherwise 1 means on and any other stored value shows
        // the switch off. The listener writes back 1 for on and 2 for off, so after a toggle the
        // stored value is never 0.
        int fileScanMode = RecommendUtil.getFileScanMode(this);
        LinearLayout fileScanLayout = (LinearLayout) findViewById(R.id.rl_setting_file_scan);
        if (fileScanMode == 0) {
            fileScanLayout.setVisibility(View.GONE);
        } else {
            fileScanSwitch.setChecked(fileScanMode == 1);
            fileScanSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        RecommendUtil.setFileScanMode(context, 1);
                    } else {
                        RecommendUtil.setFileScanMode(context, 2);
                    }
                }
            });
        }
        // The language row is usable only when LanguageHelper allows a choice; otherwise it is
        // hidden and never gets the shared listener.
        if (LanguageHelper.isLanguageSelectable()) {
            languageLayout.setOnClickListener(settingRowListener);
        } else {
            languageLayout.setVisibility(View.GONE);
        }
        // The rate row shares a localised subject and text through the system chooser and logs an
        // analytics event first.
        rateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "TELL_A_FRIEND");

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/*"); // 纯文本
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        context.getResources().getString(R.string.settingg_share_friend_title));
                intent.putExtra(Intent.EXTRA_TEXT,
                        context.getResources().getString(R.string.settingg_share_friend_text));
                intent.putExtra(Intent.EXTRA_TITLE,
                        context.getResources().getString(R.string.settingg_share_friend_title));
                context.startActivity(Intent.createChooser(intent, "Share Text"));

            }
        });

        // Reads the "update_info" preferences; a stored need_update flag only makes the update
        // badge visible.
        SharedPreferences settings =
                context.getSharedPreferences("update_info", Context.MODE_PRIVATE);
        String updateUrl = "";
        if (languageCode.equals("zh-CN")) {
            updateUrl = settings.getString(
                    "app_down_url", ConfigServer.SERVER_URL + "/download/X-VideoEditor_latest.apk");
        } else {
            updateUrl = settings.getString(
                    "app_down_url", VideoEditorApplication.storeUrl);
        }
        boolean needUpdate = settings.getBoolean("need_update", false);
        if (needUpdate) {
            updateIcon.setVisibility(View.VISIBLE);
        }
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The update row opens a market search for
                // VideoEditorApplication.marketPackageName through a market URI.
                String str = "market://search?q=pname:" + VideoEditorApplication.marketPackageName;
                Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                startActivity(localIntent);
            }
        });
        evaluateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(SettingActivity.this, "CLICK_SETTING_EVALUATE");
                // The evaluate dialog gets two callbacks: the first only logs a feedback event,
                // and the second logs and opens a store page.
                DialogUtil.showEvaluateDialog(SettingActivity.this,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MobclickAgent.onEvent(SettingActivity.this, "CLICK_SETTING_EVALUATE_DIALOG_FEEDBACK");
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MobclickAgent.onEvent(SettingActivity.this, "CLICK_SETTING_EVALUATE_DIALOG_EVALUATE");
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                // Chinese locale uses a market details URI for this package.
                                // Elsewhere the Play Store activity is targeted with storeUrl when
                                // Google Play is available, with the market URI as the fallback.
                                if (languageCode.equals("zh-CN")) {//中文版链接
                                    Uri content_url = Uri.parse("market://details?id=" + VideoEditorApplication.getInstance().getApplicationContext().getPackageName());
                                    intent.setData(content_url);
                                } else {//英文版链接
                                    if (VideoEditorApplication.isGooglePlayAvailable()) {
                                        intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                                        Uri content_url = Uri.parse(VideoEditorApplication.storeUrl);
                                        intent.setData(content_url);
                                    } else {
                                        Uri content_url = Uri.parse("market://details?id=" + VideoEditorApplication.getInstance().getApplicationContext().getPackageName());
                                        intent.setData(content_url);
                                    }
                                }
                                // If no installed activity can handle the intent, its data is
                                // swapped for storeUrl, keeping any class name already set, before
                                // it is started.
                                if (intent.resolveActivity(getPackageManager()) == null) {
                                    Uri content_url = Uri.parse(VideoEditorApplication.storeUrl);
                                    intent.setData(content_url);
                                }
                                startActivity(intent);
                            }
                        });
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The about row opens AboutDialog with the fade dialog style.
                new AboutDialog(context, R.style.fade_dialog_style).show();
            }
        });
        // All eight follow buttons route to this activity's onClick, which branches on the view
        // ID.
        followFacebookButton.setOnClickListener(this);
        followTwitterButton.setOnClickListener(this);
        followInstagramButton.setOnClickListener(this);
        followYoutubeButton.setOnClickListener(this);
        followQqButton.setOnClickListener(this);
        followWechatButton.setOnClickListener(this);
        followSinaButton.setOnClickListener(this);
        followYoukuButton.setOnClickListener(this);
        followTwitterButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // This long press does something only in debug builds. Otherwise it returns false
                // at once.
                if (!Tools.isDebugEnabled(VideoEditorApplication.getInstance())) {
                    return false;
                }

                final Dialog dialog = DialogUtil.showEditDialog(context,
                        null, null);

                final EditText text = (EditText) dialog.findViewById(R.id.dialog_edit);
                Button buttonOk = (Button) dialog
                        .findViewById(R.id.bt_dialog_ok);
                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The typed text is parsed as an integer and passed to AdTrafficControl as
                        // the material time. Empty or non-numeric text throws, which is printed,
                        // and 0 is stored instead. The dialog closes either way.
                        String materialTime = text.getText().toString();
                        try {
                            AdTrafficControl.getInstace().setMaterialTime(Integer.parseInt(materialTime));
                        } catch (Exception e) {
                            e.printStackTrace();
                            AdTrafficControl.getInstace().setMaterialTime(0);
                        }

                        dialog.dismiss();
                    }
                });

                Button buttonCancel = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
                buttonCancel.setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));
                return false;
            }
        });
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets twelve guide preference keys to true, each with its own commit, then
                // returns to MainActivity.
                SharedPreferences spf = VideoEditorApplication.getPreferences();
                spf.edit().putBoolean("main_menu", true).commit();
                spf.edit().putBoolean("choose_menu", true).commit();
                spf.edit().putBoolean("choose_menu_new", true).commit();
                spf.edit().putBoolean("choose_menu_new_one", true).commit();
                spf.edit().putBoolean("editop_menu", true).commit();
                spf.edit().putBoolean("editop_trim", true).commit();
                spf.edit().putBoolean("editop_text", true).commit();
                spf.edit().putBoolean("editor_voice", true).commit();
                spf.edit().putBoolean("editor_voice_set", true).commit();
                spf.edit().putBoolean("editop_music", true).commit();
                spf.edit().putBoolean("editop_fx", true).commit();
                spf.edit().putBoolean("editor_text", true).commit();
                LogUtil.print("cxs", "--------------");
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity lower in the task and
                // closes the activities above it, this screen included.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        tipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The tips row has an empty click handler and is always hidden.
        tipsLayout.setVisibility(View.GONE);//隐藏提示

        changelogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //读取更新日志
                String filePath = Tools.getChangelogPath(context, false);
                LogUtil.print(logTag, "filePath======" + filePath);
                String changelog = Tools.readChangelog(context, filePath);
                //如果取不出来,换另一个路径再读取
                if ("".equals(changelog)) {
                    filePath = Tools.getChangelogPath(context, true);
                    changelog = Tools.readChangelog(context, filePath);
                }
                // The parsed entries fill a ChangelogAdapter shown in a list dialog. The returned
                // dialog is cast to ChangelogDialog, so DialogUtil.showListDialog must return that
                // type here.
                ArrayList entries = Tools.parseChangelog(changelog);
                LogUtil.print(logTag, "entries======" + entries.size());
                ChangelogAdapter adapter = new ChangelogAdapter(context, entries);
                ChangelogDialog cd = (ChangelogDialog) DialogUtil.showListDialog(context,
                        getString(R.string.changelog_setting), adapter, null);
                cd.configure(cd, false);
            }
        });
        helpLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The help and terms rows each log an analytics event and start their own
                // activity.
                MobclickAgent.onEvent(context, "SETTING_CLICK_FAQ");
                Intent intent = new Intent();
                intent.setClass(context, SettingHelpActivity.class);
                startActivity(intent);
            }
        });

        termsPrivacyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "SETTING_CLICK_TERMS_PRIVACY");
                Intent intent = new Intent();
                intent.setClass(context, SettingTermsPrivacyActivity.class);
                startActivity(intent);
            }
        });

        // Both branches hide the YouTube follow button, so it is not visible after initViews in
        // any locale.
        if (languageCode.equals("zh-CN")) {
            followYoutubeButton.setVisibility(View.GONE);
        } else {
            followYoutubeButton.setVisibility(View.GONE);
        }

        // For this one channel value, the watermark removal and purchase rows are hidden again
        // after all the other visibility settings.
        if (umengChannel.equals("CHUANYIN")) {
            wipeoffWatermarkLayout.setVisibility(View.GONE);//该渠道隐藏去水印
            hideBuyViews(false);
        }

    }

    private void hideBuyViews(boolean flag) {
        // Hides both the purchase group and the buy row; the result is the same for either flag
        // value.
        buyGroupLayout.setVisibility(View.GONE);
        buyProLayout.setVisibility(View.GONE);
    }

    @SuppressWarnings("unused")
    private void showBuyDialog(final int purchaseType) {
        String title = "";
        String content = "";
        String okButton = "";
        switch (purchaseType) {
            case purchaseTypePro:
                MobclickAgent.onEvent(this, "SETTING_BUY_PRO_VERSION");
                okButton = getString(R.string.setting_purchase);
                title = getString(R.string.app_pro_version);
                content = getString(R.string.buy_pro_tip_content_new);
                break;
            case purchaseTypeNormal:
                MobclickAgent.onEvent(this, "SETTING_UPDATE_TO_NORMAL_VERSION");
                okButton = getString(R.string.setting_updateto_normal_version_ok);
                title = getString(R.string.setting_updateto_normal_version_title);
                content = getString(R.string.setting_updateto_normal_version_content);
                break;
            default:
                break;
        }
        final Dialog dialog = DialogUtil.showConfirmDialog(this,
                title,
                content,
                true,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (purchaseType == purchaseTypePro) {
                            MobclickAgent.onEvent(SettingActivity.this, "SETTING_BUY_PRO_VERSION_OK");
                            // Pro opens the Pro store page with a setting-screen source tag;
                            // Normal opens normalVersionUrl through openStoreUrl.
                            VideoEditorApplication.openProStore(context, "utm_source%3Dsetting_pro");
                        } else if (purchaseType == purchaseTypeNormal) {
                            MobclickAgent.onEvent(SettingActivity.this, "SETTING_UPDATE_TO_NORMAL_VERSION_OK");
                            openStoreUrl(VideoEditorApplication.normalVersionUrl);
                        }
                    }
                });

        // The OK label and the cancel text colour are set after the dialog is shown, so the dialog
        // layout must contain bt_dialog_ok and bt_dialog_cancel.
        Button buttonOk = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        buttonOk.setText(okButton);
        Button buttonCancel = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
        buttonCancel.setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));
    }

    private void openStoreUrl(String url) {
        // A null URL does nothing. When Google Play is available the intent targets the Play Store
        // activity, and any exception while starting it, such as no handler, is swallowed.
        if (url != null) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                if (VideoEditorApplication.isGooglePlayAvailable()) {
                    intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                }
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 按当前设置模式显示单选对话框
     */
    private void showSettingDialog() {
        // position is the preselected item index, taken from the stored value for the current
        // mode. Modes not named in the first switch keep 0, and the language mode sets it later
        // from LanguageHelper.
        int position = 0;
        RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch maps the checked radio ID (rb_0, rb_1 and so on) to a stored value
                // for the mode current at pick time, usually logging an analytics event.
                switch (settingMode) {
                    case modeSquare:
                        switch (checkedId) {
                            case R.id.rb_0:
                                RecommendUtil.setSquareMode(context, 0);
                                MobclickAgent.onEvent(context, "SETTING_SQUARE_MODE_MANUALLY");
                                break;
                            case R.id.rb_1:
                                RecommendUtil.setSquareMode(context, 1);
                                MobclickAgent.onEvent(context, "SETTING_SQUARE_MODE_ON");
                                break;
                            case R.id.rb_2:
                                RecommendUtil.setSquareMode(context, 2);
                                MobclickAgent.onEvent(context, "SETTING_SQUARE_MODE_OFF");
                                break;
                        }
                        break;
                    // Push choices store on for rb_0 and off for rb_1.
                    case modePush:
                        switch (checkedId) {
                            case R.id.rb_0:
                                RecommendUtil.setPushEnabled(context, true);
                                MobclickAgent.onEvent(context, "SETTING_RECEIVE_NOTIFICATIONS_ON");
                                break;
                            case R.id.rb_1:
                                RecommendUtil.setPushEnabled(context, false);
                                MobclickAgent.onEvent(context, "SETTING_RECEIVE_NOTIFICATIONS_OFF");
                                break;
                        }
                        break;

                    case modeWatermark:
                        switch (checkedId) {
                            case R.id.rb_0:
                                RecommendUtil.setWatermarkMode(context, 0);
                                MobclickAgent.onEvent(context, "SETTING_WATERMARK_ON");
                                break;
                            case R.id.rb_1:
                                RecommendUtil.setWatermarkMode(context, 1);
                                MobclickAgent.onEvent(context, "SETTING_WATERMARK_OFF");
                                break;

                        }
                        break;

                    // Background choices are stored as 1 white, 2 black and 3 blur, one more than
                    // the radio index. FxConfig.backgroundType and blurBackground are updated too
                    // so the choice applies at once.
                    case modeVideoBackground:
                        switch (checkedId) {
                            case R.id.rb_0:
                                RecommendUtil.setVideoBackground(context, 1);
                                FxConfig.blurBackground = false;
                                FxConfig.backgroundType = 1;//白色
                                MobclickAgent.onEvent(context, "SETTING_VIDEO_BACKGROUND_WHITE");
                                break;
                            case R.id.rb_1:
                                RecommendUtil.setVideoBackground(context, 2);
                                FxConfig.blurBackground = false;
                                FxConfig.backgroundType = 2;//黑色
                                MobclickAgent.onEvent(context, "SETTING_VIDEO_BACKGROUND_BLACK");
                                break;
                            case R.id.rb_2:
                                RecommendUtil.setVideoBackground(context, 3);
                                FxConfig.blurBackground = true;
                                FxConfig.backgroundType = 3;//模糊背景
                                MobclickAgent.onEvent(context, "SETTING_VIDEO_BACKGROUND_GAUSE");
                                break;
                        }
                        break;

                    case modeExportMode:
                        switch (checkedId) {
                            case R.id.rb_0:
                                RecommendUtil.setExportMode(context, 0);
                                break;
                            case R.id.rb_1:
                                RecommendUtil.setExportMode(context, 1);
                                break;
                            case R.id.rb_2:
                                RecommendUtil.setExportMode(context, 2);
                                break;
                        }
                        break;

                    // rb_0 stores language 0 and rb_1 stores 1, and only rb_1 reports the locale
                    // event. The broadcast goes out for any pick and closes this screen through
                    // languageReceiver.
                    case modeLanguage:
                        switch (checkedId) {
                            case R.id.rb_0:
                                LanguageHelper.setLanguage(context, 0);
                                break;
                            case R.id.rb_1:
                                LanguageHelper.setLanguage(context, 1);
                                reportLanguageEvent();
                                break;
                        }
                        SettingActivity.this.sendBroadcast(new Intent("SETTING_LANGUAGE_BROADER"));
                        break;
                    case modeEditor:    // 视频编辑功能设置
                        switch (checkedId) {
                            case R.id.rb_0:
                                RecommendUtil.setExportQuality(context, 0);
                                break;
                            case R.id.rb_1:
                                RecommendUtil.setExportQuality(context, 1);
                                break;
                            case R.id.rb_2:
                                RecommendUtil.setExportQuality(context, 2);
                                break;
                            case R.id.rb_3:
                                RecommendUtil.setExportQuality(context, 3);
                                break;
                        }

                        // Refreshes the quality subtitle from the value just stored, using the
                        // same four labels as initViews.
                        String[] exportMode = {
                                getString(R.string.export_mode_manual),
                                getString(R.string.export_mode_fast),
                                getString(R.string.export_mode_hd),
                                getString(R.string.export_mode_1080p),
                        };
                        qualitySubtitle.setText(exportMode[RecommendUtil.getExportQuality(context, 0)]);
                        break;
                    case modePath: //  导出目录设置

                        switch (checkedId) {
                            case R.id.rb_0:
                                RecommendUtil.setOutputPath(context, 0);
                                break;
                            case R.id.rb_1:
                                RecommendUtil.setOutputPath(context, 1);
                                break;
                            case R.id.rb_2:
                                RecommendUtil.setOutputPath(context, 2);
                                break;
                        }

                        // After storing the path index, the output path is reset and
                        // re-initialised, the storage state is saved, and the folders are
                        // reloaded, in that order, before the subtitle shows the new path label.
                        VideoEditorApplication.getInstance().resetOutputPath();
                        VideoEditorApplication ve = (VideoEditorApplication) getApplicationContext();
                        ve.initOutputPath();
                        RecommendUtil.saveStorageState(context, false, AppInfoUtil.getStorageInfo(context));
                        ve.reloadFolders(true, true, true, true, true);

                        String[] pathList = getResources().getStringArray(R.array.set_path_list);
                        exportSubtitle.setText(pathList[RecommendUtil.getOutputPath(context, 0)]);
                        break;

                }
            }
        };

        // Stays empty for the push mode, which sets no title or items.
        String[] itemArray = new String[0];
        switch (settingMode) {
            case modeEditor:
                position = RecommendUtil.getExportQuality(this, 0);
                break;
            case modePush:
                position = 0;
                break;
            case modePath:
                position = RecommendUtil.getOutputPath(this, 0);
                break;
            case modeSquare:
                position = RecommendUtil.getSquareMode(this);
                break;
            case modeWatermark:
                position = RecommendUtil.getWatermarkMode(this);
                break;
            case modeVideoBackground:
                // Stored background values 1 to 3 become radio indexes 0 to 2; the default 3
                // (blur) gives position 2.
                position = RecommendUtil.getVideoBackground(this, 3) - 1;
                break;
            case modeExportMode:
                position = RecommendUtil.getExportMode(this, 0);
                break;

        }
        String title = "";
        switch (settingMode) {

            case modeEditor:
                title = getString(R.string.set_quality_info1);
                itemArray = new String[]{
                        getString(R.string.export_mode_manual),
                        getString(R.string.export_mode_fast),
                        getString(R.string.export_mode_hd),
                };

                // The 1080p item is added only when FxConfig enables it, the device supports it,
                // and the shorter screen side is at least 1080. Example: 1080 by 1920 gives a
                // shorter side of 1080 and four items; 720 by 1280 gives three.
                if (FxConfig.enable1080p && VideoEditorApplication.supports1080p()
                        && Math.min(VideoEditorApplication.screenWidth, VideoEditorApplication.screenHeight) >= 1080) {
                    itemArray = new String[]{
                            getString(R.string.export_mode_manual),
                            getString(R.string.export_mode_fast),
                            getString(R.string.export_mode_hd),
                            getString(R.string.export_mode_1080p),
                    };
                }
                break;
            case modePush:

                break;
            case modePath:
                title = getString(R.string.export_output_set);
                itemArray = getResources().getStringArray(R.array.set_path_list);
                int len = itemArray.length;
                // Without secondary storage the list is cut to its first path and the preselection
                // is forced to 0.
                if (!VideoEditorApplication.hasSecondaryStorage) {
                    len = 1;
                }
                if (len == 1) {
                    itemArray = new String[]{itemArray[0]};
                    position = 0;
                }
                break;
            case modeSquare:
                title = getString(R.string.setting_edit_mode);
                itemArray = new String[]{
                        getString(R.string.setting_edit_mode_manually),
                        getString(R.string.setting_edit_mode_crop),
                        getString(R.string.setting_edit_mode_fit),
                };
                break;
            case modeWatermark:
                title = getString(R.string.set_watermark);
                itemArray = new String[]{
                        getString(R.string.setting_watermark_open),
                        getString(R.string.setting_watermark_close),
                };
                break;
            case modeVideoBackground:
                title = getString(R.string.set_video_background);
                itemArray = new String[]{
                        getString(R.string.setting_video_background_white),
                        getString(R.string.setting_video_background_black),
                        getString(R.string.setting_video_background_blur),
                };
                break;
            case modeLanguage:
                title = getString(R.string.setting_language);
                itemArray = new String[]{
                        getString(R.string.setting_language_auto),
                        getString(R.string.setting_language_english),
                };
                // The language position comes from LanguageHelper rather than RecommendUtil,
                // matching the 0 and 1 values the listener stores.
                position = LanguageHelper.getLanguage(context);
                break;
            case modeExportMode:
                title = getString(R.string.set_export_mode);
                itemArray = new String[]{
                        getString(R.string.export_mode_background),
                        getString(R.string.export_mode_foreground),
                };
                break;
        }
        //创建对话框
        DialogUtil.showSingleChoiceDialog(this, title, itemArray,
                position, listener);
    }

    /**
     *上报语言切换事件
     */
    private void reportLanguageEvent() {
        // Reports the default locale as language_country, for example "en_US", as the event value.
        String reportCountry = Locale.getDefault().getCountry();
        String reportLang = Locale.getDefault().getLanguage();
        String reportCountryLang = reportLang + "_" + reportCountry;
        MobclickAgent.onEvent(context, "SETTING_LANGUAGE_DEFAULT", reportCountryLang);
    }

    private void openWebUrl(String url) {
        // A null URL does nothing. Unlike openStoreUrl, no exception from startActivity is caught
        // here.
        if (url != null) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only logged; no request code is handled.
        LogUtil.log("onActivityResult", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gets the same MainActivity check as onBackPressed. When it opens
        // MainActivity, the key is consumed here, so onBackPressed does not open it again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            String unmarkFlag = RecommendUtil.getUnmarkFlag(context);
            if (unmarkFlag.equals("false")) {
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                finish();
                return true;
            }
        }

        // Other keys, and the back key when MainActivity is not opened, go to the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregisters the receiver registered in onResume. Any exception, such as when it was
            // never registered, is printed and ignored.
            unregisterReceiver(languageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow follows the same route as the back button, including the
        // MainActivity check.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_follow_facebook:
                // Tries the Facebook app through its page URI first. If starting it throws, the
                // mobile web page opens instead.
                try {
                    Intent allInAppIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("fb://page/123456789012345"));
                    startActivity(allInAppIntent);
                } catch (Exception e) {
                    Intent allInAppIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://m.facebook.com/clipmakerapp"));
                    startActivity(allInAppIntent);
                }
                break;
            case R.id.setting_follow_instagram:
                openWebUrl("https://www.instagram.com/clipmakerapp");
                break;
            case R.id.setting_follow_twitter:
                openWebUrl("https://twitter.com/clipmakerapp");
                break;
            case R.id.setting_follow_qq: {
                // The QQ group name and number are placed into a localised format string and shown
                // in a message dialog rather than opening a link.
                String qqClubName = RecommendUtil.getQqGroupName();
                String qqClubNumber = RecommendUtil.getQqGroupNumber();
                String joinFQQGroupFormat = getString(R.string.join_qq_group_way);
                String message = String.format(joinFQQGroupFormat, qqClubName, qqClubNumber);
                DialogUtil.showMessageDialog(SettingActivity.this.context, message, true);
            }
            break;
            case R.id.setting_follow_wechat: {
                // WeChat works the same way with one value: the account number is formatted into a
                // localised instruction shown in a message dialog.
                String wechatClubNumber = RecommendUtil.getWechatNumber();
                String joinWechatGroupFormat = getString(R.string.join_wechat_way);
                String message = String.format(joinWechatGroupFormat, wechatClubNumber);
                DialogUtil.showMessageDialog(SettingActivity.this.context, message, true);
            }
            break;
            case R.id.setting_follow_sina:
                // Weibo and Youku open their web pages through openWebUrl.
                openWebUrl("http://www.weibo.com/u/1234567890");
                break;
            case R.id.setting_follow_youku:
                openWebUrl("http://i.youku.com/clipmakerapp");
                break;
        }
    }
}
