/*
 * Drives the poster flow under Robolectric. The home screen opens the poster picker, a tapped
 * poster leads to a photo pick, and the picked photo's uri opens PosterPhotoActivity. The editor's
 * first thumbnail and its frame are then compared pixel for pixel with the poster assets. The
 * helpers share these steps: openFromHome replays the home screen's start of the picker, tapPoster
 * scrolls a row into being before clicking it, and asset decodes the expected bitmaps. The second
 * test covers the storage permission request, a partial denial and a cancelled pick.
 */
package com.syneno.blur.image.beauty;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syneno.blur.image.beauty.artactvity.MainPhotoActivity;
import com.syneno.blur.image.beauty.artactvity.PhotoImActivity;
import com.syneno.blur.image.beauty.artactvity.PosterPhotoActivity;
import com.syneno.blur.image.beauty.artactvity.PosterssActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PosterPickerTest {
    /**
     * Assumes the drawable is a BitmapDrawable; any other kind throws ClassCastException.
     */
    private static Bitmap bitmapOf(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    private static Bitmap asset(Activity activity, String path) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bitmap.sameAs also compares the config, so the expected bitmap is decoded as RGB_565 to
        // match the editor's own bitmaps, or the checks in the first test could not pass.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try (InputStream in = activity.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** Taps a home section, checks its request code and starts the screen it asked for. */
    static <T extends Activity> T openFromHome(int section, int requestCode, Class<T> screen) {
        // A fresh home screen is built on each call.
        MainPhotoActivity home = Robolectric.buildActivity(MainPhotoActivity.class).setup().get();
        home.findViewById(section).performClick();
        // The home screen starts its section for a result; the captured intent is reused below so
        // the new screen receives the same extras.
        IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // Drops any further starts queued by the home screen; only the captured intent is used.
        shadowOf(home).clearNextStartedActivities();
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    private static PosterssActivity openPicker() {
        // The poster section is expected to ask with request code 1234.
        return openFromHome(R.id.main_poster, 1234, PosterssActivity.class);
    }

    private static void tapPoster(PosterssActivity picker, int position) {
        RecyclerView list = picker.findViewById(R.id.listposter_recycle);
        list.scrollToPosition(position);
        // Running the main looper lets the RecyclerView lay out the scrolled-to row; without it
        // findViewHolderForAdapterPosition can return null and the click throws.
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.poster_img).performClick();
    }

    @Test
    public void tappedPosterFramesThePickedPhotoInTheEditor() throws Exception {
        // With Photos.setUp(true) the tap goes straight to the photo pick, with no permission
        // request, unlike the second test.
        Photos.setUp(true);
        File photo = Photos.put("Camera", "a.jpg", 300, 400, Color.RED, 1000);
        PosterssActivity picker = openPicker();
        RecyclerView list = picker.findViewById(R.id.listposter_recycle);
        // Ten posters are listed, so positions 0 to 9 are valid for tapPoster.
        assertEquals(10, list.getAdapter().getItemCount());

        tapPoster(picker, 7);
        ImageView poster = list.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.poster_img);
        // Position 7 shows poster_8, one past the zero-based position.
        assertEquals(R.drawable.poster_8, shadowOf(poster.getBackground()).getCreatedFromResId());
        IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(PhotoImActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker asks PhotoImActivity for a photo with request code 0.
        assertEquals(0, pick.requestCode);
        // Answers the pick as a gallery would: RESULT_OK with the photo's uri as data.
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Photos.uriOf(photo)));

        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(PosterPhotoActivity.class.getName(), edit.getComponent().getClassName());
        // For position 7 the editor receives index "27", and the same number names the expected
        // thumb_27 and frame_27 assets below.
        assertEquals("27", edit.getStringExtra("index"));
        assertEquals(Photos.uriOf(photo), edit.getData());
        PosterPhotoActivity editor = Robolectric.buildActivity(PosterPhotoActivity.class, edit).setup().get();
        // Lets work the editor posted during setup run before its views are read.
        ShadowLooper.idleMainLooper();
        ImageView first = (ImageView) ((LinearLayout) editor.findViewById(R.id.bf_linearLayout)).getChildAt(0);
        assertTrue(bitmapOf(first.getDrawable()).sameAs(asset(editor, "poster/thumb_27.png")));
        assertTrue(bitmapOf(editor.findViewById(R.id.photoframe_main).getBackground()).sameAs(asset(editor, "poster/frame_27.png")));
    }

    @Test
    public void deniedPermissionOrCancelledPickOpensNothing() {
        // With false, the tap at position 3 asks for permissions first.
        Photos.setUp(false);
        PosterssActivity picker = openPicker();
        tapPoster(picker, 3);
        assertEquals(353, shadowOf(picker).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity; taking it here also
        // empties the queue, so the null checks below see only later starts.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(picker).getNextStartedActivity().getAction());
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int denied = PackageManager.PERMISSION_DENIED, granted = PackageManager.PERMISSION_GRANTED;
        // One of the two permissions denied is enough for nothing to open.
        picker.onRequestPermissionsResult(353, storage, new int[]{granted, denied});
        assertNull(shadowOf(picker).getNextStartedActivity());

        // Only with both granted does the photo pick start.
        picker.onRequestPermissionsResult(353, storage, new int[]{granted, granted});
        Intent pick = shadowOf(picker).getNextStartedActivity();
        assertEquals(PhotoImActivity.class.getName(), pick.getComponent().getClassName());
        // A cancelled pick with no data must not start the editor.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(picker).getNextStartedActivity());
    }
}
