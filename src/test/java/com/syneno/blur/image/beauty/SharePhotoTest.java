/*
 * Follows a poster from the editor's save button to the share screen. The saved file named in the
 * imgurl extra is decoded and its centre checked, and SharePhotoActivity must show that same
 * bitmap. Its share button must then build a chooser around an ACTION_SEND intent. That intent's
 * stream uri comes from the app's FileProvider and must read back to the saved image through the
 * content resolver.
 */
package com.syneno.blur.image.beauty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.syneno.blur.image.beauty.artactvity.MyApplication;
import com.syneno.blur.image.beauty.artactvity.PosterPhotoActivity;
import com.syneno.blur.image.beauty.artactvity.SharePhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharePhotoTest {
    @Test
    public void savedPosterIsShownAndSharedThroughFileProvider() throws Exception {
        Photos.setUp(true);
        File photo = Photos.put("Camera", "a.jpg", 300, 400, Color.RED, 1000);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.setMode(1);
        // Opens the editor directly with the photo's uri and index "20", skipping the pickers.
        Intent open = new Intent(app, PosterPhotoActivity.class).setData(Photos.uriOf(photo)).putExtra("index", "20");
        PosterPhotoActivity editor = Robolectric.buildActivity(PosterPhotoActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.ph_btn_save).performClick();
        Intent opened = null;
        // The share screen is not started right after the click, so this polls up to 200 times,
        // sleeping 5 ms and advancing the main looper by 50 ms each time. If nothing starts,
        // opened stays null and the assertion below fails with a NullPointerException.
        for (int i = 0; i < 200 && opened == null; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            opened = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals(SharePhotoActivity.class.getName(), opened.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(opened.getStringExtra("imgurl"));
        // ORing both sides with 0x0f0f0f ignores the low four bits of each channel, allowing for
        // encoding error: a centre pixel of 0xFFFA0305 becomes 0xFFFF0F0F, the same as Color.RED
        // under the mask.
        assertEquals(Color.RED | 0x0f0f0f, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2) | 0x0f0f0f);

        // The share screen is built from the very intent the editor started, so it gets the same
        // imgurl.
        SharePhotoActivity share = Robolectric.buildActivity(SharePhotoActivity.class, opened).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_photo_img)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(saved));
        share.findViewById(R.id.share_photo_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getType().startsWith("image/"));
        // The receiving app can read the uri only with FLAG_GRANT_READ_URI_PERMISSION set.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.syneno.blur.image.beauty.fileprovider", uri.getAuthority());
        // Reading the uri back shows the provider serves the same file that was saved.
        try (InputStream in = share.getContentResolver().openInputStream(uri)) {
            assertTrue(BitmapFactory.decodeStream(in).sameAs(saved));
        }
    }
}
