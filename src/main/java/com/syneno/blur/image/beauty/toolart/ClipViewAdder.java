/*
 * Builds one rectangular cell of width by height and adds it to a RelativeLayout. Each corner is
 * recorded twice: as a Path segment used for canvas clipping, and as a point that PointPath later
 * turns into a Polygon for touch hit-testing. The two lists must therefore describe the same
 * corners.
 */
package com.syneno.blur.image.beauty.toolart;

import android.content.Context;
import android.graphics.Point;
import android.widget.RelativeLayout;

public class ClipViewAdder {

	private Context context;
	private RelativeLayout container;
	private int width, height;
	
	public ClipViewAdder(Context context, RelativeLayout container, int width, int height) {
		this.context = context;
		this.container = container;
		this.width = width;
		this.height = height;
	}
	
	
	public void addToContainer() {
		
		PointPath square = new PointPath();

		//left top
		square.moveTo(0, 0);
		square.addPoint(new Point(0, 0));
		
		//right top
		square.lineTo(width, 0);
		square.addPoint(new Point(width, 0));

		//right bottom
		square.lineTo(width, height);
		square.addPoint(new Point(width, height));

		//left bottom
		square.lineTo(0, height);
		square.addPoint(new Point(0, height));

		
		square.close();
		
		// Image id 0 makes the view look up the registry item with id 0 for its starting image.
		MakeImageView photoView = new MakeImageView(context, square, width, height, 0, 0, 0);
		RelativeLayout.LayoutParams clipViewParams = new RelativeLayout.LayoutParams(width, height);
		container.addView(photoView, clipViewParams);
		
		BitmapUtils.getInstance().setContainer(container);
	}
}
