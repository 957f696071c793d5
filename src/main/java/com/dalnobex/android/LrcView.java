/*
 * A TextView held at one text size whose drawing is shifted down by offsetY. setOffsetY repaints
 * at once, and onDraw saves and restores the canvas so the shift never outlasts one draw.
 */
package com.dalnobex.android;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the playing file's name, drawn offsetY pixels lower than a plain TextView would draw it.
 */
public class LrcView extends TextView {
	private static final float TEXT_SIZE = 20f;//唯一的字号(sp)
	private float offsetY;

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SetTextSize();
	}

	//恢复字号
	public void SetTextSize() {
		setTextSize(TEXT_SIZE);
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(0, offsetY);
		super.onDraw(canvas);
		canvas.restore();
	}
}
