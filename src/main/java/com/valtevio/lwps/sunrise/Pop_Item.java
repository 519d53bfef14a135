/*
 * A short-lived popup shown either as a bitmap or as text. Each update adds elapsed time to age,
 * fades the text paint's alpha linearly, and marks the popup DEAD once age reaches life. draw
 * offsets the start position in proportion to age/life, always rising and drifting away from the
 * CENTER side. It uses its own private State enum rather than the package one.
 */
package com.valtevio.lwps.sunrise;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

public class Pop_Item
{
	/**
	 * Items with an x greater than this drift left, and all others drift right.
	 */
	private static final int CENTER = 175;

	private enum State {
		ALIVE,
		DYING,
		DEAD
	};
	
	private State state;
	private float x, y;
	private String text, type,customName;
	private Bitmap bitmap;
	private Point itemSize;
	private Paint paint = null;
	private float textOffset;
	/**
	 * age and life use the units passed to update, and life is the divisor in both draw and
	 * update.
	 */
	private int life, age = 0;
	 
	Pop_Item(Bitmap bitmap,PointF pos, int life,String customName)
	{
		x = pos.x;
		y = pos.y;
		this.bitmap = bitmap;
		this.life = life;
		state = State.ALIVE;
		age = 0;
		itemSize = new Point(bitmap.getWidth(), bitmap.getHeight());
		type = "image";
		this.customName = customName;
		
	}

	Pop_Item(String text, PointF pos, int life, Paint paint,String customName) {
		Rect bounds = new Rect(0, 0, 0, 0);
		// Text bounds are measured once. The width is bounds.right, and the height adds the
		// absolute top and bottom, since top is above the baseline.
		paint.getTextBounds(text, 0, text.length(), bounds);

		x = pos.x;
		y = pos.y;
		this.text = text;
		this.paint = paint;
		this.life = life;
		state = State.ALIVE;
		age = 0;
		itemSize = new Point(bounds.right, Math.abs(bounds.bottom) + Math.abs(bounds.top));
		textOffset = (float) (this.paint.measureText(this.text) / 2.0);
		type = "text";
		
		this.customName = customName;
	}

	public void draw(Canvas c) {
		if (state == State.ALIVE) {
			// Items right of the center drift left, the others drift right, all rising.
			if(type.equals("text")){
				// Every occurrence of "Rose" is replaced with customName before drawing.
				text = text.replace("Rose", customName);
				if(x > CENTER)
					c.drawText(text, x - (1.3f*itemSize.x) * age / life, y - itemSize.y * age / life, paint);
				else
					c.drawText(text, x + (1.3f*itemSize.x) * age / life, y -  itemSize.y * age / life, paint);
			} else if (this.type.equals("image")) {
				if(x > CENTER)
					c.drawBitmap(this.bitmap, x - (1.3f*this.itemSize.x) * this.age/this.life, y - (1.3f*this.itemSize.y)* this.age/this.life, null);
				else
					c.drawBitmap(this.bitmap, x + (1.3f*this.itemSize.x) * this.age/this.life, y - (1.3f*this.itemSize.y)* this.age/this.life, null);
			}
		}
	}
	
	public PointF getPos() {
		return new PointF(x,y);
	}
	
	public boolean isAlive() {
		return (state != State.DEAD);
	}
	
	public void setAliveState() {
		state = State.ALIVE;
	}

	public void setDyingState() {
		state = State.DYING;
	}
	
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void update(long elapsedTime) {
		age += elapsedTime;
		if(paint != null){
			// This changes the caller's own Paint object. Example: age 300 and life 1000 give an
			// alpha of 255 * 0.7, which truncates to 178.
			paint.setAlpha((int) (255 * (1 - ((float) age / life))));
		}
		if (age >= life) {
			state = State.DEAD;
		}
	}
}
