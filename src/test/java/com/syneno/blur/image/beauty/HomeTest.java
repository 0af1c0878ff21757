/*
 * Robolectric tests for the home screen. They cover its start-up state: screen size stored on the
 * application, a looping video, one native banner, and a toolbar title that shows only when the
 * app bar is fully collapsed. They also cover thumbnails that pick a photo and then open an
 * editor, the storage-permission gate, section buttons that open pickers, and two utilities. drag
 * and titleAt share the y field, so successive moves continue one gesture from the last finger
 * position. pickAndReturn answers the photo picker and returns whatever home starts next.
 */
package com.syneno.blur.image.beauty;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.VideoView;

import com.facebook.ads.NativeAdLayout;
import com.syneno.blur.image.beauty.artactvity.EmojiActivity;
import com.syneno.blur.image.beauty.artactvity.MainPhotoActivity;
import com.syneno.blur.image.beauty.artactvity.MyApplication;
import com.syneno.blur.image.beauty.artactvity.PhotoImActivity;
import com.syneno.blur.image.beauty.artactvity.PosterPhotoActivity;
import com.syneno.blur.image.beauty.artactvity.PosterssActivity;
import com.syneno.blur.image.beauty.artactvity.StickerPhotoActivity;
import com.syneno.blur.image.beauty.artactvity.StickssActivity;
import com.syneno.blur.image.beauty.util.AnalyticsHelper;
import com.syneno.blur.image.beauty.util.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The last finger y used by drag. titleAt places its next move relative to this value, so the
     * bar lands on a chosen offset.
     */
    private float y = 400;

    private static MainPhotoActivity start(boolean granted) {
        Photos.setUp(granted);
        MainPhotoActivity home = Robolectric.buildActivity(MainPhotoActivity.class).setup().get();
        // Runs anything posted during creation, such as banner and video setup, before the test
        // inspects the views.
        ShadowLooper.idleMainLooper();
        return home;
    }

    private void drag(View root, int action, float toY) {
        y = toY;
        // x stays fixed at 160, and only y changes. The event is recycled after dispatch because
        // it is not reused.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 160, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    private CharSequence titleAt(MainPhotoActivity home, int offset) {
        AppBarLayout bar = home.findViewById(R.id.main_appBarLayout);
        // Moves the finger by the bar's distance from the target. For example, with the bar top at
        // 0 and a target of -range, y becomes y - range, a drag up by range pixels. The assert
        // then checks that the bar followed exactly.
        drag(home.getWindow().getDecorView(), MotionEvent.ACTION_MOVE, y - (bar.getTop() - offset));
        assertEquals(offset, bar.getTop());
        return ((CollapsingToolbarLayout) home.findViewById(R.id.main_collToolbarLayout)).getTitle();
    }

    private static Intent pickAndReturn(MainPhotoActivity home, Uri photo) {
        // The picker must be started for result with request code 0. The same intent also heads
        // the plain started queue, so it is taken off here before the editor intent is read.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PhotoImActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(0, pick.requestCode);
        assertSame(pick.intent, shadowOf(home).getNextStartedActivity());
        // Feeds back RESULT_OK with the photo Uri as data. Home must react by starting the editor,
        // which is what gets returned.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void homeStartsFromManifestWithLoopingVideoBannerAndCollapsingTitle() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        MainPhotoActivity home = start(true);
        // The application's static screen size must equal the display metrics once home has
        // started.
        assertEquals(home.getResources().getDisplayMetrics().widthPixels, MyApplication.screenWidth);
        assertEquals(home.getResources().getDisplayMetrics().heightPixels, MyApplication.screenHeight);

        VideoView video = home.findViewById(R.id.main_video);
        // The video Uri embeds a raw resource id. The next assertion ties that id to the raw
        // home_video resource.
        assertEquals("android.resource://com.syneno.blur.image.beauty/2131558412",
                shadowOf(video).getVideoURIString());
        assertEquals("com.syneno.blur.image.beauty:raw/home_video", home.getResources().getResourceName(2131558412));
        // Reporting the end of playback must start the video again, which is how looping is
        // checked.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        NativeAdLayout banner = home.findViewById(R.id.native_banner_ad_container);
        // A single child containing native_icon_view shows the banner layout was inflated into the
        // container.
        assertEquals(1, banner.getChildCount());
        assertNotNull(banner.findViewById(R.id.native_icon_view));

        int range = ((AppBarLayout) home.findViewById(R.id.main_appBarLayout)).getTotalScrollRange();
        String appName = home.getString(R.string.app_name);
        // The title stays a single space while the bar is expanded.
        assertEquals(" ", titleAt(home, 0));
        // Starts a gesture, then moves past the touch slop by one pixel, so later moves scroll the
        // bar instead of being taken as a tap.
        drag(home.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, y);
        drag(home.getWindow().getDecorView(), MotionEvent.ACTION_MOVE, y - ViewConfiguration.get(home).getScaledTouchSlop() - 1);
        // One pixel short of full collapse keeps the blank title. Exactly -range shows the app
        // name, and moving back one pixel blanks it again.
        assertEquals(" ", titleAt(home, 1 - range));
        assertEquals(appName, titleAt(home, -range));
        assertEquals(" ", titleAt(home, 1 - range));
    }

    @Test
    public void thumbnailsPickAPhotoAndOpenTheirEditorWithIt() throws Exception {
        MainPhotoActivity home = start(true);
        Uri photo = Photos.uriOf(Photos.put("Camera", "a.jpg", 40, 30, Color.RED, 1000000L));

        home.findViewById(R.id.bemain_posterimg).performClick();
        Intent editor = pickAndReturn(home, photo);
        assertEquals(PosterPhotoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo, editor.getData());
        // The poster thumbnail sends template "20" with tycount 0 and switches the application to
        // mode 1.
        assertEquals("20", editor.getStringExtra("index"));
        assertEquals(0, editor.getIntExtra("tycount", -1));
        assertEquals(1, ((MyApplication) home.getApplication()).getMode());

        int[] stickers = {R.id.bemain_stickimg1, R.id.bemain_stickimg2, R.id.bemain_stickimg3, R.id.bemain_stickimg4};
        // Sticker thumbnail i must send index "00" + i, so the third thumbnail sends "002".
        for (int i = 0; i < stickers.length; i++) {
            home.findViewById(stickers[i]).performClick();
            editor = pickAndReturn(home, photo);
            assertEquals(StickerPhotoActivity.class.getName(), editor.getComponent().getClassName());
            assertEquals(photo, editor.getData());
            assertEquals("00" + i, editor.getStringExtra("index"));
        }
    }

    @Test
    public void withoutStoragePermissionsATapAsksAndOnlyAFullGrantPicks() {
        MainPhotoActivity home = start(false);
        // With storage denied, a tap must only request permissions, with code 2528. Robolectric
        // records that request as a started ACTION_REQUEST_PERMISSIONS intent.
        home.findViewById(R.id.bemain_stickimg2).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        assertEquals(2528, ask.requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Results follow the order of the requested permissions, where 0 is PERMISSION_GRANTED and
        // -1 is PERMISSION_DENIED. One denial must pick nothing, and two grants must start the
        // picker.
        home.onRequestPermissionsResult(2528, ask.requestedPermissions, new int[]{0, -1});
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onRequestPermissionsResult(2528, ask.requestedPermissions, new int[]{0, 0});
        assertEquals(PhotoImActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sectionsOpenTheirPickersAndComingBackWith234ReloadsTheBanner() {
        MainPhotoActivity home = start(true);
        // sections[i], pickers[i] and codes[i] go together. The poster picker uses 1234, and the
        // sticker and emoji pickers use 234.
        int[] sections = {R.id.main_sticker, R.id.main_poster, R.id.main_wallpager};
        Class<?>[] pickers = {StickssActivity.class, PosterssActivity.class, EmojiActivity.class};
        int[] codes = {234, 1234, 234};
        List<Intent> opened = new ArrayList<>();
        for (int i = 0; i < sections.length; i++) {
            home.findViewById(sections[i]).performClick();
            ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(pickers[i].getName(), started.intent.getComponent().getClassName());
            assertEquals(codes[i], started.requestCode);
            opened.add(started.intent);
        }
        NativeAdLayout banner = home.findViewById(R.id.native_banner_ad_container);
        View shown = banner.getChildAt(0);
        // Returning from the 1234 picker must keep the same banner view, even when cancelled.
        shadowOf(home).receiveResult(opened.get(1), Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertSame(shown, banner.getChildAt(0));

        // Returning with request code 234 must replace the banner with a newly built view, still a
        // single child.
        shadowOf(home).receiveResult(opened.get(2), Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, banner.getChildCount());
        assertNotSame(shown, banner.getChildAt(0));
    }

    @Test
    public void storageCountsAsGrantedOnlyWhenEveryPermissionIs() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE);
        // allGranted is true only when every listed permission is granted. An empty array counts
        // as all granted.
        assertTrue(PermissionUtil.allGranted(new String[]{READ}, activity));
        assertFalse(PermissionUtil.allGranted(new String[]{READ, WRITE}, activity));
        assertTrue(PermissionUtil.allGranted(new String[0], activity));
    }

    @Test
    public void analyticsDropsInterstitialAndNativeEvents() {
        // Clears earlier logs so that only the three events below are counted.
        ShadowLog.clear();
        AnalyticsHelper.logEvent(RuntimeEnvironment.getApplication(), AnalyticsHelper.interstitialKey, "circle_emoji", "show");
        AnalyticsHelper.logEvent(RuntimeEnvironment.getApplication(), AnalyticsHelper.nativeKey, "home", "show");
        AnalyticsHelper.logEvent(RuntimeEnvironment.getApplication(), AnalyticsHelper.bannerKey, "home", "click");
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("MobclickAgent");
        // Of the three events, only the banner one may reach the MobclickAgent tag, formatted as
        // onEvent, the event id, then the key=value map.
        assertEquals(1, events.size());
        assertEquals("onEvent banner_c {home=click}", events.get(0).msg);
    }
}
