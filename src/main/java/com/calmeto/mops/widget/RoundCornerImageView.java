/*
 * Clips the image to a rectangle whose top corners are rounded with radius 14 and whose bottom
 * corners stay square.
 */
package com.calmeto.mops.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {
	
	//可对每个角分别设置半径,从左上角写起
	private float[] cornerRadii = {14,14,14,14,0,0,0,0};

	public RoundCornerImageView(Context context) {
		super(context);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path path = new Path();
		int w = this.getWidth();  
  
        int h = this.getHeight();
        
		// Radii come in x,y pairs clockwise from the top left, so the first four values round the
		// top-left and top-right corners.
		path.addRoundRect(new RectF(0, 0, w, h), cornerRadii, Path.Direction.CW);  
		canvas.clipPath(path);
		super.onDraw(canvas);
	}

	@Override
	public void setLayerType(int layerType, Paint paint) {
		// Any requested layer type is replaced by software rendering, which clipPath with a path
		// requires on older hardware-accelerated canvases.
		super.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
	}
}
