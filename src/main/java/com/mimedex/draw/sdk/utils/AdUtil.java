/*
 * Picks an ad SDK from the static adType and routes setup, interstitial show and dismiss, and
 * activity stop and destroy calls to it. initAd must run first to set up the chosen SDK and any
 * banner; later calls re-read adType, so it should stay fixed once initAd has run. initAd, the
 * Youmi-named helpers, onStop and onDestroy have no effect while isDebug is true.
 */
package com.mimedex.draw.sdk.utils;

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
 * adType selects the ad network for every method.
 */
public class AdUtil {

	// 有米
	public static String appId = "YOUR_YOUMI_APP_ID";
	/**
	 * Passed with appId to AdManager.init in both initAdYoumi and showSpotAdYoumi.
	 */
	public static String appSecret = "YOUR_YOUMI_APP_SECRET";
	// 飞蜗
	public static String appKey_Feiwo = "YOUR_FEIWO_APP_KEY";
	// 万普
	public static String appId_WAPS = "YOUR_WAPS_APP_ID";
	/**
	 * Given with appId_WAPS to the first AppConnect.getInstance call in initAd; its value comes
	 * from AD_WAPS_PID.
	 */
	public static String appPId_WAPS = AD_WAPS_PID.XIAOMI;
	// 调试模式
	public static boolean isDebug = true;

	/**
	 * adType must match one of these four codes; any other value reaches each switch's default
	 * branch and does nothing.
	 */
	public static final int TYPE_YOUMI = 1;
	public static final int TYPE_FEIWO = 2;
	public static final int TYPE_WAPS = 3;
	public static final int TYPE_WAPS_YOUMI = 4;

	/**
	 * Read on every call rather than cached, so a change after initAd sends show, dismiss, onStop
	 * and onDestroy to an SDK that initAd never set up.
	 */
	public static int adType = TYPE_WAPS;

	/**
	 * With a null adLayout no banner is added, but the WAPS types still set up pop-up and
	 * uninstall ads; TYPE_FEIWO does nothing.
	 */
	public static void initAd(Context c, RelativeLayout adLayout) {
		if (!isDebug) {
			switch (adType) {
			case TYPE_YOUMI:// 有米
				if (adLayout != null) {
					initAdYoumi(c, adLayout);
				}
				break;

			case TYPE_FEIWO:// 飞蜗
				break;

			case TYPE_WAPS:// 积分墙
				AppConnect.getInstance(appId_WAPS, appPId_WAPS, c);
				AppConnect.getInstance(c).initPopAd(c);
				AppConnect.getInstance(c).initUninstallAd(c);
				if (adLayout != null) {
					// The banner goes into a new LinearLayout appended to adLayout, and
					// showBannerAd fills that child rather than adLayout itself.
					LinearLayout l = new LinearLayout(c);
					adLayout.addView(l);
					AppConnect.getInstance(c).showBannerAd(c, l);
				}
				break;
			// Repeats the TYPE_WAPS setup and also preloads SpotManager spot ads, but adds no
			// AdView banner; AdManager.init for this type happens only later, in showSpotAdYoumi.
			case TYPE_WAPS_YOUMI:
				AppConnect.getInstance(appId_WAPS, appPId_WAPS, c);
				AppConnect.getInstance(c).initPopAd(c);
				AppConnect.getInstance(c).initUninstallAd(c);
				if (adLayout != null) {
					LinearLayout l = new LinearLayout(c);
					adLayout.addView(l);
					AppConnect.getInstance(c).showBannerAd(c, l);
				}
				// SpotManager errors are printed and swallowed, so the AppConnect setup above
				// stays in place and initAd returns normally.
				try {
					// 预先加载插屏广告数据
					SpotManager.getInstance(c).loadSpotAds();
					// 设置插屏广告请求超时时间（可选）
					SpotManager.getInstance(c).setSpotTimeout(5000);

					// 设置插屏动画(可不设置，使用默认)
					SpotManager.getInstance(c).setAnimationType(2);

				} catch (Exception e) {
					e.printStackTrace();

				}
				break;

			default:
				break;
			}
		}
	}

