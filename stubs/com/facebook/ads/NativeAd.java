// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network, ads have no content.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    private MediaView mediaView;
    private MediaView iconView;

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView, List<View> clickableViews) {
        this.adView = view;
        this.mediaView = mediaView;
        this.iconView = iconView;
        this.clickableViews = clickableViews;
    }

    @Override
    public void unregisterView() {
        super.unregisterView();
        mediaView = null;
        iconView = null;
    }
}
