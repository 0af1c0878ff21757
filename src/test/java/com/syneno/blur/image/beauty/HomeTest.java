package com.syneno.blur.image.beauty;

import android.widget.VideoView;

import com.facebook.ads.NativeAdLayout;
import com.syneno.blur.image.beauty.artactvity.MainPhotoActivity;
import com.syneno.blur.image.beauty.artactvity.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void homeStartsFromManifestWithVideoAndBanner() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        MainPhotoActivity home = Robolectric.buildActivity(MainPhotoActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        VideoView video = home.findViewById(R.id.main_video);
        assertEquals("android.resource://com.syneno.blur.image.beauty/2131558412",
                shadowOf(video).getVideoURIString());
        NativeAdLayout banner = home.findViewById(R.id.native_banner_ad_container);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.findViewById(R.id.native_icon_view) != null);
    }
}
