/*
 * Clears a LinearLayout and inflates R.layout.compile into it for StickerPhotoActivity. For type
 * 1, it adds one full-size rectangular cell to the compile_lin RelativeLayout through
 * ClipViewAdder. Other type values add no cell.
 */
package com.syneno.blur.image.beauty.toolart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syneno.blur.image.beauty.R;
import com.syneno.blur.image.beauty.artactvity.StickerPhotoActivity;

public class StickerClipInflater {
    private Context context;
    private int type;
    private LinearLayout container;
    private int width, height;

    public StickerClipInflater(Context context, int type, LinearLayout container, int width, int height) {
        this.context = context;
        this.type = type;
        this.container = container;
        this.width = width;
        this.height = height;
    }

    public void inflateClipView() {
        // A null container skips clearing. inflate then returns the unattached inflated view, and
        // findViewById still searches it.
        if (this.container != null) {
            this.container.removeAllViewsInLayout();
        }
        // The context must be a StickerPhotoActivity, or this cast throws ClassCastException.
        LayoutInflater inflater = ((StickerPhotoActivity) this.context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.compile, this.container);
        RelativeLayout mLin = layout.findViewById(R.id.compile_lin);

        switch (this.type) {
            case 1:
                // The cell is added to compile_lin, not to the LinearLayout itself, and the same
                // container is stored in the BitmapUtils singleton.
                ClipViewAdder clipAdder = new ClipViewAdder(context, mLin, this.width, this.height);
                clipAdder.addToContainer();
                break;
        }
    }


}
