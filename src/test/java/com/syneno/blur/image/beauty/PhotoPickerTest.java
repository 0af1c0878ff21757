/*
 * Robolectric tests for the photo picker. The camera tab lists Camera photos newest first, and the
 * albums tab is sorted by photo count. A photo can be picked straight from the camera tab or
 * through an album screen, and a read-permission request gates the scan. putPhotos writes six
 * photos over three albums with distinct modification times, so order is visible. awaitScan waits
 * by reading the main looper's queue, and page, uris and labels read the pager fragments' grids.
 */
package com.syneno.blur.image.beauty;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.StringBuilderPrinter;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.syneno.blur.image.beauty.adapter.FolderAdapter;
import com.syneno.blur.image.beauty.adapter.TabPagerAdapter;
import com.syneno.blur.image.beauty.artactvity.PhotoDetActivity;
import com.syneno.blur.image.beauty.artactvity.PhotoImActivity;
import com.syneno.blur.image.beauty.model.AlbumItem;
import com.syneno.blur.image.beauty.model.PhotoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    /**
     * The files are kept so that tests can look up their MediaStore Uris for comparison.
     */
    private File cameraOld, cameraNew, holidayOld, holidayMid, holidayNew;

    private void putPhotos() throws Exception {
        // Times are in milliseconds. The Holiday photos are written as old, new, mid, so ordering
        // by time differs from writing order. Pets holds one photo that appears only on the albums
        // tab.
        cameraOld = Photos.put("Camera", "old.jpg", 40, 30, Color.RED, 1000000L);
        cameraNew = Photos.put("Camera", "new.jpg", 40, 30, Color.GREEN, 5000000L);
        holidayOld = Photos.put("Holiday", "a.jpg", 40, 30, Color.BLUE, 2000000L);
        holidayNew = Photos.put("Holiday", "b.jpg", 40, 30, Color.CYAN, 4000000L);
        holidayMid = Photos.put("Holiday", "c.jpg", 40, 30, Color.GRAY, 3000000L);
        Photos.put("Pets", "cat.jpg", 40, 30, Color.YELLOW, 6000000L);
    }

    /** Waits until the background bucket scan has reported to the main thread. */
    private static void awaitScan() throws InterruptedException {
        // Tries up to 1000 times with 5 ms sleeps, about 5 s of real time.
        for (int i = 0; i < 1000; i++) {
            StringBuilder queue = new StringBuilder();
            Looper.getMainLooper().dump(new StringBuilderPrinter(queue), "");
            // The match is on queued message text, so it succeeds as soon as the scan result is
            // posted, before it is handled. Callers idle afterwards to deliver it.
            if (queue.toString().contains("what=1316")) {
                return;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no scan result");
    }

    private static View page(PhotoImActivity picker, int tab) {
        // The fragment list index equals the tab index. getView is null until that fragment's view
        // has been created.
        return picker.getSupportFragmentManager().getFragments().get(tab).getView();
    }

    private static List<Uri> uris(GridView grid) {
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // getItemAtPosition reads adapter items, so off-screen photos count as well.
            uris.add(((PhotoItem) grid.getItemAtPosition(i)).getUri());
        }
        return uris;
    }

    private static List<String> labels(GridView grid) {
        List<String> labels = new ArrayList<>();
        // Only child views that exist are read, so every album label checked must be laid out on
        // screen.
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return labels;
    }

    @Test
    public void cameraTabListsNewestFirstAlbumsMostPhotosFirstAndATapReturnsThePhoto() throws Exception {
        Photos.setUp(true);
        putPhotos();
        // Only create runs before the wait, so the scan it starts can post its result. The rest of
        // the lifecycle follows afterwards.
        ActivityController<PhotoImActivity> controller = Robolectric.buildActivity(PhotoImActivity.class).create();
        awaitScan();
        PhotoImActivity picker = controller.start().postCreate(null).resume().visible().get();
        ShadowLooper.idleMainLooper();

        GridView camera = page(picker, 0).findViewById(R.id.gridview_share_model);
        // Only Camera photos appear here, with new.jpg (5,000,000) before old.jpg (1,000,000).
        assertEquals(Arrays.asList(Photos.uriOf(cameraNew), Photos.uriOf(cameraOld)), uris(camera));
        assertEquals(View.GONE, page(picker, 0).findViewById(R.id.pbar).getVisibility());
        GridView albums = page(picker, 1).findViewById(R.id.gridview_share_model);
        // Labels read "(count)name". Holiday has 3 photos, Camera 2 and Pets 1.
        assertEquals(Arrays.asList("(3)Holiday", "(2)Camera", "(1)Pets"), labels(albums));

        // Tapping the first cell must finish the picker with RESULT_OK and the newest photo's Uri.
        camera.performItemClick(camera.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Photos.uriOf(cameraNew), shadowOf(picker).getResultIntent().getData());
    }

    @Test
    public void afterTheReadGrantAnAlbumOpensItsPhotosAndATapReturnsThroughThePicker() throws Exception {
        Photos.setUp(false);
        putPhotos();
        PhotoImActivity picker = Robolectric.buildActivity(PhotoImActivity.class).setup().get();
        ShadowActivity.PermissionsRequest ask = shadowOf(picker).getLastRequestedPermission();
        // With storage denied, setup must ask for permission using request code 344.
        assertEquals(344, ask.requestCode);
        // Read access is granted before the result is delivered, because the picker's own check
        // runs after that result. Write access stays denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        picker.onRequestPermissionsResult(344, ask.requestedPermissions, new int[]{0});
        awaitScan();
        ShadowLooper.idleMainLooper();

        GridView camera = page(picker, 0).findViewById(R.id.gridview_share_model);
        assertEquals(2, camera.getCount());
        assertEquals(View.GONE, page(picker, 0).findViewById(R.id.pbar).getVisibility());
        GridView albums = page(picker, 1).findViewById(R.id.gridview_share_model);
        assertEquals(Arrays.asList("(3)Holiday", "(2)Camera", "(1)Pets"), labels(albums));

        // The first album, Holiday, must open its photo screen for result with code 1314.
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult open = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(1314, open.requestCode);
        PhotoDetActivity album = Robolectric.buildActivity(PhotoDetActivity.class, open.intent).setup().get();
        GridView photos = album.findViewById(R.id.page_photo);
        // b.jpg (4,000,000) comes before c.jpg (3,000,000), which comes before a.jpg (2,000,000).
        assertEquals(Arrays.asList(Photos.uriOf(holidayNew), Photos.uriOf(holidayMid), Photos.uriOf(holidayOld)), uris(photos));

        // Position 1 is c.jpg, so the picker must end up returning holidayMid.
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        assertTrue(album.isFinishing());
        // The album screen's result is passed to the picker by hand. The picker must pass the same
        // Uri on and finish.
        shadowOf(picker).receiveResult(open.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Photos.uriOf(holidayMid), shadowOf(picker).getResultIntent().getData());
    }

    @Test
    public void albumsSortByPhotoCountKeepingTiesInScanOrder() {
        ArrayList<AlbumItem> albums = new ArrayList<>();
        for (String name : new String[]{"A1", "B5", "C3", "D5"}) {
            AlbumItem album = new AlbumItem();
            album.setBucketName(name);
            // Each count comes from the name's digit, so "C3" gives a count of 3.
            album.setCount(name.charAt(1) - '0');
            albums.add(album);
        }
        // notifyDataSetChanged sorts the very list it was given, as the read below shows. B5 and
        // D5 tie and keep their input order.
        new FolderAdapter(RuntimeEnvironment.getApplication(), albums).notifyDataSetChanged();
        List<String> names = new ArrayList<>();
        for (AlbumItem album : albums) {
            names.add(album.getName());
        }
        assertEquals(Arrays.asList("B5", "D5", "C3", "A1"), names);
    }

    @Test
    public void tabPagerFallsBackToTheFirstPageAndHasNoTitlesWithoutThem() {
        Fragment first = new Fragment();
        Fragment second = new Fragment();
        // Neither a fragment manager nor any titles are given.
        TabPagerAdapter tabs = new TabPagerAdapter(null, Arrays.asList(first, second), null);
        assertSame(second, tabs.getItem(1));
        // Index 2 is past the two fragments, so the adapter falls back to the first page. With no
        // titles, each page title is null.
        assertSame(first, tabs.getItem(2));
        assertNull(tabs.getPageTitle(1));
    }
}
