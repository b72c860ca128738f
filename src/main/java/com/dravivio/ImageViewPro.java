/*
 * Image view that draws a fixed-size window of a larger bitmap and lets the user drag that window
 * around. onTouchEvent records finger movement as a pending offset and calls invalidate. onDraw
 * then applies the offset, clamps the window to the bitmap's edges and copies that region into the
 * display rectangle. Init swaps in a new bitmap and size and resets the window to the top-left
 * corner; until it is called, a placeholder drawable is shown at 200 by 200.
 */
package com.dravivio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageViewPro extends ImageView
{

	/**
	 * Each instance has its own, set by its constructor and each Init call.
	 */
	private Rect displayRect = null;
	
	/**
	 * Size of the visible window in pixels; the constructor replaces these defaults with 200, and
	 * Init sets them again.
	 */
	public int displayWidth=100, displayHeight=100;
	
    /**
     * Source region in the bitmap, recomputed in each onDraw from scrollRectX and scrollRectY.
     */
    private Rect scrollRect = null;
    private int scrollRectX = 0;
    private int scrollRectY = 0;
    
    /**
     * Drag offset since the last frame, set by move events and zeroed after drawing.
     */
    private float scrollByX = 0;
    private float scrollByY = 0;

    /**
     * Last raw touch point, so each move gives only the change since the previous event.
     */
    private float startX = 0;
    private float startY = 0;

    public Bitmap bmLargeImage;

	public ImageViewPro(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		this.displayHeight=200;
		this.displayWidth=200;
		displayRect =new Rect(0,0,displayWidth,displayHeight);
        scrollRect = new Rect(0,0,displayWidth,displayHeight);
        this.bmLargeImage=BitmapFactory.decodeResource(getResources(), R.drawable.cargando);
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
	    super.onWindowFocusChanged(hasFocus);

	}
	
	
	public void Init(int displayWidth,int displayHeight,Bitmap bm)
	{
		this.displayHeight=displayHeight;
		this.displayWidth=displayWidth;
		displayRect =new Rect(0,0,displayWidth,displayHeight);
        scrollRect = new Rect(0,0,displayWidth,displayHeight);
        this.scrollRectX=0;
        this.scrollRectY=0;
        bmLargeImage = bm;
        bmLargeImage.prepareToDraw();
        invalidate();
	}
	

    public boolean onTouchEvent(MotionEvent event)
    {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
            break;

            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX();
                float y = event.getRawY();
                scrollByX = x - startX;
                scrollByY = y - startY;
                startX = x;
                startY = y;
                invalidate();
            break;

        }

        // Returning true claims the gesture, so move events keep arriving after the down event.
        return true;
    }


    protected void onDraw(Canvas canvas)
    {
        // Subtracting the offset makes the image follow the finger: dragging right by 30 moves the
        // window 30 pixels left.
        int newScrollRectX = scrollRectX - (int)scrollByX;
        int newScrollRectY = scrollRectY - (int)scrollByY;


        // With a bitmap 500 pixels wide and a display 200 wide, x stays between 0 and 300.
        if(newScrollRectX < 0)
            newScrollRectX = 0;
        else if(newScrollRectX > bmLargeImage.getWidth() - displayWidth)
            newScrollRectX = bmLargeImage.getWidth() - displayWidth;

        if(newScrollRectY < 0)
            newScrollRectY = 0;
        else if(newScrollRectY > bmLargeImage.getHeight() - displayHeight)
            newScrollRectY = bmLargeImage.getHeight() - displayHeight;


        scrollRect.set(newScrollRectX, newScrollRectY, displayWidth+newScrollRectX, displayHeight+newScrollRectY);       
        Paint paint = new Paint(); 
        canvas.drawBitmap(bmLargeImage, scrollRect, displayRect, paint);
        
        // The clamped position is kept so the next frame starts from it, and the drag delta is
        // used up, so a redraw that no drag caused leaves the window where it is.
        scrollRectX = newScrollRectX;
        scrollRectY = newScrollRectY;
        scrollByX = 0;
        scrollByY = 0;
    }

}
