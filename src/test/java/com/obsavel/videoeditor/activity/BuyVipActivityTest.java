/*
 * Exercises the WeChat pay flow against a local AppServerStandIn whose URL is written into
 * ConfigServer before each test. Orders are placed with the buy button once a WeChat package is
 * installed. The stored order number is then marked paid on the server to check that only a paid
 * order unlocks pro, either on BuyVipActivity resume or in AdsInitUtil.initAllAds. Helpers poll
 * the main looper for asynchronous answers. The pay state is 0 before an order, 1 after one is
 * placed and 2 after unlock. The last test checks where each pro dialog's buy button leads,
 * depending on the pay-open flag.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.UserInfoPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.fragment.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xvideo.videoeditor.database.ConfigServer;

import java.util.concurrent.Callable;

import server.AppServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat purchase (BuyVipActivity), the pay state of AdsInitUtil and the pro dialogs. */
@RunWith(RobolectricTestRunner.class)
public class BuyVipActivityTest {
    /**
     * The unlock toast text, compared exactly.
     */
    private static final String UNLOCKED = "恭喜，你已成功解锁专业版特权";
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = new AppServerStandIn(0);
        // The URL is built from the port the server reports and set before any activity reads it.
        ConfigServer.SERVER_URL = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void tearDown() {
        // Stopping the server after each test lets the next test start a fresh one.
        server.stop();
    }

    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Makes the package manager list WeChat's package; without it, buy and restore only toast
        // and send nothing.
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** Idles the main looper until cond holds, for at most about 3 s. */
    private static boolean await(Callable<Boolean> cond) throws Exception {
        return await(cond, 60);
    }

