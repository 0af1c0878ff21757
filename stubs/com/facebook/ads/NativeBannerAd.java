// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network, ads have no content.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    private MediaView iconView;

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView iconView, List<View> clickableViews) {
        this.adView = view;
        this.iconView = iconView;
        this.clickableViews = clickableViews;
    }

    @Override
    public void unregisterView() {
        super.unregisterView();
        iconView = null;
    }
}
