// Stand-in for the Umeng common SDK initialiser (com.umeng.a.a_2): no network, the call goes to the log.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public class a_2 {
    /**
     * Initialises analytics for the given device type and push secret.
     */
    public static void a(Context context, int deviceType, String pushSecret) {
        Log.i("Umeng", "init deviceType=" + deviceType + " pushSecret=" + pushSecret);
    }
}
