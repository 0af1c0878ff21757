/*
 * Lists the photos of one album from MediaStore, newest first, in a grid. It returns the tapped
 * photo's content Uri to the caller with RESULT_OK. onCreate runs loadPhotos before initViews,
 * because initViews reads albumName and the adapter that loadPhotos sets. Tapping the title
 * finishes without setting any result.
 */
package com.syneno.blur.image.beauty.artactvity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.syneno.blur.image.beauty.R;
import com.syneno.blur.image.beauty.adapter.PhotoAdapter;
import com.syneno.blur.image.beauty.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetActivity
        extends AppCompatActivity
{
    private GridView photoGrid;
    private List<PhotoItem> photos;
    private PhotoAdapter photoAdapter;
    private TextView titleView;
    private String albumName;

    /**
     * With a "name" extra, the query is limited to that bucket and to files larger than zero
     * bytes. For example, "Camera" gives the where clause "bucket_display_name = ?" with args
     * ["Camera"]. Without the extra, where is null and every external image is listed.
     */
    private void loadPhotos()
    {
        this.photos = new ArrayList();
        this.albumName = getIntent().getStringExtra("name");
        String where = null;
        String[] whereArgs = null;
        if (this.albumName != null) {
            where = "bucket_display_name = ? and _size > 0";
            whereArgs = new String[] { this.albumName };
        }
        ContentResolver cr = getContentResolver();
        Cursor cursor = MediaStore.Images.Media
                .query(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id", "_data" }, where, whereArgs, "datetaken desc");
        // A null or empty cursor leaves the list empty. The adapter is still built, so the grid
        // simply shows nothing.
        if ((cursor != null) && (cursor.getCount() > 0))
        {
            Uri contentUri = Uri.parse("content://media/external/images/media");
            while (cursor.moveToNext())
            {
                // Column 1 is "_data", the file path, because of the order in the projection
                // above.
                String imagePath = cursor.getString(1);
                Uri uri = Uri.withAppendedPath(contentUri, cursor.getInt(cursor.getColumnIndex("_id")) + "");
                PhotoItem photoItem = new PhotoItem(uri, imagePath, "", 0);
                this.photos.add(photoItem);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        this.photoAdapter = new PhotoAdapter(this, this.photos);
    }

    private void initViews()
    {
        this.titleView = findViewById(R.id.page_back);
        this.photoGrid = findViewById(R.id.page_photo);

        this.titleView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });
        // Shows the album name, or an empty title when no extra was given.
        this.titleView.setText(this.albumName);
        this.photoGrid.setAdapter(this.photoAdapter);
        this.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                // The result carries only the photo's Uri, which the caller reads with getData().
                intent.setData(((PhotoItem)photos.get(position)).getUri());
                PhotoDetActivity.this.setResult(RESULT_OK, intent);
                PhotoDetActivity.this.finish();
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // translucent status bar, app draws the system bar background
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        setContentView(R.layout.actiy_page_detail);
        loadPhotos();
        initViews();
    }
}
