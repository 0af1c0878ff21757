/*
 * Loads the saved file named by the imgurl extra into an image view, sampled to screen size, and
 * offers a back button and a share button. Sharing wraps the same file in a FileProvider content
 * Uri, grants read access to it, and sends it through a chooser.
 */
package com.syneno.blur.image.beauty.artactvity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.syneno.blur.image.beauty.R;
import com.syneno.blur.image.beauty.layout.ScaledBitmapLoader;

import java.io.File;

/**
 * Shows the image an editor has just saved (the "imgurl" extra, an absolute file path) and shares
 * it through the system chooser.
 */
public class SharePhotoActivity extends AppCompatActivity {
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_photo);
        // The File is kept in a field so that the share handler sends the same file that is shown.
        imageFile = new File(getIntent().getStringExtra("imgurl"));

        // Sampled to about the screen size, so a large image is not decoded whole.
        ((ImageView) findViewById(R.id.share_photo_img)).setImageBitmap(
                ScaledBitmapLoader.load(imageFile.getAbsolutePath(), MyApplication.screenWidth, MyApplication.screenHeight));

        findViewById(R.id.share_photo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.share_photo_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws; the receiver gets a content Uri, not a file path.
                Uri uri = FileProvider.getUriForFile(SharePhotoActivity.this, "com.syneno.blur.image.beauty.fileprovider", imageFile);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
            }
        });
    }
}
