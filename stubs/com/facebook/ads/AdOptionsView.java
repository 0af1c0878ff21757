// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network, ads have no content.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The ad-choices strip; an empty (horizontal) row here.
 */
public class AdOptionsView extends LinearLayout {
    public enum Orientation {
        HORIZONTAL
    }

    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout adLayout) {
        super(context);
    }

    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout adLayout, Orientation orientation, int iconSizeDp) {
        super(context);
    }
}
