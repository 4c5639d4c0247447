package org.obratix.commonutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Result bar: fills the given fraction of its width, from the left, with a solid colour.
 */
public class HorizontalBar extends View {

	private final Paint paint = new Paint();
	private float barWidth;

	public HorizontalBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF2E6DB4);
	}

	/** Sets the filled fraction, 0 (empty) to 1 (full width). */
	public void setBarWidth(float barWidth) {
		this.barWidth = barWidth;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getWidth() * barWidth, getHeight(), paint);
	}
}
