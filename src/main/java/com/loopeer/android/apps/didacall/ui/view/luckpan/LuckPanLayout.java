/*
 * Draws a filled disc behind its child views, with a ring of small dots whose colours alternate
 * yellow and white, and can make that ring blink. onMeasure gives both dimensions the smaller
 * side. dispatchDraw paints the disc and dots before the children. startFlashing flips the shared
 * flashOn flag on a repeating timer, so each redraw swaps which dots are yellow.
 */
package com.loopeer.android.apps.didacall.ui.view.luckpan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.laputapp.utilities.DisplayUtils;

public class LuckPanLayout extends FrameLayout {
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint yellowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Colour of the first dot on the next draw. drawDots alternates from it, so flipping it swaps
     * every dot's colour.
     */
    private boolean flashOn = false;
    private int radius;
    private int centerX;
    private int centerY;
    /**
     * Milliseconds between flips. The flash runnable reads it each time it reposts itself.
     */
    private int flashDelay = 500;

    public LuckPanLayout(Context context) {
        this(context, null);
    }

    public LuckPanLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckPanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint.setColor(Color.rgb(255, 92, 93));
        whitePaint.setColor(Color.WHITE);
        yellowPaint.setColor(Color.YELLOW);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Both specs get the smaller size and keep their own modes, so asking for 1080 by 1500
        // passes 1080 for both.
        int size = Math.min(widthSize, heightSize);
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, widthMode),
                MeasureSpec.makeMeasureSpec(size, heightMode));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int horizontalPadding = paddingLeft + paddingRight;
        int verticalPadding = paddingTop + paddingBottom;
        int availableWidth = getWidth() - horizontalPadding;
        int availableHeight = getHeight() - verticalPadding;
        int sizeToUse = Math.min(availableWidth, availableHeight);
        // The radius comes from the padded area, but the centre is the middle of the full view.
        radius = sizeToUse / 2;
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        drawDots(flashOn, canvas);
        // Drawing before super puts the disc and dots underneath the children.
        super.dispatchDraw(canvas);
    }

    private void drawDots(boolean fill, Canvas canvas) {
        // Dots sit 15dp inside the edge of the disc.
        int space = radius - DisplayUtils.dpToPx(15, getContext());
        // Steps of 20 degrees from 0 to 360 inclusive give 19 dots. The last one lands on the
        // first, and after 18 flips it has the same colour.
        for (int i = 0; i <= 360; i += 20) {
            double radians = toRadians(i);
            // Sine for x and cosine for y put 0 degrees straight below the centre, since canvas y
            // grows downward.
            int x = (int) (space * Math.sin(radians)) + centerX;
            int y = (int) (space * Math.cos(radians)) + centerY;
            if (fill) {
                canvas.drawCircle(x, y, DisplayUtils.dpToPx(4, getContext()), yellowPaint);
            } else {
                canvas.drawCircle(x, y, DisplayUtils.dpToPx(4, getContext()), whitePaint);
            }
            fill = !fill;
        }
    }

    public void startFlashing() {
        // The runnable reposts itself after each flip, so one call keeps the flag toggling, and
        // each further call adds another loop flipping the same flag.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                flashOn = !flashOn;
                invalidate();
                postDelayed(this, flashDelay);
            }
        }, flashDelay);
    }

    private double toRadians(double deg) {
        // Same result as Math.toRadians, so 90 gives pi/2.
        return Math.PI * deg / 180.0;
    }

    public void setDelayTime(int delayTime){
        this.flashDelay = delayTime;
    }
}
