package com.obsavel.videoeditor.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obsavel.videoeditor.ads.handle.BaseAdHandle;
import com.obsavel.videoeditor.ads.handle.ExitAdHandle;
import com.obsavel.videoeditor.ads.handle.IncentiveAdHandle;
import com.obsavel.videoeditor.ads.handle.MaterialStoreAdHandle;
import com.obsavel.videoeditor.ads.handle.MaterialStoreIncentiveAdHandle;
import com.obsavel.videoeditor.ads.handle.MaterialStoreListAdHandle;
import com.obsavel.videoeditor.ads.handle.MyStudioAdHandle;
import com.obsavel.videoeditor.ads.handle.ShareAdHandle;
import com.obsavel.videoeditor.ads.handle.StickerAdHandle;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared setup of the ad tests: fresh singletons, the ad sources' calls and the main looper. */
abstract class AdTestBase {
    static final Class<?>[] HANDLES = {ExitAdHandle.class, IncentiveAdHandle.class, MaterialStoreAdHandle.class,
            MaterialStoreIncentiveAdHandle.class, MaterialStoreListAdHandle.class, MyStudioAdHandle.class,
            ShareAdHandle.class, StickerAdHandle.class};
    /** The ad sources (the interstitial aside). */
    static final Class<?>[] SOURCES = {FacebookAdExitHome.class, PingStartUtilAdExitHome.class,
            MobVistaNativeAdExitHome.class, PingStartNativeAdShareDialog.class, PingStartUtilAdForMaterialStore.class,
            MobVistaAdForMaterialStore.class, BaiDuAdMaterialDialog.class, PingStartAdMaterialDialog.class,
            FaceBookAdMaterialDialog.class, BatMobiAdMaterialDialog.class, PingStartNativeAdForMaterialList.class,
            MobVistaAdForMaterialList.class, FaceBookNativeAdForMyStudio.class, PingStartNativeAdForMyStudio.class,
            MobVistaAdForMyStudio.class, BaiduAdMyVideo.class, PingStartUtilAdShare.class,
            MobVistaNativeAdForShare.class, PingStartUtilAdStickerSelect.class, MobVistaAdForStickerSelect.class,
            FaceBookNativeAdPopHome.class};
    /** Calls of the handles' initAd: one per source load that failed. */
    static int handleCalls;
    final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void freshAds() throws Exception {
        resetSingletons(HANDLES);
        resetSingletons(SOURCES);
        resetSingletons(AdTrafficControl.class, InterstitialAdUtil.class);
        ShadowLooper.idleMainLooper();
    }

    /** The class's own instance: its static field of its own type. */
    static Field selfField(Class<?> c) {
        for (Field f : c.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                f.setAccessible(true);
                return f;
            }
        }
        throw new AssertionError(c + " has no instance");
    }

    /** Drops the classes' instances, so getInstance makes new ones. */
    static void resetSingletons(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            selfField(c).set(null, null);
        }
    }

    /** The class's instance, made by its own getInstance when there is none. */
    static Object instance(Class<?> c) throws Exception {
        for (Method m : c.getDeclaredMethods()) {
            if (Modifier.isStatic(m.getModifiers()) && m.getReturnType() == c && m.getParameterTypes().length == 0) {
                return m.invoke(null);
            }
        }
        throw new AssertionError(c + " has no getInstance");
    }

    /** A source was started: its instance exists and initNativeAd gave it a context or a loader. */
    static boolean started(Class<?> c) throws Exception {
        Object src = selfField(c).get(null);
        return src != null && (hasField(src, "mContext") ? get(src, "mContext") : get(src, "nativeAdsManager")) != null;
    }

    /** Starts a source as its handle does, with the given ad id. */
    Object initSource(Class<?> c, String adId) throws Exception {
        Object src = instance(c);
        Method init = method(c, "initNativeAd");
        if (init.getParameterTypes().length == 3) {
            init.invoke(src, ctx, 1, adId);
        } else {
            init.invoke(src, ctx, adId);
        }
        return src;
    }

    /** The source's SDK listener answers a load with these ads (one call per ad where the SDK gives one ad a load). */
    static void loaded(Object src, List<?> ads) throws Exception {
        Object listener = src;
        for (String name : new String[]{"mAdListener", "mAdsListener", "mNativeAdListener"}) {
            if (hasField(src, name)) {
                listener = get(src, name);
            }
        }
        if (!hasMethod(listener.getClass(), "onAdLoaded")) {
            listener = get(get(src, "nativeAdsManager"), "listener");
        }
        Method m = method(listener.getClass(), "onAdLoaded");
        Class<?> type = m.getParameterTypes()[0];
        if (m.getParameterTypes().length == 2) {
            m.invoke(listener, ads, 0);
        } else if (type == ArrayList.class) {
            m.invoke(listener, new ArrayList<Object>(ads));
        } else if (type == List.class) {
            m.invoke(listener, ads);
        } else {
            for (Object ad : ads) {
                m.invoke(listener, ad);
            }
        }
    }

    /** The source's next ad, as the screens ask for it. */
    static Object next(Object src) throws Exception {
        for (String name : new String[]{"getNextNativeAd", "getNextAd", "getNativeAd"}) {
            if (hasMethod(src.getClass(), name)) {
                return call(src, src.getClass(), name);
            }
        }
        throw new AssertionError(src + " hands out no ads");
    }

    /** Gives every handle an empty channel list that counts the handle's initAd calls. */
    static void countHandleCalls() throws Exception {
        handleCalls = 0;
        for (Class<?> c : HANDLES) {
            ((BaseAdHandle) instance(c)).setAdChannel(new ArrayList<String>() {
                @Override
                public int size() {
                    handleCalls++;
                    return 0;
                }
            });
        }
    }

    /** Runs the main looper and returns how many ad loads answered (no fill) meanwhile. */
    static int loads() {
        int before = handleCalls;
        ShadowLooper.idleMainLooper();
        return handleCalls - before;
    }

    /** Runs the main looper's tasks one at a time, at most max of them; true when none is left. */
    static boolean runTasks(int max) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < max && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        return looper.isIdle();
    }

    /** Runs the main looper; fails if ad loads go on without end. */
    static void drain() {
        assertTrue("ad loads never stop", runTasks(500));
    }

    /** Waits a few seconds at most for work done on a request thread, running the main looper meanwhile. */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            runTasks(100);
        }
        assertTrue("timed out", done.call());
    }

    static boolean hasField(Object o, String field) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(field)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean hasMethod(Class<?> c, String method) {
        for (Method m : c.getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                return true;
            }
        }
        return false;
    }

    static Field field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    static Object get(Object o, String name) throws Exception {
        return field(o, name).get(o);
    }

    static void set(Object o, String name, Object value) throws Exception {
        field(o, name).set(o, value);
    }

    static Method method(Class<?> c, String name) {
        for (Method m : c.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m;
            }
        }
        throw new AssertionError(c + " has no " + name);
    }

    static Object call(Object o, Class<?> c, String name) throws Exception {
        return method(c, name).invoke(o);
    }
}
