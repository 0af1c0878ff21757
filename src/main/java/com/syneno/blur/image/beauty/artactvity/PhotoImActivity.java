/*
 * Lists the device's images by folder bucket in two tabs: one for buckets named Camera, one for
 * all buckets. Once read-storage permission is settled, a worker thread reads each distinct bucket
 * name. It then queries every bucket for its newest image and its count, and collects one
 * AlbumItem for each non-empty bucket. The worker passes results to the main thread through the
 * handler: message 1317 when a Camera bucket is found, and 1316 when the scan ends; these fill the
 * two fragments. The fragments are created in initViews, so onCreate must run it before
 * checkPermissions can start the scan.
 */
package com.syneno.blur.image.beauty.artactvity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.syneno.blur.image.beauty.R;
import com.syneno.blur.image.beauty.adapter.TabPagerAdapter;
import com.syneno.blur.image.beauty.model.AlbumItem;

import java.util.ArrayList;
import java.util.List;

public class PhotoImActivity extends AppCompatActivity {

    /**
     * Permissions needed before scanning; any not yet granted are requested together under code
     * 344.
     */
    private static final String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Bucket names from loadBuckets, in newest-added order, appended on the worker thread.
     */
    ArrayList<String> bucketNames = new ArrayList<String>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> pendingPermissions = new ArrayList<>();
    private TwoFragment twoFragment;
    private OneFragment oneFragment;
    /**
     * allAlbums backs the album tab and receives scannedAlbums when 1316 arrives. scannedAlbums
     * holds every non-empty bucket. cameraAlbums holds only buckets named Camera in any letter
     * case and backs the Camera tab. These same list objects are handed to the fragments in
     * initViews.
     */
    ArrayList<AlbumItem> allAlbums = new ArrayList<>();
    ArrayList<AlbumItem> scannedAlbums = new ArrayList<>();
    ArrayList<AlbumItem> cameraAlbums = new ArrayList<>();
    /**
     * Created with the activity on the main thread, so messages sent by the worker run there in
     * the order sent. Camera messages come before 1316 because loadAlbums scans Camera buckets
     * first.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1316:
                    handler.removeMessages(1316);
                    allAlbums.addAll(scannedAlbums);
                    oneFragment.setItems(allAlbums);
                    // With no Camera bucket no 1317 comes, so the Camera tab's spinner ends here.
                    if (cameraAlbums.isEmpty()) {
                        twoFragment.loadImages(cameraAlbums, true);
                    }
                    break;
                case 1317:
                    // When several buckets match Camera, several 1317 messages are sent; the first
                    // one handled removes any still queued.
                    handler.removeMessages(1317);
                    twoFragment.loadImages(cameraAlbums, true);
                    break;
            }
            // Returning false also lets Handler.handleMessage run, which is empty in a plain
            // Handler.
            return false;
        }
    });

    /**
     * Returns a cursor over _ID (column 0) and the DATA file path (column 1), newest taken first.
     * With a bucket name it keeps only that bucket's images of non-zero size; with null it applies
     * no filter at all. The caller must close the cursor.
     */
    public static Cursor queryImages(Context context, String bucketName) {
        String where = null;
        String[] whereArgs = null;
        if (bucketName != null) {
            where = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ? and "
                    + MediaStore.Images.ImageColumns.SIZE + " > 0";
            whereArgs = new String[]{bucketName};
        }
        Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID,
                        MediaStore.Images.ImageColumns.DATA}, where, whereArgs,
                MediaStore.Images.ImageColumns.DATE_TAKEN + " desc");
        return cursor;
    }

    private void checkPermissions() {

        // Below API level M permissions are granted at install, so scanning starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                int result = ActivityCompat.checkSelfPermission(this, permission);
                if (PackageManager.PERMISSION_GRANTED != result) {
                    pendingPermissions.add(permission);
                }
            }
            // The answer arrives in onRequestPermissionsResult, which starts the scan only if
            // every permission was granted.
            if (pendingPermissions.size() > 0) {
                ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]), 344);
            } else {
                loadBuckets();
            }
        } else {
            loadBuckets();
        }
    }

    private void initViews() {
        tabLayout = findViewById(R.id.beau_tablayout);
        viewPager = findViewById(R.id.beau_viewpager);
        findViewById(R.id.beau_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<Fragment> mFragments = new ArrayList<Fragment>();
        twoFragment = new TwoFragment(this, cameraAlbums);
        oneFragment = new OneFragment(this, allAlbums);
        mFragments.add(twoFragment);
        mFragments.add(oneFragment);

        String[] title = new String[]{getResources().getString(R.string.photo_camera),
                getResources().getString(R.string.photo_album)};

        TabPagerAdapter mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                mFragments, title);

        viewPager.setAdapter(mTabPagerAdapter);
        //设置TabLayout和ViewPager关联
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The catch covers only creating and starting the thread; the query itself runs inside run()
     * on the worker.
     */
    private void loadBuckets() {
        try {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Prefixing the column with DISTINCT asks for each bucket name once; zero-size
                    // files are left out, as in queryImages.
                    Cursor cursor = MediaStore.Images.Media.query(getContentResolver(),
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                                    "DISTINCT " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                            MediaStore.Images.ImageColumns.SIZE + " > 0", null,
                            MediaStore.Images.Media.DATE_ADDED + " desc");
                    while (cursor.moveToNext()) {
                        String bucket = cursor.getString(0);
                        bucketNames.add(bucket);
                    }
                    cursor.close();
                    loadAlbums(bucketNames);
                }
            }).start();
        } catch (Exception ex) {
        }
    }

    /**
     * Runs on the worker thread. Buckets named Camera, in any letter case, move to the front; the
     * rest keep their query order. Example: [Screenshots, camera, Download] becomes [camera,
     * Screenshots, Download]. Message 1316 is sent once after every bucket is done, even when none
     * produced an item.
     */
    public void loadAlbums(ArrayList<String> bucketList) {
        ArrayList<String> buckets = new ArrayList<>();
        if (bucketList.size() > 0) {
            for (String album : bucketList) {
                if ("Camera".equalsIgnoreCase(album)) {
                    buckets.add(0, album);
                } else {
                    buckets.add(album);
                }
            }
        }
        for (String bucket : buckets) {

            Cursor cursor = queryImages(PhotoImActivity.this, bucket);
            if (cursor != null) {
                // Empty buckets add no item and send no message.
                if (cursor.getCount() > 0) {
                    // Rows are sorted newest taken first, so row 0 gives the cover path from the
                    // DATA column.
                    cursor.moveToFirst();
                    String filePath = cursor.getString(1);
                    AlbumItem albumItem = new AlbumItem();
                    albumItem.setCoverPath(filePath);
                    albumItem.setBucketName(bucket);
                    albumItem.setCount(cursor.getCount());
                    scannedAlbums.add(albumItem);
                    if ("Camera".equalsIgnoreCase(bucket)) {
                        cameraAlbums.add(albumItem);
                        handler.sendEmptyMessage(1317);
                    }
                }
                cursor.close();
            }
        }
        handler.sendEmptyMessage(1316);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1314 with data passes the chosen Uri unchanged to this screen's caller with
        // RESULT_OK and closes the screen. Other codes or a cancelled pick leave the screen open.
        switch (requestCode) {
            case 1314:
                if (resultCode == RESULT_OK && data != null) {
                    Intent intent = new Intent();
                    intent.setData(data.getData());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // 绘制系统栏背景
        }
        setContentView(R.layout.activ_beau_photo);
        // Must run before checkPermissions, because it creates the fragments that the scan's
        // messages update.
        initViews();
        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions == null)
            return;
        switch (requestCode) {
            case 344:
                // If permission is granted; an interrupted request has no results
                if (grantResults.length == 0) {
                    return;
                }
                // Any denied entry stops here, so the scan runs only when every requested
                // permission was granted.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                loadBuckets();
                break;
        }
    }

}
