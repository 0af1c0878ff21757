/*
 * Shows ten poster thumbnails in a two-column grid. A tap records a poster code and, once storage
 * read and write permissions are held, opens the photo picker with request code 0 through
 * AdController. If the permissions are missing, it requests them and goes on from
 * onRequestPermissionsResult only when all are granted. The picker's result arrives in
 * onActivityResult, which sends the picked Uri and the poster code to PosterPhotoActivity.
 * posterCode carries state from the tap to that later callback.
 */
package com.syneno.blur.image.beauty.artactvity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.syneno.blur.image.beauty.R;
import com.syneno.blur.image.beauty.adapter.PosterAdapter;
import com.syneno.blur.image.beauty.model.ThumbItem;
import com.syneno.blur.image.beauty.util.AdController;
import com.syneno.blur.image.beauty.util.PermissionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Poster picker screen. It shows ten posters in a two-column grid and sends the picked photo on to
 * PosterPhotoActivity with the tapped poster's index.
 */
public class PosterssActivity extends AppCompatActivity {
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Array order is grid order: position 0 shows poster_1, and posterCode is built from that same
     * position, so reordering this array changes which code each thumbnail sends.
     */
    private static final int[] POSTERS = {
            R.drawable.poster_1, R.drawable.poster_2, R.drawable.poster_3, R.drawable.poster_4,
            R.drawable.poster_5, R.drawable.poster_6, R.drawable.poster_7, R.drawable.poster_8,
            R.drawable.poster_9, R.drawable.poster_10
    };

    private ArrayList<ThumbItem> posters = new ArrayList<>();
    /**
     * "2" plus the tapped grid position, the poster ids "20".."29" of artposter.xml. It is passed
     * to the editor as the "index" extra.
     */
    private String posterCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status and system-bar drawing flags exist only from KitKat, so older
        // devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        setContentView(R.layout.activity_posterss);
        for (int resId : POSTERS) {
            posters.add(new ThumbItem(resId));
        }
        RecyclerView posterList = findViewById(R.id.listposter_recycle);
        posterList.setLayoutManager(new GridLayoutManager(this, 2));
        PosterAdapter adapter = new PosterAdapter(posters, this);
        posterList.setAdapter(adapter);
        adapter.setOnPosterClickListener(new PosterAdapter.OnPosterClickListener() {
            @Override
            public void onItemClick(int position) {
                posterCode = "2" + position;
                if (PermissionUtil.allGranted(PERMISSIONS, PosterssActivity.this)) {
                    // Here showInterstitial only starts the photo picker for a result with request
                    // code 0, which onActivityResult passes on as the slot.
                    AdController.getInstance().showInterstitial(0, PosterssActivity.this);
                } else {
                    // 353 is matched in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(PosterssActivity.this, PERMISSIONS, 353);
                }
            }
        });

        findViewById(R.id.listposter_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no result intent, as when the picker is left without a pick, there is no Uri to
        // edit, so the editor is not opened.
        if (data == null) {
            return;
        }
        Intent intent = new Intent(this, PosterPhotoActivity.class);
        // posterCode still holds the code from the tap that started this pick; a tap on position 4
        // sends "24".
        intent.putExtra("index", posterCode);
        intent.setData(data.getData());
        // The request code is the photo slot, from 0 to 6; it is passed on only for RESULT_OK.
        if (resultCode == RESULT_OK && requestCode >= 0 && requestCode <= 6) {
            intent.putExtra("tycount", requestCode);
        }
        ((MyApplication) getApplication()).setMode(1);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request (no results) or a single denied permission ends handling silently.
        if (requestCode != 353 || grantResults.length == 0) {
            return;
        }
        // Every permission must be granted; a single denial returns without opening the picker.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        AdController.getInstance().showInterstitial(0, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics session calls are paired, onPause here and onResume below, each time the
        // screen leaves or returns to the foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
