/*
 * A moving wallpaper sprite: each Item holds a bitmap, a position, a speed and a State. Calls to
 * update move it per tick in one of three modes: static items stay put, bubbles rise and sway in
 * x, and fish move along x and sway in y. Each sway pauses for a straight run at each edge. draw
 * shows an ALIVE item at its position and grows a DYING one. Once setDyingState is called, later
 * updates turn it DEAD after TIMER_DYING_STATE of elapsed time, so callers keep updating until
 * isAlive is false.
 */
package com.valtevio.lwps.sunrise;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class Item
{
    /**
     * Accumulated elapsedTime, in the units update receives, that a DYING item spends before
     * becoming DEAD.
     */
    private static final long TIMER_DYING_STATE = 100;
    /**
     * Extra scale reached at the end of dying, so draw grows the image from 1x to 1.5x.
     */
    private static final float GROW_TO = 0.5f;
    /**
     * Number of updates a fish (STRAIGHT_LIMIT) or a bubble (BUBBLE_STRAIGHT_LIMIT) spends moving
     * by its speed at a sway edge before reversing.
     */
    public static final int STRAIGHT_LIMIT = 25,BUBBLE_STRAIGHT_LIMIT = 5;
    private long mElapsedTimeInDyingState = 0;
    private Bitmap image;
    /**
     * fishCenter and bubbleCenter keep the starting y and x that the sway bounds are measured
     * from.
     */
    private float x, y, fishCenter, bubbleCenter;
    private boolean isTouched,isUp,isLeft,isStraight, isUpStraight, isBubble,isStatic;
    private State state;
    PointF size;
    private int streakCounter = 0,straightCntr,straightUpCntr,fishDrift,bubbleDrift;
    private PointF speed;
    private Paint paint;
    private String imageId;
    
    
	public boolean isStatic() {
		return isStatic;
	}

	public void setStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}

	public boolean isBubble() {
		return isBubble;
	}

	public void setBubble(boolean isBubble) {
		this.isBubble = isBubble;
	}

	public boolean isTouched() {
		return isTouched;
	}

	public void setTouched(boolean isTouched) {
		this.isTouched = isTouched;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public Item(PointF position, PointF speed, Bitmap image, boolean isBubble, boolean isStatic)
    {
		this.x = position.x;
		this.y = position.y;
		this.fishCenter = position.y;
		this.bubbleCenter = position.x;
		this.isTouched = false;
		
		// Truncation gives fishDrift in 50..199 and bubbleDrift in 75..349; for example, a random
		// value of 0.5 gives 125 and 212.
		this.fishDrift = (int) (50 + (Math.random()* 150));
		this.bubbleDrift = (int) (75 + (Math.random() * 275));
		
		this.isUp = (Math.random() < 0.5) ? true : false;
		this.isLeft = (Math.random() < 0.5) ? true : false;
		
		this.isStraight = false;
		this.isUpStraight = false;
		this.isBubble = isBubble;
		this.isStatic = isStatic;
		
		this.straightCntr = 0;
		this.straightUpCntr = 0;
		
        this.speed = speed;
        
        // setImage keeps size in sync, because getWidth, getHeight and the dying rectangle read
        // it.
        size = new PointF(image.getWidth(), image.getHeight());

        this.image = image;
        
        state = State.ALIVE;
        
        // This paint is used only for the scaled dying draw, where filtering smooths the enlarged
        // bitmap.
        paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
    }

    public void draw(Canvas c)
    {
        if (state == State.ALIVE) {
			c.drawBitmap(image, x, y, null);
		} else if (state == State.DYING) {
			// Example: after 50 of 100 time units, the ratio is 1 + 0.5 * 0.5 = 1.25.
			RectF r = getScaledRect(1 + (GROW_TO * (mElapsedTimeInDyingState / (float) TIMER_DYING_STATE)));
			c.drawBitmap(image, null, r, paint);
		}
    }
    
    public Bitmap getBitmap()
    {
        return image;
    }
    
    public float getHeight()
    {
        return size.y;
    }
    
    /**
     * Returns a new PointF, so changing it does not move the item.
     */
    public PointF getPos()
    {
        return new PointF(x, y);
    }
    
    public State getState()
    {
        return state;
    }

    public int getStreak()
    {
        return streakCounter;
    }

    public float getWidth()
    {
        return size.x;
    }

    public boolean isAlive()
    {
        return (state != State.DEAD);
    }

    public boolean isRunning()
    {
        return state == State.RUNNING;
    }

    public void setAliveState()
    {
        state = State.ALIVE;
    }
    
    public void setRunningState()
    {
        state = State.RUNNING;
    }
    
    public void setDyingState(int streak)
    {
        state = State.DYING;
        streakCounter = streak;
    }
    
    public void setImage(Bitmap newImage) {
        image = newImage;
        size.x = newImage.getWidth();
        size.y = newImage.getHeight();
    }
    
    public void setPosition(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public void setPosition(PointF point)
    {
        this.x = point.x;
        this.y = point.y;
    }

    public void setSpeed(PointF speed)
    {
        this.speed = speed;
    }

    /*
     * Bubbles rise and sway sideways around their start x,
     * fish swim sideways and sway up and down around their start y.
     */
    public void update(long elapsedTime)
    {
    	// Static items skip movement, but a DYING static item still counts down below.
    	if(isStatic) {
    		this.x = x;
    		this.y =  y;
    	} else if(isBubble) {
    		this.y += this.speed.y;
    		// At a sway edge, the bubble moves by speed.x for BUBBLE_STRAIGHT_LIMIT ticks, then
    		// flips isLeft to sway back.
    		if(isUpStraight) {
				this.x += this.speed.x;
				this.straightUpCntr += 1;
				if(straightUpCntr == BUBBLE_STRAIGHT_LIMIT) {
	    			straightUpCntr = 0;
	    			isUpStraight = false;
	    			if(isLeft){
	    				isLeft = false;
	    			} else {
	    				isLeft = true;
	    			}
	    		}
			} else if(isLeft) {
				// x steps 1 per tick, and only reaching exactly bubbleCenter - bubbleDrift starts
				// the straight run; for example, center 100 and drift 80 reaches 20 after 80
				// ticks.
				if(this.x > this.bubbleCenter - this.bubbleDrift) {
					this.x -= 1;
					if(this.x == this.bubbleCenter - this.bubbleDrift)
						isUpStraight = true;
				}
			} else {
				if(this.x < this.bubbleCenter + this.bubbleDrift) {
					this.x += 1;
					if(this.x == this.bubbleCenter + this.bubbleDrift)
						isUpStraight = true;
				}
			}
    	} else {
    		this.x += this.speed.x;
    		// At a sway edge, y moves by speed.y for STRAIGHT_LIMIT ticks, then isUp flips.
    		if(isStraight) {
    			this.y += this.speed.y;
    			this.straightCntr += 1;
    			if(straightCntr == STRAIGHT_LIMIT) {
	    			straightCntr = 0;
	    			isStraight = false;
	    			if(isUp){
	    				isUp = false;
	    			} else {
	    				isUp = true;
	    			}
	    		}
    		} else if(isUp) {
    			// y moves 1 per tick toward fishCenter - fishDrift, and landing on it exactly
    			// starts the straight run.
    			if(this.y > this.fishCenter - this.fishDrift) {
    				this.y -= 1;
	    			if(this.y == this.fishCenter - this.fishDrift)
	    				isStraight = true;
    			}
    		} else {
    			if(this.y < this.fishCenter + this.fishDrift){
	    			this.y += 1;
	    			if(this.y == this.fishCenter + this.fishDrift)
	    				isStraight = true;
    			}
    		}
    	}

        // Time accumulates only while DYING. The reset to 0 lets an item reused with setAliveState
        // die on the full timer again.
        if(state == State.DYING) {
			mElapsedTimeInDyingState += elapsedTime;
		}
    	    	
		if (mElapsedTimeInDyingState >= TIMER_DYING_STATE)
		{
			state = State.DEAD;
			mElapsedTimeInDyingState = 0;
		}
    }   
    
    /**
     * Shifts x by a fraction of the item width before the normal update; for example, width 40 and
     * ratio 0.25 add 10.
     */
    public void update(long elapsedTime, float xOffsetRatio)
    {
    	x += size.x * xOffsetRatio;
		
    	update(elapsedTime);
    }
    
    /**
     * Scales about the item's center: with ratio 1.5 and width 40, dx is 10, so the rectangle
     * spans x - 10 to x + 50.
     */
    private RectF getScaledRect(float ratio) {
		float dx = size.x / 2F * (ratio - 1F);
		float dy = size.y / 2F * (ratio - 1F);
		return new RectF(x - dx, y - dy, x - dx + size.x * ratio, y - dy + size.y * ratio);
	}
}