	// 显示插屏广告
	public static void showSpotAd(final Context c) {

		// TYPE_WAPS shows the AppConnect pop-up ad, while both Youmi types go through
		// showSpotAdYoumi; in every case a dismiss is then scheduled.
		switch (adType) {
		case TYPE_YOUMI:// 有米
			showSpotAdYoumi(c);
			break;

		case TYPE_FEIWO:// 飞蜗
			break;

		case TYPE_WAPS:// 积分墙
			AppConnect.getInstance(c).setPopAdBack(true);
			AppConnect.getInstance(c).showPopAd(c);
			break;
		case TYPE_WAPS_YOUMI:
			showSpotAdYoumi(c);
			break;

		default:
			break;
		}

		// dismiss the spot ad after three seconds
		new Thread(new Runnable() {
			public void run() {
				try {
					// The wait runs on a new thread, so showSpotAd returns at once; 3 * 1000 ms
					// gives three seconds, and an interrupt only prints its trace and lets the
					// dismissal happen early.
					Thread.sleep(3 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dismissSpotAd(c);
			}
		}).start();
	}

	/**
	 * Every case only breaks, so the method has no effect for any adType.
	 */
	public static void showSpotAdFullScreen(Context c) {

		switch (adType) {
		case TYPE_YOUMI:// 有米
			break;

		case TYPE_FEIWO:// 飞蜗
			break;

		case TYPE_WAPS:// 积分墙
			break;
		case TYPE_WAPS_YOUMI:
			break;

		default:
			break;
		}
	}

	/**
	 * Called from the background thread started in showSpotAd as well as directly; for TYPE_WAPS
	 * it dismisses the dialog returned by getPopAdDialog.
	 */
	public static void dismissSpotAd(Context c) {
		switch (adType) {
		case TYPE_YOUMI:// 有米
			dismissSpotAdYoumi(c);
			break;

		case TYPE_FEIWO:// 飞蜗
			break;

		case TYPE_WAPS:// 积分墙
			Dialog popAdDialog = AppConnect.getInstance(c).getPopAdDialog();
			popAdDialog.dismiss();
			break;
		case TYPE_WAPS_YOUMI:
			dismissSpotAdYoumi(c);
			break;

		default:
			break;
		}
	}

	/**
	 * Reached only from initAd with isDebug false and a non-null adLayout, so the isDebug passed
	 * to AdManager.init here is always false.
	 */
	private static void initAdYoumi(Context c, RelativeLayout adLayout) {
		AdManager.getInstance(c).init(appId, appSecret, isDebug);
		// 将广告条目adview添加到布局中
		AdView adView = new AdView(c, AdSize.FIT_SCREEN);
		adLayout.addView(adView);
		// The listener only logs banner switches, successes and failures; nothing else reacts to
		// them.
		adView.setAdListener(new AdViewListener() {
			@Override
			public void onSwitchedAd(AdView arg0) {
				Log.i("YoumiAdDemo", "广告条切换");
			}

			@Override
			public void onReceivedAd(AdView arg0) {
				Log.i("YoumiAdDemo", "请求广告成功");
			}

			@Override
			public void onFailedToReceivedAd(AdView arg0) {
				Log.i("YoumiAdDemo", "请求广告失败");

			}
		});

		// Spot ads are preloaded with a 5000 ms timeout after the banner is attached; a failure
		// here is printed and leaves the banner in place.
		try {
			// 预先加载插屏广告数据
			SpotManager.getInstance(c).loadSpotAds();
			// 设置插屏广告请求超时时间（可选）
			SpotManager.getInstance(c).setSpotTimeout(5000);

			// 设置插屏动画(可不设置，使用默认)
			SpotManager.getInstance(c).setAnimationType(2);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs AdManager.init and preloads spot ads again on each call before showing, which gives
	 * TYPE_WAPS_YOUMI its only AdManager.init.
	 */
	public static void showSpotAdYoumi(final Context c) {
		if (!isDebug) {
			AdManager.getInstance(c).init(appId, appSecret, isDebug);
			try {
				// 预先加载插屏广告数据
				SpotManager.getInstance(c).loadSpotAds();
				// 设置插屏广告请求超时时间（可选）
				SpotManager.getInstance(c).setSpotTimeout(5000);

				// 设置插屏动画(可不设置，使用默认)
				SpotManager.getInstance(c).setAnimationType(2);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// A separate try lets the show attempt run even when the preload above threw.
			try {
				// Every SpotDialogListener callback is empty, so the caller gets no word of
				// success, failure, close or click.
				SpotManager.getInstance(c).showSpotAds(c, new SpotDialogListener() {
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
					public void onSpotClick(boolean arg0) {

					}

				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * SpotManager errors are printed and swallowed; nothing happens while isDebug is true.
	 */
	public static void dismissSpotAdYoumi(Context c) {
		if (!isDebug) {
			try {
				SpotManager.getInstance(c).disMiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the two Youmi types close a showing spot ad; TYPE_WAPS and TYPE_FEIWO do nothing here.
	 */
	public static void onStop(Context c) {
		if (!isDebug) {
			try {
				switch (adType) {
				case TYPE_YOUMI:// 有米
					SpotManager.getInstance(c).disMiss();
					break;

				case TYPE_FEIWO:// 飞蜗
					break;

				case TYPE_WAPS:// 积分墙
					break;
				case TYPE_WAPS_YOUMI:
					SpotManager.getInstance(c).disMiss();
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Releases SDK resources: types 3 and 4 close AppConnect, and types 1 and 4 destroy
	 * SpotManager.
	 */
	public static void onDestroy(Context c) {
		// One try covers both calls, so for TYPE_WAPS_YOUMI an exception from AppConnect.close
		// skips SpotManager.onDestroy.
		if (!isDebug) {
			try {
				switch (adType) {
				case TYPE_YOUMI:// 有米
					SpotManager.getInstance(c).onDestroy();
					break;

				case TYPE_FEIWO:// 飞蜗
					break;

				case TYPE_WAPS:// 积分墙
					AppConnect.getInstance(c).close();
					break;
				case TYPE_WAPS_YOUMI:
					AppConnect.getInstance(c).close();
					SpotManager.getInstance(c).onDestroy();
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 广告平台前缀ID (PID)
	public static class AD_WAPS_PID {

		/**
		 * Candidate values for appPId_WAPS, which currently holds XIAOMI.
		 */
		public static final String S360 = "360";
		public static final String BAIDU = "baidu";
		public static final String G3G = "3G";
		public static final String HIAPK = "hiapk";
		public static final String MUMAYI = "mumayi";
		public static final String UC = "UC";
		public static final String N91 = "91";
		public static final String EOE = "eoe";
		public static final String GOAPK = "goapk";
		public static final String GOOGLE = "google";
		public static final String APPCHINA = "appChina";
		public static final String LENOVO = "lenovo";
		public static final String CROSSMO = "crossmo";
		public static final String XIAOMI = "xiaomi";
		public static final String DANGLE = "dangle";
		public static final String SOHU = "sohu";
		public static final String W163 = "163";
		public static final String HUAWEI = "huawei";
		public static final String DEFAULT = "default";
		public static final String MMW = "mmw";
		public static final String NDUO = "nduo";
		public static final String NEARME = "nearme";
		public static final String QQ = "QQ";
		public static final String FEILIU = "feiliu";
		public static final String SAMSUNG = "samsung";
		public static final String GFAN = "gfan";

	}

}
