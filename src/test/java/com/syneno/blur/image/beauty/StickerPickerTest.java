/*
 * Checks StickssActivity, the sticker picker. Its grid holds ten cells whose backgrounds match the
 * decoded drawables sticker_1 to sticker_10. A tap asks PhotoImActivity for a photo, and the
 * returned uri starts StickerPhotoActivity for a result with a zero-padded index. The second test
 * runs without permissions and shows that a tap requests storage access and that a full denial
 * starts nothing.
 */
package com.syneno.blur.image.beauty;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;

import com.syneno.blur.image.beauty.artactvity.PhotoImActivity;
import com.syneno.blur.image.beauty.artactvity.StickerPhotoActivity;
import com.syneno.blur.image.beauty.artactvity.StickssActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerPickerTest {
    @Test
    public void tenStickersShowAndATapPicksAPhotoForTheStickerEditor() throws Exception {
        Photos.setUp(true);
        File photo = Photos.put("Camera", "a.jpg", 40, 30, Color.BLUE, 1000);
        StickssActivity picker = Robolectric.buildActivity(StickssActivity.class).setup().get();

        RecyclerView grid = picker.findViewById(R.id.liststic_recycle);
        assertEquals(10, grid.getAdapter().getItemCount());
        // Each cell is scrolled to and the looper idled so its holder exists; cell p should show
        // sticker_(p + 1), so position 0 shows sticker_1.
        for (int p = 0; p < 10; p++) {
            grid.scrollToPosition(p);
            ShadowLooper.idleMainLooper();
            int id = picker.getResources().getIdentifier("sticker_" + (p + 1), "drawable", picker.getPackageName());
            BitmapDrawable shown = (BitmapDrawable) grid.findViewHolderForAdapterPosition(p)
                    .itemView.findViewById(R.id.stick_img).getBackground();
            assertTrue(shown.getBitmap().sameAs(BitmapFactory.decodeResource(picker.getResources(), id)));
        }

        // Taps position 7, the eighth cell.
        grid.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.stick_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(PhotoImActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Request code 0, the same one the poster picker uses for its photo pick.
        assertEquals(0, pick.requestCode);

        // Answers the pick as a gallery would: RESULT_OK with the photo's uri as data.
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Photos.uriOf(photo)));
        // Unlike the poster editor, the sticker editor is started for a result.
        Intent editor = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(StickerPhotoActivity.class.getName(), editor.getComponent().getClassName());
        // Position 7 yields index "007", padded to three digits, and tycount 0.
        assertEquals("007", editor.getStringExtra("index"));
        assertEquals(Photos.uriOf(photo), editor.getData());
        assertEquals(0, editor.getIntExtra("tycount", -1));
    }

    @Test
    public void withoutPermissionsATapAsksAndADenialOpensNothing() {
        Photos.setUp(false);
        StickssActivity picker = Robolectric.buildActivity(StickssActivity.class).setup().get();
        RecyclerView grid = picker.findViewById(R.id.liststic_recycle);

        // Position 1 is read without scrolling, so it must already be laid out after setup.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.stick_img).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        // The sticker picker uses request code 352 for storage access.
        assertEquals(352, asked.requestCode);
        // Taking the recorded permission activity empties the queue, so the final null check sees
        // only starts made after the denial.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(picker).getNextStartedActivity().getAction());

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // The result answers the same permissions that were requested, with both denied.
        picker.onRequestPermissionsResult(352, asked.requestedPermissions, denied);
        assertNull(shadowOf(picker).getNextStartedActivity());
    }
}
