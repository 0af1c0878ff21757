/*
 * Sets up the whole process once, at startup. It stores this context and the measured screen size
 * in static fields, then starts the Audience Network, Facebook and Umeng SDKs. It also holds a
 * mode value that MainPhotoActivity sets to 1 before it opens an editor.
 */
package com.syneno.blur.image.beauty.artactvity;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.facebook.FacebookSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication
        extends Application
{
    public static int screenWidth = 1080;
    public static int screenHeight = 1920;
    private int mode;
    public static Context appContext;

    public int getMode()
    {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void onCreate()
    {
        super.onCreate();

        appContext = this;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager)getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displayMetrics);
        // Writes the static fields. The defaults of 1080 by 1920 hold only until this runs, and
        // the values are read once at startup and not updated on rotation.
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;

        AudienceNetworkAds.initialize(this);

        FacebookSdk.sdkInitialize(this, "YOUR_FB_APP_ID");
        AppEventsLogger.activateApp(this);

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }
}
