/*
 * Checks editor rules under Robolectric: the sticker and poster catalogs parsed from asset XML,
 * hit-testing of a concave cell outline, sample-size and fill-scaling arithmetic, and slot
 * replacement in the image registry. Tests that use the registry singleton clear it first, because
 * its state outlives a single test.
 */
package com.syneno.blur.image.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.view.MotionEvent;

import com.syneno.blur.image.beauty.model.FrameItem;
import com.syneno.blur.image.beauty.model.ImageItem;
import com.syneno.blur.image.beauty.model.StickerCategory;
import com.syneno.blur.image.beauty.model.StickerItem;
import com.syneno.blur.image.beauty.toolart.BitmapUtils;
import com.syneno.blur.image.beauty.toolart.ImageItemRegistry;
import com.syneno.blur.image.beauty.toolart.MakeImageView;
import com.syneno.blur.image.beauty.toolart.PointPath;
import com.syneno.blur.image.beauty.toolart.Polygon;
import com.syneno.blur.image.beauty.util.AssetXmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void stickerTypesCarryTheirElementsWithResUnderTheTypeNameAndAreCached() {
        List<StickerCategory> types = AssetXmlParser.loadStickers(context);
        assertEquals(10, types.size());
        // Index 9 is the tenth and last type; its folder is also the prefix of its icon path and
        // of each sticker's res path.
        StickerCategory last = types.get(9);
        assertEquals("009", last.getIndex());
        assertEquals("sticker9", last.getFolder());
        assertEquals("sticker9/icon.png", last.getIconPath());
        assertEquals(4, last.getStickers().size());
        StickerItem second = last.getStickers().get(1);
        assertEquals("sticker9/sticker_2.png", second.getImagePath());
        assertEquals("sticker9/thumb_2.png", second.getThumbnailPath(last.getFolder()));
        // A second load returns the very same list object, so the parser caches the parsed types.
        assertSame(types, AssetXmlParser.loadStickers(context));
    }

    @Test
    public void postersComeOnlyForTypeZero() {
        List<FrameItem> posters = AssetXmlParser.loadPosters(context, 0);
        assertEquals(10, posters.size());
        FrameItem first = posters.get(0);
        assertEquals("20", first.getIndex());
        assertEquals("poster/thumb_20.png", first.getThumbPath());
        assertEquals("poster/frame_20.png", first.getFramePath());
        // Any type other than 0 gives null, not an empty list.
        assertNull(AssetXmlParser.loadPosters(context, 1));
    }

    @Test
    public void aConcaveCellTakesOnlyTouchesInsideItsOutline() {
        PointPath outline = new PointPath();
        // An L shape: a 100 by 100 square with the 60 by 60 block from (40,40) to (100,100) cut
        // out, so the polygon is concave.
        for (Point p : Arrays.asList(new Point(0, 0), new Point(100, 0), new Point(100, 40),
                new Point(40, 40), new Point(40, 100), new Point(0, 100))) {
            outline.addPoint(p);
        }
        Polygon polygon = outline.toPolygon();
        assertTrue(polygon.contains(70, 20));
        assertTrue(polygon.contains(20, 70));
        // (70,70) lies in the cut-out corner, inside the bounding box but outside the outline, so
        // only a true point-in-polygon test rejects it.
        assertFalse(polygon.contains(70, 70));
        assertFalse(polygon.contains(120, 20));

        ImageItemRegistry.getInstance().clearItems();
        MakeImageView cell = new MakeImageView(context, outline, 100, 100, 0, 0, 0);
        // A down event inside the outline is consumed (true); one in the notch is refused (false),
        // so the gesture goes to views below.
        assertTrue(cell.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 70, 0)));
        assertFalse(cell.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 70, 70, 0)));
    }

    @Test
    public void sampleSizeKeepsAtLeastTheRequestAndScalingCoversTheTarget() {
        BitmapFactory.Options large = new BitmapFactory.Options();
        large.outWidth = 4000;
        large.outHeight = 3000;
        // 4000/1000 is 4 and 3000/1000 is 3; size 3 keeps both sides at least the request (1333 by
        // 1000), while 4 would cut the height to 750.
        assertEquals(3, BitmapUtils.calculateInSampleSize(1000, 1000, large));
        BitmapFactory.Options small = new BitmapFactory.Options();
        small.outWidth = 800;
        small.outHeight = 600;
        assertEquals(1, BitmapUtils.calculateInSampleSize(1000, 1000, small));

        Bitmap wide = BitmapUtils.scaleToFill(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888), 400, 400);
        // Fill scaling takes the larger ratio: 400/1000 is 0.4 and 400/500 is 0.8, so 0.8 gives
        // 800 by 400, which covers the 400 by 400 target.
        assertEquals(800, wide.getWidth());
        assertEquals(400, wide.getHeight());
        Bitmap tall = BitmapUtils.scaleToFill(Bitmap.createBitmap(500, 1000, Bitmap.Config.ARGB_8888), 400, 300);
        // For 500 by 1000 into 400 by 300 the ratios are 0.8 and 0.3, and 0.8 gives 400 by 800.
        assertEquals(400, tall.getWidth());
        assertEquals(800, tall.getHeight());
        assertNull(BitmapUtils.scaleToFill(null, 400, 400));
    }

    @Test
    public void aNewPhotoForASlotReplacesTheOldOne() {
        ImageItemRegistry registry = ImageItemRegistry.getInstance();
        registry.clearItems();
        registry.addItem(item(0, "content://media/external/images/media/1"));
        registry.addItem(item(1, "content://media/external/images/media/2"));
        // Slot 0 again: ImageItem equality goes by slot id, so this replaces the first item
        // instead of adding a third.
        registry.addItem(item(0, "content://media/external/images/media/3"));
        assertEquals(2, registry.getItems().size());
        assertEquals(Uri.parse("content://media/external/images/media/3"), registry.findUriById(0));
        assertEquals(Uri.parse("content://media/external/images/media/2"), registry.findUriById(1));
        registry.clearItems();
    }

    private static ImageItem item(int slot, String uri) {
        ImageItem item = new ImageItem();
        item.setIndex(slot);
        item.setUri(Uri.parse(uri));
        return item;
    }
}
