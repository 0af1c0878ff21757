/*
 * Checks whether an activity holds every permission in a given array.
 */
package com.syneno.blur.image.beauty.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * Below Android M the runtime check is skipped and the result is true. An empty array also
     * gives true, and a single denied permission makes the result false.
     */
    public static boolean allGranted(String[] permissions, Activity activity) {
        List<String> list = new ArrayList<String>();
        for (String str : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, str) != PackageManager.PERMISSION_GRANTED) {
                list.add(str);
            }
        }

        return list.size() <= 0;
    }
}
