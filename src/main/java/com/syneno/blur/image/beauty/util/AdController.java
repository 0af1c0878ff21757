package com.syneno.blur.image.beauty.util;

import android.app.Activity;
import android.content.Intent;

import com.syneno.blur.image.beauty.artactvity.PhotoImActivity;

/**
 * Opens the photo picker for a result. The request code is the photo slot the caller's
 * onActivityResult fills.
 */
public class AdController {
    private static AdController instance = null;

    /**
     * The instance is created on first use and all callers share it.
     */
    public static AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    public void pickPhoto(int requestCode, Activity activity) {
        activity.startActivityForResult(new Intent(activity, PhotoImActivity.class), requestCode);
    }

    /**
     * Like showAd, this only opens the picker. The request code reaches the caller's
     * onActivityResult unchanged.
     */
    public void showInterstitial(int requestCode, Activity activity) {
        pickPhoto(requestCode, activity);
    }

    public void showAd(int requestCode, Activity activity) {
        pickPhoto(requestCode, activity);
    }
}
