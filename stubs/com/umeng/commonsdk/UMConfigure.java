// Stand-in for the Umeng common SDK initialiser (com.umeng.commonsdk.UMConfigure): no network, the call goes to the log.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Initialises analytics for the given device type and push secret.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("Umeng", "init deviceType=" + deviceType + " pushSecret=" + pushSecret);
    }
}
