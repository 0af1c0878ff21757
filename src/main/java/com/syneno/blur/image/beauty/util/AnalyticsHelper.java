/*
 * Sends one-key custom events to Umeng analytics, except events whose name matches one of two
 * static keys, which are dropped.
 */
package com.syneno.blur.image.beauty.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AnalyticsHelper {
    public static String interstitialKey = "inters_x";
    public static String nativeKey = "native_b";
    public static String bannerKey = "banner_c";

    public static void logEvent(Context context, String format, String key, String value) {
        // Events named by interstitialKey or nativeKey return here unsent. bannerKey is not
        // filtered.
        if (interstitialKey.equals(format) || nativeKey.equals(format)) {
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        MobclickAgent.onEvent(context, format, map);
    }
}
