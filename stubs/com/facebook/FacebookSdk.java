// Stand-in for the Facebook SDK (com.facebook.FacebookSdk): no network, calls go to the log.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    public static void sdkInitialize(Context context, String applicationId) {
        Log.i("FacebookSdk", "sdkInitialize " + applicationId);
    }
}
