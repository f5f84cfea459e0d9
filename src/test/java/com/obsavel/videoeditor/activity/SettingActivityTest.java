/*
 * Exercises SettingActivity under Robolectric. Each test starts a fresh screen, clicks rows or
 * toggles switches, then reads back the recommend_info preferences, static flags such as FxConfig
 * and ConfigServer, the next started intent, or the latest dialog and toast. The open, checked,
 * text and started helpers wrap these lookups, so the tests read as click-then-assert. Preferences
 * the screen reads at creation are written before start. restoreStatics puts the touched statics
 * back after every test, so one test's choices cannot change another's screen.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.UserInfoPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.tool.ChangelogDialog;
import com.obsavel.videoeditor.tool.LanguageHelper;
import com.obsavel.videoeditor.util.AppInfoUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xvideo.videoeditor.database.ConfigServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import hl.productor.fxlib.FxConfig;

/** The settings screen: its choice dialogs, switches, rows that leave it, changelog, debug parts and back. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Captured when the test instance is built, before any test calls Locale.setDefault, so
     * restoreStatics can put the JVM default back.
     */
    private final Locale systemLocale = Locale.getDefault();

    @After
    public void restoreStatics() {
        Locale.setDefault(systemLocale);
        FxConfig.showExportModeSetting = false;
        FxConfig.hwAccForced = false;
        FxConfig.hwAccEnabled = false;
        FxConfig.hwAccEncode = false;
        // Restored to 3 with blur on, which matches the stored value the blur choice writes in the
        // video background test.
        FxConfig.backgroundType = 3;
        FxConfig.blurBackground = true;
        ConfigServer.isConnRelUrl = false;
    }

    private static SharedPreferences prefs() {
        // Every setting choice checked here lives in the recommend_info file, opened in private
        // mode (0).
        return RuntimeEnvironment.getApplication().getSharedPreferences("recommend_info", 0);
    }

    private static SettingActivity start() {
        // setup takes the screen through create, start and resume. Preferences must therefore be
        // written before this call for the initial subtitles, checked buttons and row visibility
        // to reflect them.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Clicks a row and returns the dialog it opened. */
    private static Dialog open(SettingActivity a, int rowId) {
        a.findViewById(rowId).performClick();
        // Relies on the click showing its dialog synchronously; if the click shows none, this
        // returns whichever dialog was shown last, or null.
        return ShadowDialog.getLatestDialog();
    }

    private static boolean checked(Dialog d, int id) {
        // Casts to RadioButton, so the id must name a radio button in the dialog's layout.
        return ((RadioButton) d.findViewById(id)).isChecked();
    }

    private static String text(SettingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent started(SettingActivity a) {
        // Each call pops one intent from the shadow's queue, so consecutive calls return intents
        // in the order they were started, then null once the queue is empty.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void setDebuggable(boolean debug) {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // Sets or clears FLAG_DEBUGGABLE on the application's ApplicationInfo; call it before
        // start so the screen sees that build type from creation.
        info.flags = debug ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
    }

    // ------------------------------------------------------------- 1. single-choice dialogs

    @Test
    public void qualityDialogPreselectsAndStoresChoiceAndSubtitle() {
        // Stored quality and radio index match one to one: 1 shows Fast, 2 shows HD and 3 shows
        // 1080P.
        prefs().edit().putInt("export_quality", 2).commit();
        SettingActivity a = start();
        assertEquals("HD", text(a, R.id.tv_setting_quality_subtitle));
        Dialog d = open(a, R.id.ln_setting_editor);
        assertTrue(checked(d, R.id.rb_2));
        assertEquals(View.GONE, d.findViewById(R.id.rb_3).getVisibility()); // 320x470 screen: no 1080p
        d.findViewById(R.id.rb_1).performClick();
        assertEquals(1, prefs().getInt("export_quality", -1));
        assertEquals("Fast", text(a, R.id.tv_setting_quality_subtitle));
        // Picking an item both stores it and closes the dialog.
        assertFalse(d.isShowing());

        // 1080p is offered only when the shorter screen side is at least 1080
        VideoEditorApplication.screenWidth = 1080;
        // Screen size is read when the dialog opens, so changing the statics on the running screen
        // is enough; 1080 by 1920 has a shorter side of exactly 1080 and passes.
        VideoEditorApplication.screenHeight = 1920;
        d = open(a, R.id.ln_setting_editor);
        // Reopening preselects the value just stored, 1.
        assertTrue(checked(d, R.id.rb_1));
        d.findViewById(R.id.rb_3).performClick();
        assertEquals(3, prefs().getInt("export_quality", -1));
        assertEquals("1080P", text(a, R.id.tv_setting_quality_subtitle));
    }

    @Test
    public void outputPathDialogStoresChoiceAndRebuildsOutputFolders() {
        // Stored 1 shows as SD card and 0 as Phone storage.
        prefs().edit().putInt("output_path", 1).commit();
        SettingActivity a = start();
        assertEquals("SD card", text(a, R.id.tv_setting_export_subtitle));
        // without secondary storage only the first entry is offered, preselected whatever is stored
        VideoEditorApplication.hasSecondaryStorage = false;
        Dialog d = open(a, R.id.ln_setting_path);
        assertTrue(checked(d, R.id.rb_0));
        assertEquals(View.GONE, d.findViewById(R.id.rb_1).getVisibility());
        // Dismissed by hand because no item was picked, so the next open returns a new dialog as
        // the latest.
        d.dismiss();

        VideoEditorApplication.hasSecondaryStorage = true;
        d = open(a, R.id.ln_setting_path);
        assertTrue(checked(d, R.id.rb_1));
        File root = new File(VideoEditorApplication.getOutputRoot());
        // The root for the stored choice 1 does not exist before a path is picked.
        assertFalse(root.exists());
        d.findViewById(R.id.rb_0).performClick();
        assertEquals(0, prefs().getInt("output_path", -1));
        assertEquals("Phone storage", text(a, R.id.tv_setting_export_subtitle));
        // Picking a path creates the new output root as a directory and records storage_info.
        assertTrue(new File(VideoEditorApplication.getOutputRoot()).isDirectory());
        assertTrue(prefs().contains("storage_info"));
    }

    @Test
    public void watermarkDialogStoresChoice() {
        Dialog d = open(start(), R.id.ln_setting_watermark);
        // With no watermark_mode stored, the first item is preselected.
        assertTrue(checked(d, R.id.rb_0));
        d.findViewById(R.id.rb_1).performClick();
        assertEquals(1, prefs().getInt("watermark_mode", -1));
    }

    @Test
    public void videoBackgroundDialogStoresChoiceAndFxConfig() {
        prefs().edit().putInt("video_background", 2).commit();
        SettingActivity a = start();
        Dialog d = open(a, R.id.ln_setting_video_background);
        assertTrue(checked(d, R.id.rb_1)); // stored 1..3, list index one lower
        d.findViewById(R.id.rb_0).performClick();
        assertEquals(1, prefs().getInt("video_background", -1));
        // Item 0 stores 1, sets backgroundType to 1 and turns blur off; item 1 stores 2 and sets
        // backgroundType to 2.
        assertEquals(1, FxConfig.backgroundType);
        assertFalse(FxConfig.blurBackground);
        open(a, R.id.ln_setting_video_background).findViewById(R.id.rb_1).performClick();
        assertEquals(2, prefs().getInt("video_background", -1));
        assertEquals(2, FxConfig.backgroundType);
        // the default, blur, is the third item
        prefs().edit().remove("video_background").commit();
        d = open(a, R.id.ln_setting_video_background);
        assertTrue(checked(d, R.id.rb_2));
        assertEquals(View.VISIBLE, d.findViewById(R.id.rb_2).getVisibility());
        // Switching to item 0 and then back to blur checks that blur stores 3 and turns
        // blurBackground on again after item 0 turned it off.
        d.findViewById(R.id.rb_0).performClick();
        open(a, R.id.ln_setting_video_background).findViewById(R.id.rb_2).performClick();
        assertEquals(3, prefs().getInt("video_background", -1));
        assertTrue(FxConfig.blurBackground);
    }

    @Test
    public void exportModeDialogStoresChoiceAndRowFollowsFxConfig() {
        // The row is hidden while FxConfig.showExportModeSetting is false; the flag is read at
        // creation, so a new screen is started after it is set.
        assertEquals(View.GONE, start().findViewById(R.id.ln_setting_export_mode).getVisibility());
        FxConfig.showExportModeSetting = true;
        prefs().edit().putInt("export_mode", 1).commit();
        SettingActivity a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ln_setting_export_mode).getVisibility());
        Dialog d = open(a, R.id.ln_setting_export_mode);
        assertTrue(checked(d, R.id.rb_1));
        d.findViewById(R.id.rb_0).performClick();
        assertEquals(0, prefs().getInt("export_mode", -1));
        // Unlike the language choice, an export mode choice leaves the screen open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void squareModeDialogStoresChoice() {
        // square_mode stores the radio index directly: 1 preselects rb_1, and picking rb_2 stores
        // 2.
        prefs().edit().putInt("square_mode", 1).commit();
        Dialog d = open(start(), R.id.ln_square_mode);
        assertTrue(checked(d, R.id.rb_1));
        d.findViewById(R.id.rb_2).performClick();
        assertEquals(2, prefs().getInt("square_mode", -1));
    }

    @Test
    public void languageChoiceStoresAppliesAndClosesScreen() {
        Locale.setDefault(Locale.ENGLISH); // nothing to choose on an English system
        // With English as the default locale the language row is hidden.
        assertEquals(View.GONE, start().findViewById(R.id.ln_setting_language).getVisibility());

        Locale.setDefault(Locale.FRANCE);
        SettingActivity a = start();
        Dialog d = open(a, R.id.ln_setting_language);
        assertTrue(checked(d, R.id.rb_0));
        d.findViewById(R.id.rb_1).performClick();
        // The language change takes effect through work posted to the main looper, so the looper
        // is drained before checking.
        ShadowLooper.idleMainLooper();
        // Stored language 1 gives an en configuration locale on the screen.
        assertEquals(1, LanguageHelper.getLanguage(a));
        assertEquals("en", a.getResources().getConfiguration().locale.getLanguage());
        assertTrue(a.isFinishing()); // SETTING_LANGUAGE_BROADER closes the screen
    }

    @Test
    @Config(qualifiers = "fr")
    public void storedLanguageIsAppliedWhenTheAppStarts() {
        prefs().edit().putInt("app_language", 1).commit();
        // The stored app_language is written before the application's onCreate is called by hand,
        // which applies it over the fr qualifier.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("en", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
    }

    // ------------------------------------------------------------- 2. switches

    @Test
    public void pushAndFileScanSwitchesStore() {
        SettingActivity a = start();
        CompoundButton push = a.findViewById(R.id.bt_setting_push_switch);
        // Both switches start on when their preferences are empty.
        assertTrue(push.isChecked());
        push.toggle();
        assertFalse(prefs().getBoolean("push_enabled", true));

        CompoundButton scan = a.findViewById(R.id.bt_setting_file_scan);
        assertTrue(scan.isChecked());
        scan.toggle();
        // file_scan_mode is 1 when the switch is on and 2 when it is off; a stored 0 hides the
        // whole row on the next start.
        assertEquals(2, prefs().getInt("file_scan_mode", -1));
        scan.toggle();
        assertEquals(1, prefs().getInt("file_scan_mode", -1));

        prefs().edit().putInt("file_scan_mode", 0).commit();
        assertEquals(View.GONE, start().findViewById(R.id.rl_setting_file_scan).getVisibility());
    }

    @Test
    public void hardwareAccelerationSwitchByScreenSizeRule() {
        AppInfoUtil.initScreenSize(RuntimeEnvironment.getApplication()); // real 320*470
        // The row is hidden below an 800 by 480 display, so the default 320 by 470 hides it.
        assertEquals(View.GONE, start().findViewById(R.id.rl_setting_hardware_acceleration).getVisibility());
        VideoEditorApplication.displaySize = new int[]{400, 900}; // recorded below 800*480
        assertEquals(View.GONE, start().findViewById(R.id.rl_setting_hardware_acceleration).getVisibility());

        // 1080 by 1920 is large enough to show the row, and the switch starts from the stored
        // hardware_acceleration value.
        VideoEditorApplication.displaySize = new int[]{1080, 1920};
        prefs().edit().putBoolean("hardware_acceleration", true).commit();
        SettingActivity a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_setting_hardware_acceleration).getVisibility());
        CompoundButton hw = a.findViewById(R.id.bt_setting_hardware_acceleration);
        assertTrue(hw.isChecked());
        hw.toggle();
        assertFalse(prefs().getBoolean("hardware_acceleration", true));
        // Turning the switch off clears both the enable and the encode flags in FxConfig and shows
        // a toast.
        assertFalse(FxConfig.hwAccEnabled || FxConfig.hwAccEncode);
        assertEquals("Hardware acceleration is off", ShadowToast.getTextOfLatestToast());

        // forced: the switch shows FxConfig's value and the preference is overwritten
        FxConfig.hwAccForced = true;
        FxConfig.hwAccEnabled = true;
        hw = start().findViewById(R.id.bt_setting_hardware_acceleration);
        assertTrue(hw.isChecked());
        // The switch follows hwAccEnabled, true here, and the preference is overwritten with it
        // even though false was stored above.
        assertTrue(prefs().getBoolean("hardware_acceleration", false));
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void hardwareAccelerationRowIsHiddenOnA480By800Screen() {
        // With this qualifier the display is 480 by 800, exactly the limit, and the row stays
        // hidden, so a display must be larger than that to show it.
        assertEquals(View.GONE, start().findViewById(R.id.rl_setting_hardware_acceleration).getVisibility());
    }

    // ------------------------------------------------------------- 3. rows that leave the screen

    @Test
    public void rowsOpenTheirScreens() {
        SettingActivity a = start();
        // The guide, help and terms rows each start their own activity by explicit component.
        a.findViewById(R.id.ln_setting_edit_guide).performClick();
        assertEquals(EditGuideActivity.class.getName(), started(a).getComponent().getClassName());
        a.findViewById(R.id.ln_setting_help).performClick();
        assertEquals(SettingHelpActivity.class.getName(), started(a).getComponent().getClassName());
        a.findViewById(R.id.ln_setting_terms_privacy).performClick();
        assertEquals(SettingTermsPrivacyActivity.class.getName(), started(a).getComponent().getClassName());

        a.findViewById(R.id.ln_setting_sendapp).performClick();
        // Share rows start a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent send = started(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://clipmakerapp.example/get"));
        a.findViewById(R.id.ln_setting_rate).performClick();
        send = started(a).getParcelableExtra(Intent.EXTRA_INTENT);
        // The rate row shares the friend text string exactly as it stands, with nothing appended.
        assertEquals(a.getString(R.string.settingg_share_friend_text), send.getStringExtra(Intent.EXTRA_TEXT));

        a.findViewById(R.id.ln_setting_update).performClick();
        // The update row opens a market search for the package name.
        assertEquals("market://search?q=pname:com.obsavel.videoeditor", started(a).getDataString());

        // evaluate: "Rate" opens the store page (the web one when no store app resolves)
        open(a, R.id.ln_setting_evaluate).findViewById(R.id.bt_dialog_ok).performClick();
        // storeUrl is whichever store address the app picked at runtime, so the test compares with
        // it rather than a fixed address.
        assertEquals(VideoEditorApplication.storeUrl, started(a).getDataString());

        // The about row shows an AboutDialog rather than starting an activity.
        assertTrue(open(a, R.id.ln_setting_about) instanceof AboutDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void followButtonsChosenByLocale() {
        SettingActivity a = start();
        // On the default locale setting_follow_facebook is shown and the qq and youtube buttons
        // are hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.setting_follow_facebook).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.setting_follow_qq).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.setting_follow_youtube).getVisibility());
        a.findViewById(R.id.setting_follow_facebook).performClick();
        // Each follow button starts a view intent on its page address.
        assertEquals("fb://page/123456789012345", started(a).getDataString());
        a.findViewById(R.id.setting_follow_twitter).performClick();
        assertEquals("https://twitter.com/clipmakerapp", started(a).getDataString());
        a.findViewById(R.id.setting_follow_instagram).performClick();
        assertEquals("https://www.instagram.com/clipmakerapp", started(a).getDataString());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseLocaleFollowButtons() {
        SettingActivity a = start();
        assertEquals(View.GONE, a.findViewById(R.id.setting_follow_facebook).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.setting_follow_wechat).getVisibility());
        // Under zh-rCN the qq button opens a dialog whose text carries the group name and number,
        // instead of starting an activity.
        Dialog d = open(a, R.id.setting_follow_qq);
        String msg = ((TextView) d.findViewById(R.id.tv_dialog_content)).getText().toString();
        assertTrue(msg.contains(a.getString(R.string.qq_group_name)) && msg.contains(a.getString(R.string.qq_group_number)));
        a.findViewById(R.id.setting_follow_sina).performClick();
        assertEquals("http://www.weibo.com/u/1234567890", started(a).getDataString());
    }

    @Test
    public void signOutShownOnlyWhenSignedIn() {
        // Signed out is the default, with no login_state stored in user_session.
        assertEquals(View.GONE, start().findViewById(R.id.ln_setting_sign_out).getVisibility());
        SharedPreferences session = RuntimeEnvironment.getApplication().getSharedPreferences("user_session", 0);
        session.edit().putInt("login_state", 1).commit();
        SettingActivity a = start();
        View signOut = a.findViewById(R.id.ln_setting_sign_out);
        assertEquals(View.VISIBLE, signOut.getVisibility());
        signOut.performClick();
        // Signing out writes 0 to login_state, shows a toast and hides the row on the running
        // screen.
        assertEquals(0, session.getInt("login_state", 0));
        assertEquals("You have signed out", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, signOut.getVisibility());
    }

    @Test
    public void guideResetSetsEveryFlagAndOpensMain() {
        SharedPreferences spf = VideoEditorApplication.getPreferences();
        // These are the onboarding flags the guide row must reset. Each starts false, so a flag
        // the row skips fails with its key as the message.
        String[] keys = {"main_menu", "choose_menu", "choose_menu_new", "choose_menu_new_one", "editop_menu",
                "editop_trim", "editop_text", "editor_voice", "editor_voice_set", "editop_music", "editop_fx", "editor_text"};
        SharedPreferences.Editor e = spf.edit();
        for (String k : keys) {
            e.putBoolean(k, false);
        }
        e.commit();
        SettingActivity a = start();
        a.findViewById(R.id.ln_setting_guide).performClick();
        for (String k : keys) {
            assertTrue(k, spf.getBoolean(k, false));
        }
        Intent i = started(a);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and closes the
        // activities above it.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    // ------------------------------------------------------------- 4. changelog

    @Test
    public void changelogReadFromDefaultPathAndShown() {
        SettingActivity a = start();
        // the English build has no language changelog, so the default one is read
        assertEquals("", Tools.readChangelog(a, Tools.getChangelogPath(a, false)));
        Dialog d = open(a, R.id.ln_setting_changelog);
        assertTrue(d instanceof ChangelogDialog);
        ListView list = d.findViewById(R.id.lv_dialog_list);
        // The default changelog holds one version block.
        assertEquals(1, list.getAdapter().getCount());
        HashMap<?, ?> item = (HashMap<?, ?>) list.getAdapter().getItem(0);
        assertEquals("Version 1.0", item.get("version"));
        assertTrue(item.get("content").toString().startsWith("Fast trim"));
    }

    @Test
    public void changelogParsesBlocks() {
        // Blocks are split by blank or whitespace-only lines, and a leading empty line is skipped.
        // The first line of a block is the version and the remaining lines, joined by newline, are
        // the content. Here 1.1 gets new a and new b on two lines, and 1.0 gets empty content.
        ArrayList<HashMap<String, String>> logs = Tools.parseChangelog("\n1.1\nnew a\nnew b\n \n\n1.0\n");
        assertEquals(2, logs.size());
        assertEquals("1.1", logs.get(0).get("version"));
        assertEquals("new a\nnew b", logs.get(0).get("content"));
        assertEquals("1.0", logs.get(1).get("version"));
        assertEquals("", logs.get(1).get("content"));
    }

    // ------------------------------------------------------------- 5. debug-only parts

    @Test
    public void debugBuildLongPressesAndMaterialTime() {
        setDebuggable(true);
        SettingActivity a = start();
        a.findViewById(R.id.setting_open_conn_rel_url).performLongClick();
        assertTrue(ConfigServer.isConnRelUrl);
        assertEquals("Release URL Open!", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.text_about).performLongClick();
        // Each long press on text_about flips the show-solo preference.
        assertTrue(UserInfoPrefs.getShowSolo(a));
        a.findViewById(R.id.text_about).performLongClick();
        assertFalse(UserInfoPrefs.getShowSolo(a));

        a.findViewById(R.id.setting_follow_twitter).performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_edit)).setText("15");
        d.findViewById(R.id.bt_dialog_ok).performClick();
        // A number typed in the dialog becomes the material time; non-numeric text gives 0 and
        // still closes the dialog.
        assertEquals(15, AdTrafficControl.getInstace().getMaterialTime());
        a.findViewById(R.id.setting_follow_twitter).performLongClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_edit)).setText("x");
        d.findViewById(R.id.bt_dialog_ok).performClick();
        assertEquals(0, AdTrafficControl.getInstace().getMaterialTime());
        assertFalse(d.isShowing());
    }

    @Test
    public void releaseBuildIgnoresDebugLongPresses() {
        setDebuggable(false);
        SettingActivity a = start();
        a.findViewById(R.id.setting_open_conn_rel_url).performLongClick();
        a.findViewById(R.id.text_about).performLongClick();
        a.findViewById(R.id.setting_follow_twitter).performLongClick();
        assertFalse(ConfigServer.isConnRelUrl);
        assertFalse(UserInfoPrefs.getShowSolo(a));
        // No dialog or toast appeared, so none of the three long presses reacted in a
        // non-debuggable build.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void doubleTapShowsDiagnostics() {
        SettingActivity a = start();
        // debugButton is a private field read by reflection, so renaming the field breaks this
        // test.
        View debugButton = ReflectionHelpers.getField(a, "debugButton");
        debugButton.performClick();
        // The first tap shows nothing, and the second shows the diagnostics toast.
        assertNull(ShadowToast.getLatestToast());
        debugButton.performClick();
        String msg = ShadowToast.getTextOfLatestToast();
        assertTrue(msg, msg.contains("packagename:com.obsavel.videoeditor"));
        // The message carries the package name, the 320 by 470 screen size and the total memory.
        assertTrue(msg, msg.contains("widthHeight=320*470") && msg.contains("totalMem:"));
    }

    // ------------------------------------------------------------- 6. back

    @Test
    public void backOpensMainOnlyWhenUnmarkFlagFalse() {
        SettingActivity a = start();
        a.onBackPressed();
        // With no unmark_flag stored, back only finishes the screen.
        assertNull(started(a));
        assertTrue(a.isFinishing());

        // The string false, not a boolean, is what makes back open MainActivity.
        prefs().edit().putString("unmark_flag", "false").commit();
        a = start();
        a.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        // the back key opens MainActivity once
        a = start();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Both the down and the up events are sent, and the next started() being null shows the
        // pair opened MainActivity only once.
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        assertNull(started(a));
        assertTrue(a.isFinishing());
        a = start();
        // The action bar home item is handled like back and is reported as consumed.
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
