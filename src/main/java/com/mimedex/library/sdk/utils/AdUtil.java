/*
 * Wraps two ad SDKs, AppConnect and the Youmi banner and spot managers, behind static calls that
 * branch on adType. A host Activity calls initAd once with the layout meant to hold the banner. It
 * then calls showSpotAd or dismissSpotAd as needed, and onStop and onDestroy from its matching
 * lifecycle callbacks. All state is static and shared by the whole process: the ids, adType and
 * isDebug are read on every call, so changing adType between initAd and later calls sends those
 * calls down a different branch.
 */
package com.mimedex.library.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.waps.AppConnect;

import net.youmi.android.AdManager;
import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;
import net.youmi.android.banner.AdViewListener;
import net.youmi.android.spot.SpotDialogListener;
import net.youmi.android.spot.SpotManager;

/**
 * 广告工具类
 */
public class AdUtil {
    /**
     * Youmi credentials, passed with isDebug to AdManager.init in initAdYoumi and showSpotAdYoumi.
     */
    public static String appId = "YOUR_YOUMI_APP_ID";
    public static String appSecret = "YOUR_YOUMI_APP_SECRET";
    public static String appKey_Feiwo = "YOUR_FEIWO_APP_KEY";
    /**
     * appPId_WAPS holds one of the AD_WAPS_PID strings; both WAPS values go to the three-argument
     * AppConnect.getInstance in initAd.
     */
    public static String appId_WAPS = "YOUR_WAPS_APP_ID";
    public static String appPId_WAPS = AD_WAPS_PID.XIAOMI;

    /**
     * When true, initAd, showSpotAdYoumi, dismissSpotAdYoumi, onStop and onDestroy return without
     * touching any SDK; the WAPS branches of showSpotAd and dismissSpotAd still run.
     */
    public static boolean isDebug = false;

    // 广告类型
    public static final int TYPE_YOUMI = 1;
    /**
     * No switch below has a case for TYPE_FEIWO, so with it selected no method makes an SDK call.
     */
    public static final int TYPE_FEIWO = 2;
    public static final int TYPE_WAPS = 3;
    /**
     * TYPE_WAPS_YOUMI takes the banner from AppConnect and the interstitials from the Youmi
     * SpotManager.
     */
    public static final int TYPE_WAPS_YOUMI = 4;

    // 要使用的广告类型
    public static int adType = TYPE_WAPS;

