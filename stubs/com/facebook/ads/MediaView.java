// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network, ads have no content.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Slot for an ad's icon or media, inflated from XML.
 */
public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