    private static boolean await(Callable<Boolean> cond, int steps) throws Exception {
        // Each step sleeps 50 ms so background replies can post, then runs the queued main-looper
        // work; 60 steps come to about 3 s.
        for (int i = 0; i < steps && !cond.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The final check decides the result, so a condition that becomes true on the last step
        // still passes.
        return cond.call();
    }

    /** Lets a request whose answer changes nothing come back (about 1 s). */
    private static void settle() throws Exception {
        // A condition that is never true simply waits all 20 steps, about 1 s.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        }, 20);
    }

    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast is compared, so an older matching toast does not count.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    private TextView buyButton(Activity a) {
        return (TextView) a.findViewById(R.id.tv_vip_buy);
    }

    /** Buys with WeChat installed in a started BuyVipActivity; returns the stored order number. */
    private String placeOrder(ActivityController<BuyVipActivity> c) throws Exception {
        installWeChat();
        buyButton(c.get()).performClick();
        // The order number appears only after the server answer has been handled on the main
        // looper.
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return !UserInfoPrefs.getWxPayOutTradeNo(app).isEmpty();
            }
        }));
        return UserInfoPrefs.getWxPayOutTradeNo(app);
    }

    private void assertLocked() {
        assertFalse(UserInfoPrefs.isWxIdPayed(app));
        assertFalse(VideoEditorApplication.isVipUser());
        assertEquals(1, UserInfoPrefs.getWxPayState(app));
    }

    private void assertUnlocked() {
        assertTrue(VideoEditorApplication.isVipUser());
        assertEquals(2, UserInfoPrefs.getWxPayState(app));
        assertEquals("", UserInfoPrefs.getWxPayOutTradeNo(app));
    }

    @Test
    public void buyPlacesOrderAndSendsPayReq() throws Exception {
        UserInfoPrefs.setWxPayPrice(app, "12.00");
        BuyVipActivity a = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
        assertEquals("￥12.00", buyButton(a).getText().toString());
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, buy shows the no-network toast at once, before any request is
        // made.
        cm.setActiveNetworkInfo(null);
        buyButton(a).performClick();
        assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
        // The network is restored so that later requests can go out.
        cm.setActiveNetworkInfo(network);
        // without WeChat the answer only toasts
        buyButton(a).performClick();
        // The answer arrives asynchronously, so the toast is awaited; afterwards no order is
        // stored, the state stays 0 and no WXAPI log is written.
        assertTrue(await(toast("请先安装微信")));
        assertEquals("", UserInfoPrefs.getWxPayOutTradeNo(app));
        assertEquals(0, UserInfoPrefs.getWxPayState(app));
        assertTrue(ShadowLog.getLogsForTag("WXAPI").isEmpty());
        // with WeChat the order is stored and its pay request sent
        assertTrue(placeOrder(Robolectric.buildActivity(BuyVipActivity.class).setup()).startsWith("SO"));
        assertEquals(1, UserInfoPrefs.getWxPayState(app));
        // The first WXAPI log line shows that a PayReq was sent for the order.
        assertTrue(ShadowLog.getLogsForTag("WXAPI").get(0).msg.startsWith("stand-in: PayReq for "));
        assertFalse(VideoEditorApplication.isVipUser());
    }

    @Test
    public void resumeUnlocksOnlyAPaidOrder() throws Exception {
        UserInfoPrefs.setWxPayOpen(app, 1);
        ActivityController<BuyVipActivity> c = Robolectric.buildActivity(BuyVipActivity.class).setup();
        String orderNo = placeOrder(c);
        // Resume checks the pending order; while it is unpaid the state stays 1 and the button
        // keeps the default price.
        c.pause().resume();
        settle();
        assertLocked();
        assertEquals("￥20.00", buyButton(c.get()).getText().toString());
        // markPaid returns true for an order the server knows.
        assertTrue(server.markPaid(orderNo));
        // The next resume finds the order paid, shows the toast, unlocks and clears the stored
        // order number.
        c.pause().resume();
        assertTrue(await(toast(UNLOCKED)));
        assertUnlocked();
        assertEquals("已解锁", buyButton(c.get()).getText().toString());
        // the next visit shows it unlocked and hides the restore item
        c.pause().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(buyButton(c.get()).isEnabled());
        Toolbar toolbar = (Toolbar) c.get().findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.action_batch_recover).isVisible());
    }

    @Test
    public void restoreSendsSignInOnlyWithWeChat() {
        ActivityController<BuyVipActivity> c = Robolectric.buildActivity(BuyVipActivity.class).setup();
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = (Toolbar) c.get().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_batch_recover).isVisible());
        shadowOf(c.get()).clickMenuItem(R.id.action_batch_recover);
        // Without WeChat, restore toasts at once and logs no request.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("WXAPI").isEmpty());
        installWeChat();
        shadowOf(c.get()).clickMenuItem(R.id.action_batch_recover);
        // With WeChat, restore logs a Req, but that alone does not mark the account as paid.
        assertTrue(ShadowLog.getLogsForTag("WXAPI").get(0).msg.startsWith("stand-in: Req for "));
        assertFalse(UserInfoPrefs.isWxIdPayed(app));
    }

    @Test
    public void initAllAdsStoresPayInfoOrItsFallback() throws Exception {
        // With the server up, initAllAds stores pay as open and the 12.00 price from the answer.
        AdsInitUtil.getInstace().initAllAds(app, new Handler());
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return UserInfoPrefs.isWxPayOpen(app) && "12.00".equals(UserInfoPrefs.getWxPayPrice(app));
            }
        }));
        // With the server stopped, the request fails and the fallback of closed pay and 20.00 is
        // stored.
        server.stop();
        AdsInitUtil.getInstace().initAllAds(app, new Handler());
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return !UserInfoPrefs.isWxPayOpen(app) && "20.00".equals(UserInfoPrefs.getWxPayPrice(app));
            }
        }));
    }

    @Test
    public void initAllAdsUnlocksOnlyAPaidPendingOrder() throws Exception {
        String orderNo = placeOrder(Robolectric.buildActivity(BuyVipActivity.class).setup());
        // A local price that the unpaid check must leave unchanged.
        UserInfoPrefs.setWxPayPrice(app, "15.00");
        AdsInitUtil.getInstace().initAllAds(app, new Handler());
        // For an unpaid pending order, initAllAds leaves the state locked and the price as it was
        // set.
        settle();
        assertLocked();
        assertEquals("15.00", UserInfoPrefs.getWxPayPrice(app));
        // After the server marks the order paid, the next initAllAds shows the toast and moves the
        // state to 2.
        server.markPaid(orderNo);
        AdsInitUtil.getInstace().initAllAds(app, new Handler());
        assertTrue(await(toast(UNLOCKED)));
        // State 2 is awaited on its own before the full unlock check.
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return UserInfoPrefs.getWxPayState(app) == 2;
            }
        }));
        assertUnlocked();
    }

    /** Clicks buy in the pro dialogs of both trim screens and of HomeFragment. */
    private void buyInProDialogs(Callable<Void> check) throws Exception {
        // create() alone is enough for the trim screens to show their pro dialog; MainActivity
        // gets a full setup so that its HomeFragment is found.
        TrimFastViewActivity fast = Robolectric.buildActivity(TrimFastViewActivity.class).create().get();
        fast.showProDialog();
        clickBuy(check);
        TrimMultiViewActivity multi = Robolectric.buildActivity(TrimMultiViewActivity.class).create().get();
        multi.showProDialog();
        clickBuy(check);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_main_home)).show4kProDialog();
        clickBuy(check);
    }

    private void clickBuy(Callable<Void> check) throws Exception {
        // Each dialog is found as the latest one shown, so the three shows must run one after
        // another.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Toasts and started activities are cleared first, so check sees only what this click
        // caused.
        ShadowToast.reset();
        shadowOf(app).clearNextStartedActivities();
        dialog.findViewById(R.id.bt_dialog_ok).performClick();
        // Work posted by the click runs before check.
        ShadowLooper.idleMainLooper();
        check.call();
    }

    @Test
    public void proDialogsOpenBuyVipWhenPayOpenElseThePurchaseEntry() throws Exception {
        // With pay open, each buy click starts BuyVipActivity.
        UserInfoPrefs.setWxPayOpen(app, 1);
        buyInProDialogs(new Callable<Void>() {
            public Void call() {
                assertEquals(BuyVipActivity.class.getName(),
                        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
                return null;
            }
        });
        // With pay closed, no activity starts; a purchase-not-completed toast appears and the user
        // stays non-VIP.
        UserInfoPrefs.setWxPayOpen(app, 0);
        buyInProDialogs(new Callable<Void>() {
            public Void call() {
                assertNull(shadowOf(app).getNextStartedActivity());
                assertEquals(app.getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast());
                assertFalse(VideoEditorApplication.isVipUser());
                return null;
            }
        });
    }
}
