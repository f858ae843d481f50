/*
 * Starts Umeng update checks: initUpdate allows them on any network, while checkUpdate first
 * restores the agent's default settings, dropping that choice, and then checks.
 */
package com.mimedex.library.sdk.utils;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;

public class UpdateUtil {

    public static void initUpdate(Context context) {
        // 无论是否Wi-Fi环境都检查更新
        UmengUpdateAgent.setUpdateOnlyWifi(false);

        // 检测更新
        UmengUpdateAgent.update(context);

    }

    public static void checkUpdate(Context context) {
        // 恢复默认设置后检测更新
        UmengUpdateAgent.setDefault();
        UmengUpdateAgent.update(context);
    }

}
