/*
 * Clears a LinearLayout and inflates R.layout.compile into it. For type 1, it then fills the
 * compile_lin RelativeLayout with one full-size rectangular cell through ClipViewAdder. Any other
 * type leaves the inflated layout empty.
 */
package com.syneno.blur.image.beauty.toolart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syneno.blur.image.beauty.R;
import com.syneno.blur.image.beauty.artactvity.PosterPhotoActivity;

public class PosterClipInflater {

	private Context context;
	private int type;
	private LinearLayout container;
	private int width, height;
	
	public PosterClipInflater(Context context, int type, LinearLayout container, int width, int height) {
		this.context = context;
		this.type = type;
		this.container = container;
		this.width = width;
		this.height = height;
	}
	
	public void inflateClipView() {
		if(this.container != null) {
			this.container.removeAllViewsInLayout();
		}
		// The context must be a PosterPhotoActivity, or this cast throws ClassCastException.
		LayoutInflater inflater = ((PosterPhotoActivity) this.context).getLayoutInflater();
		// With a non-null root, inflate attaches the layout and returns the root, so findViewById
		// searches the whole container.
		View layout = inflater.inflate(R.layout.compile, this.container);
		RelativeLayout mLin = layout.findViewById(R.id.compile_lin);
		
		switch(this.type) {
			case 1:
				ClipViewAdder clipAdder = new ClipViewAdder(context, mLin, this.width, this.height);
				clipAdder.addToContainer();
				break;
		}
	}


}