    /**
     * For TYPE_YOUMI a null adLayout skips initAdYoumi entirely, so no spot ads are loaded either;
     * for the WAPS types the pop-up and uninstall ads are set up whatever adLayout is.
     */
    public static void initAd(Context context, RelativeLayout adLayout) {
        if (isDebug) {
            return;
        }
        switch (adType) {
            case TYPE_YOUMI:
                if (adLayout != null) {
                    initAdYoumi(context, adLayout);
                }
                break;
            case TYPE_WAPS:
                // The three-argument getInstance supplies the ids first; every later AppConnect
                // call in this class uses the one-argument form.
                AppConnect.getInstance(appId_WAPS, appPId_WAPS, context);
                AppConnect.getInstance(context).initPopAd(context);// 初始化插屏
                AppConnect.getInstance(context).initUninstallAd(context);// 初始化卸载提醒
                if (adLayout != null) {
                    // The banner goes into a new LinearLayout appended to adLayout, so a second
                    // initAd with the same layout adds a second banner.
                    LinearLayout l = new LinearLayout(context);// 创建放置广告的View
                    adLayout.addView(l);
                    AppConnect.getInstance(context).showBannerAd(context, l);
                }
                break;
            case TYPE_WAPS_YOUMI:
                // WAPS
                AppConnect.getInstance(appId_WAPS, appPId_WAPS, context);
                AppConnect.getInstance(context).initPopAd(context);// 初始化插屏
                AppConnect.getInstance(context).initUninstallAd(context);// 初始化卸载提醒
                if (adLayout != null) {
                    LinearLayout l = new LinearLayout(context);// 创建放置广告的View
                    adLayout.addView(l);
                    AppConnect.getInstance(context).showBannerAd(context, l);
                }
                // YOUMI
                try {
                    // This branch preloads spot ads but does not call AdManager.init;
                    // showSpotAdYoumi does that before each display. An exception here is printed
                    // and leaves the banner in place.
                    SpotManager.getInstance(context).loadSpotAds();
                    SpotManager.getInstance(context).setSpotTimeout(5000);
                    // 设置插屏动画效果
                    SpotManager.getInstance(context).setAnimationType(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Shows an interstitial for the current adType, then, whatever adType is, starts a thread that
     * calls dismissSpotAd after 3000 ms. The WAPS branch runs even when isDebug is true.
     */
    public static void showSpotAd(final Context context) {
        switch (adType) {
            case TYPE_YOUMI:
                showSpotAdYoumi(context);
                break;
            case TYPE_WAPS:
                AppConnect.getInstance(context).setPopAdBack(true);
                AppConnect.getInstance(context).showPopAd(context);// 显示插屏
                break;
            case TYPE_WAPS_YOUMI:
                showSpotAdYoumi(context);
                break;
        }
        //3s后消失
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // An interrupted sleep is only printed, so the dismiss still happens, just
                    // sooner.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dismissSpotAd(context);
            }
        }).start();
    }

    public static void showSpotAdFullScreen(final Context context) {
        switch (adType) {
            case TYPE_YOUMI:
                break;
            case TYPE_WAPS:
                break;
            case TYPE_WAPS_YOUMI:
                break;
        }
    }

    /**
     * In the TYPE_WAPS branch the pop-up dialog is taken from AppConnect and dismissed with no
     * isDebug check and no exception handling, so AppConnect must already have been set up by
     * initAd.
     */
    public static void dismissSpotAd(Context context) {
        switch (adType) {
            case TYPE_YOUMI:
                dismissSpotAdYoumi(context);
                break;
            case TYPE_WAPS:
                Dialog pad = AppConnect.getInstance(context).getPopAdDialog();
                pad.dismiss();
                break;
            case TYPE_WAPS_YOUMI:
                dismissSpotAdYoumi(context);
                break;
        }
    }

    // YOUMI类型广告初始化
    private static void initAdYoumi(Context context, RelativeLayout adLayout) {
        // 初始化广告条
        AdManager.getInstance(context).init(appId, appSecret, isDebug);
        // The banner view is created only after AdManager.init above has registered the
        // credentials, and is then appended to adLayout.
        AdView adView = new AdView(context, AdSize.FIT_SCREEN);
        adLayout.addView(adView);
        // 监听广告条接口
        adView.setAdListener(new AdViewListener() {
            // These callbacks only write to the log; nothing retries after a failed request.
            @Override
            public void onSwitchedAd(AdView arg0) {
                Log.i("YoumiAdDemo", "广告条切换");
            }

            @Override
            public void onReceivedAd(AdView arg0) {
                Log.i("YoumiAdDemo", "请求广告成功");
            }

            @Override
            public void onFailedToReceivedAd(AdView adView) {
                Log.i("YoumiAdDemo", "请求广告失败");
            }
        });

        // Spot ads are preloaded with the same settings as in showSpotAdYoumi; an exception is
        // printed and does not remove the banner that was already added.
        try {
            SpotManager.getInstance(context).loadSpotAds();
            SpotManager.getInstance(context).setSpotTimeout(5000);
            // 设置插屏动画效果
            SpotManager.getInstance(context).setAnimationType(2);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Before every display this method re-runs AdManager.init and reloads the spot ads. That lets
     * it work after the TYPE_WAPS_YOUMI branch of initAd, which never calls init. The load and the
     * show are guarded separately, so the show is still tried after a failed load. The display
     * listener ignores all four of its callbacks.
     */
    public static void showSpotAdYoumi(Context context) {

        if (isDebug) {
            return;
        }
        // 初始化插屏广告
        AdManager.getInstance(context).init(appId, appSecret, isDebug);

        try {
            SpotManager.getInstance(context).loadSpotAds();
            SpotManager.getInstance(context).setSpotTimeout(5000);
            // 设置插屏动画效果
            SpotManager.getInstance(context).setAnimationType(2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // 显示插屏
            SpotManager.getInstance(context).showSpotAds(context,
                    new SpotDialogListener() {

                        @Override
                        public void onShowSuccess() {
                        }

                        @Override
                        public void onShowFailed() {
                        }

                        @Override
                        public void onSpotClosed() {
                        }

                        @Override
                        public void onSpotClick(boolean isWebPath) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Force-closes a Youmi spot; any exception is printed and swallowed.
     */
    public static void dismissSpotAdYoumi(Context context) {
        if (isDebug) {
            return;
        }
        try {
            SpotManager.getInstance(context).disMiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For the two Youmi types this closes an open spot; TYPE_WAPS leaves its pop-up alone.
     */
    public static void onStop(Context context) {
        if (isDebug) {
            return;
        }
        try {
            switch (adType) {
                case TYPE_YOUMI:
                    SpotManager.getInstance(context).disMiss();// 在Activity的onStop()中调用，强制关闭插屏广告
                    break;
                case TYPE_WAPS:
                    break;
                case TYPE_WAPS_YOUMI:
                    SpotManager.getInstance(context).disMiss();// 在Activity的onStop()中调用，强制关闭插屏广告
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Call from the Activity's onDestroy. The WAPS types close AppConnect, while the Youmi
     * types release the spot manager.
     */
    public static void onDestroy(Context context) {
        if (isDebug) {
            return;
        }
        // Exceptions are printed and swallowed. In TYPE_WAPS_YOUMI an exception from
        // AppConnect.close skips SpotManager.onDestroy.
        try {
            switch (adType) {
                case TYPE_YOUMI:
                    SpotManager.getInstance(context).onDestroy(); // 在Activity的onDestroy()中调用，销毁插屏
                    break;
                case TYPE_WAPS:
                    AppConnect.getInstance(context).close();
                    break;
                case TYPE_WAPS_YOUMI:
                    AppConnect.getInstance(context).close();
                    SpotManager.getInstance(context).onDestroy(); // 在Activity的onDestroy()中调用，销毁插屏
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * WAPS channel ids; appPId_WAPS is set to one of these and passed along with appId_WAPS when
     * AppConnect is created.
     */
    public static class AD_WAPS_PID {
        public static final String XIAOMI = "xiaomi"; // 小米应用商店
        public static final String LENOVO = "lenovo"; // 联想乐商店
        public static final String MUMAYI = "mumayi"; // 木蚂蚁
        public static final String QQ = "QQ"; // 腾讯应用宝
        public static final String G3G = "3G"; // 联通沃商店
        public static final String NDUO = "nduo"; // N多网
        public static final String MMW = "mmw";
        public static final String GFAN = "gfan"; // 机锋市场
        public static final String DANGLE = "dangle"; // 当乐网
        public static final String UC = "UC"; // UC应用商店
        public static final String FEILIU = "feiliu"; // 飞流
        public static final String W163 = "163"; // 网易开发者
        public static final String S360 = "360"; // 360手机助手
        public static final String HUAWEI = "huawei"; // 华为
        public static final String NEARME = "nearme";
        public static final String CROSSMO = "crossmo"; // 卓易应用商场
        public static final String SOHU = "sohu";
        public static final String EOE = "eoe"; // eoe
        public static final String N91 = "91"; // 91应用市场
        public static final String APPCHINA = "appChina"; // 应用汇
        public static final String SAMSUNG = "samsung"; // 三星应用商店
        public static final String GOOGLE = "google"; // Google应用商店
        public static final String GOAPK = "goapk";
        public static final String BAIDU = "baidu"; // 百度应用商店
        public static final String HIAPK = "hiapk"; // HiApk应用商店
        public static final String DEFAULT = "default"; // 默认(试用版本)
    }


}
