/*
 * Shows the photos of one media bucket in a grid and returns the tapped photo's URI as the result
 * of PhotoImActivity. loadImages queries the media store for the first bucket it is given, newest
 * first. The image scan may call it before or after the fragment's views exist, and scanReported
 * remembers that the scan has reported so initViews can finish the grid itself. The images field
 * always holds the latest query result, and grid taps index into it.
 */
package com.syneno.blur.image.beauty.artactvity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.syneno.blur.image.beauty.R;
import com.syneno.blur.image.beauty.model.AlbumItem;
import com.syneno.blur.image.beauty.model.PhotoItem;
import com.syneno.blur.image.beauty.adapter.PhotoAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class TwoFragment extends Fragment {
    private View rootView;
    private Context context;
    private GridView gridView;
    private PhotoAdapter imageAdapter;
    private List<PhotoItem> images = new ArrayList<>();
    private ArrayList<AlbumItem> buckets = new ArrayList<>();
    ProgressBar progressBar;
    String bucketName;
    // Set once the scan has reported to this tab, which may be before its views exist.
    private boolean scanReported;

    /**
     * Used when the system recreates the fragment. In that case buckets stays an empty list and
     * context comes from getActivity in initViews.
     */
    public TwoFragment() {
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public TwoFragment(Context context, ArrayList<AlbumItem> buckets) {
        this.context = context;
        this.buckets = buckets;
    }

    /**
     * Runs from onActivityCreated, after onCreateView has set rootView.
     */
    private void initViews() {
        if (context == null) context = getActivity();
        gridView = rootView.findViewById(R.id.gridview_share_model);
        progressBar = rootView.findViewById(R.id.pbar);

        progressBar.setVisibility(View.VISIBLE);
        // The scan may have reported before this fragment existed: then what it found is loaded
        // into the grid here, hiding the spinner.
        imageAdapter = new PhotoAdapter(context, images);
        loadImages(buckets, scanReported);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes the current images list, which matches the grid once the
                // adapter has been given that list. The cast requires the host activity to be
                // PhotoImActivity.
                intent.setData(images.get(position).getUri());
                ((PhotoImActivity) context).setResult(Activity.RESULT_OK,
                        intent);
                ((PhotoImActivity) context).finish();

            }
        });
    }

    /**
     * Always replaces images with a new list. With scanDone true the adapter, once built, gets it and
     * the spinner is hidden. A null or empty buckets gives an empty list.
     */
    public void loadImages(ArrayList<AlbumItem> buckets, boolean scanDone) {
        images = new ArrayList<>();
        this.buckets = buckets;
        // Sticky: once any call reports the scan as done, later calls and initViews treat it as
        // done.
        scanReported |= scanDone;
        if(this.buckets!=null && this.buckets.size()>0) {
            // Only the first bucket is shown.
            bucketName = this.buckets.get(0).getBucketName();
            String condition = "";
            String[] conditionArgs = null;

            if (bucketName != null) {
                // Matches images whose bucket display name equals the name and whose size is above
                // zero, so zero-byte entries are skipped.
                condition = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?" + " and " + MediaStore.Images.Media.SIZE + " > 0";
                conditionArgs = new String[]{bucketName};
            }
            Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, condition, conditionArgs, MediaStore.Images.Media.DATE_TAKEN + " desc");
            if (cursor != null && cursor.getCount() > 0) {
                Uri contentUri = Uri.parse("content://media/external/images/media");
                while (cursor.moveToNext()) {
                    Uri uri = Uri.withAppendedPath(contentUri, "" + cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                    PhotoItem mediaItem = new PhotoItem(uri, cursor.getString(1), "asdasdasd", 6);
                    images.add(mediaItem);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // Before initViews has built the adapter, only the list is kept. initViews then calls this
        // method again with the stored flag.
        if (scanDone && imageAdapter != null) {
            imageAdapter.setPhotos(images);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_camera, null);
        return rootView;
    }
}
