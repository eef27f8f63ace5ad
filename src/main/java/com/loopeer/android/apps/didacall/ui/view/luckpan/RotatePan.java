/*
 * Shows a wheel of pie slices with text labels and spins it by rotating the whole view. setAdapter
 * fixes the slice count, labels and angles, onMeasure sets the radius and drawing bounds, and
 * onDraw paints the slices in one fixed pose. startSpin runs an endless linear animation.
 * spinToIndex, called while that runs, replaces it with a decelerating one that stops on a whole
 * number of slices, then reports the slice at the top. Both animations feed currentAngle through
 * the two listener classes, and that angle minus startAngle becomes the view rotation.
 */
package com.loopeer.android.apps.didacall.ui.view.luckpan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.laputapp.utilities.DisplayUtils;

public class RotatePan extends View {

    private static final long SPIN_DURATION = 500;

    public interface OnAnimationEndListener {
        /**
         * 转盘停止时触发的回调
         *
         * @param selectedIndex 最终指向的标签下标
         */
        void onIndexSelected(int selectedIndex);
    }

    private Paint lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint darkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private OnAnimationEndListener endListener;

    private boolean hasData;
    private int sliceCount;
    /**
     * Degrees per slice. It stays 0 until an adapter is set, and spinToIndex checks for that.
     */
    private float sweepAngle;
    private int radius;
    /**
     * Also the resting value of currentAngle, so the rotation is 0 when currentAngle equals it.
     */
    private float startAngle;
    /**
     * Animated angle, kept within one turn either way by the update methods. Spin targets and the
     * selected index are computed from it.
     */
    private float currentAngle;
    private RectF bounds;
    private String[] labels;
    private PanAdapter adapter;
    private static final int MAX_TEXT_LINES = 3;

    public RotatePan(Context context) {
        this(context, null);
    }

    public RotatePan(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotatePan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lightPaint.setColor(Color.parseColor("#FF8584"));
        darkPaint.setColor(Color.parseColor("#FE6869"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DisplayUtils.dpToPx(12, context));
        bounds = new RectF();
    }

    /**
     * A null or empty adapter is ignored and leaves the earlier slices as they were.
     */
    public void setAdapter(PanAdapter adapter) {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (count == 0) {
            return;
        }
        this.sliceCount = count;
        this.adapter = adapter;
        this.labels = this.adapter.getLabels();
        this.sweepAngle = 360f / sliceCount;
        // Centres slice 0 straight up. Six slices give a sweep of 60 and a start of -120, so slice
        // 0 spans -120 to -60.
        this.startAngle = -90 - sweepAngle / 2;
        this.currentAngle = startAngle;
        // onDraw draws nothing until this is set.
        hasData = true;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredWidth = DisplayUtils.dpToPx(300, getContext());
        int desiredHeight = DisplayUtils.dpToPx(300, getContext());
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only AT_MOST falls back to 300dp, within its limit. Other modes keep the size set by
        // super.onMeasure.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(Math.min(desiredWidth, widthSize), Math.min(desiredHeight, heightSize));
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(Math.min(desiredWidth, widthSize), heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, Math.min(desiredHeight, heightSize));
        }
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int availableWidth = getMeasuredWidth() - horizontalPadding;
        int availableHeight = getMeasuredHeight() - verticalPadding;

        int sizeToUse = Math.min(availableWidth, availableHeight);
        // bounds covers the whole padded area, and radius is half its smaller side.
        radius = sizeToUse / 2;
        bounds.left = getPaddingLeft();
        bounds.top = getPaddingTop();
        bounds.right = availableWidth + getPaddingLeft();
        bounds.bottom = availableHeight + getPaddingTop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData) {
            return;
        }
        // Slices are drawn from startAngle on every frame. The spin comes only from setRotation.
        float sliceStartAngle = startAngle;
        for (int i = 0; i < sliceCount; i++) {
            if (i % 2 == 0) {
                canvas.drawArc(bounds, sliceStartAngle, sweepAngle, true, lightPaint);
            } else {
                canvas.drawArc(bounds, sliceStartAngle, sweepAngle, true, darkPaint);
            }
            // labels needs at least getCount entries, since each slice reads labels[i].
            drawLabel(sliceStartAngle, labels[i], radius * 2, textPaint, canvas);
            sliceStartAngle += sweepAngle;
        }
    }

    private float[] pointOnCircle(float angle) {
        // Half the measured width serves as the centre on both axes.
        float x = (float) (getMeasuredWidth() / 2 + radius * Math.cos(angle * Math.PI / 180));
        float y = (float) (getMeasuredWidth() / 2 + radius * Math.sin(angle * Math.PI / 180));
        return new float[]{x, y};
    }

    private void drawLabel(float startAngle, String label, int diameter, Paint paint, Canvas canvas) {
        Rect textBounds = new Rect();
        this.textPaint.getTextBounds(label, 0, label.length(), textBounds);
        Path drawPath = new Path();
        // The baseline is the chord from the slice's start point to its end point, so text runs
        // clockwise across the slice.
        float[] chordStart = pointOnCircle(startAngle);
        float[] chordEnd = pointOnCircle(startAngle + sweepAngle);
        drawPath.moveTo(chordStart[0], chordStart[1]);
        drawPath.lineTo(chordEnd[0], chordEnd[1]);


        //计算顶部位置，使文本围绕中心垂直放置。
        int radius = diameter / 2;
        // These locals hide the fields: radius is half of diameter and 6 is a fixed divisor. The
        // first line therefore sits radius/6 from the chord, for example 50 for a radius of 300,
        // whatever the slice count.
        int sliceCount = 6;
        float verticalOffset = radius / sliceCount;

        char[] chars = label.toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        // Every 4 characters the pending line is drawn, and the next line moves by the whole
        // label's text height plus 4px. A 9-character label gives lines of 4, 4 and 1.
        for (int i = 0; i < chars.length; i++) {
            if (i != 0 && i % 4 == 0) {
                drawTextLine(diameter, paint, canvas, drawPath, verticalOffset, stringBuilder);
                stringBuilder.setLength(0);
                verticalOffset += (textBounds.height() + 4);
            }
            stringBuilder.append(chars[i]);
        }

        // Draws the last partial line. An empty label draws nothing.
        if (stringBuilder.length() != 0){
            drawTextLine(diameter, paint, canvas, drawPath, verticalOffset, stringBuilder);
        }
    }

    private void drawTextLine(int diameter, Paint paint, Canvas canvas, Path drawPath, float verticalOffset, StringBuilder stringBuilder) {
        float textwidth = paint.measureText(stringBuilder.toString());
        //水平居中 on the chord: chord length = 2r * sin(angle/2) = diameter * sin(π/sliceCount)
        float hOffset = (float) (diameter * Math.sin(Math.PI / sliceCount) / 2 - textwidth / 2);
        canvas.drawTextOnPath(stringBuilder.toString(), drawPath, hOffset,
                verticalOffset, paint);
    }

    /**
     * 旋转转盘到指定位置
     *
     * @param selectedIndex 目标下标
     */
    public void spinToIndex(int selectedIndex) {
        // Acts only while an animation runs and an adapter is set, so startSpin must be called
        // first.
        if (animator == null || !animator.isRunning() || sweepAngle == 0) {
            return;
        }
        float moveAngle = 0;
        // A negative index picks a random turn of 0 to 359 degrees.
        if (selectedIndex < 0) {
            //随机指向
            moveAngle = (int) (Math.random() * 360);
        } else {
            //假设起始位置为-90，从右上方开始
            int currentIndex = getCurrentIndex();
            // Turning clockwise by one slice lowers the index by one, wrapping around. With 6
            // slices of 60, current 1 and target 3, the turn is 360 - 2*60 = 240, passing slices
            // 0, 5 and 4 to reach 3. Equal indexes add nothing.
            if (selectedIndex > currentIndex) {
                moveAngle = 360 - (selectedIndex - currentIndex) * sweepAngle;
            } else if (selectedIndex < currentIndex) {
                moveAngle = (currentIndex - selectedIndex) * sweepAngle;
            }
        }
        //至少旋转3圈
        moveAngle += 360 * 3;
        //需要找到四舍五入后掉落进选项index中的角度
        float targetAngle = moveAngle + currentAngle;
        // Snaps the stop to a whole number of slices from startAngle. With start -120, sweep 60,
        // current -100 and a move of 1320, the target is 1220. Then 1340 % 360 is 260 and % 60 is
        // 20, which rounds to 0, so the target becomes 1200.
        float remainder = (targetAngle - startAngle) % 360 % sweepAngle;
        int extra = Math.round(remainder / sweepAngle); //四舍五入后,>0 表示会掉入下一格;==0 表示停留在原格子中
        if (extra == 1) {
            //假设下一格是+ sweepAngle
            targetAngle += sweepAngle - remainder;
        } else {
            targetAngle -= remainder;
        }
        // Duration grows with the distance turned. 1200 degrees takes 1200/360*500, about 1666ms.
        animateTo((long) ((targetAngle - currentAngle) / 360 * SPIN_DURATION), targetAngle);
    }

    /**
     * 开始旋转转盘，若需停止调用{@link #spinToIndex(int)}
     *
     * @param spinFast 是否快速旋转
     */
    public void startSpin(boolean spinFast) {
        // Cancelling a running animator also ends it, so a stopping animation cut short here still
        // calls its end listener.
        if (animator != null) {
            animator.cancel();
        }
        // Runs from the current angle one full turn ahead and restarts forever: 500ms a turn when
        // fast, 2000ms when slow.
        animator = ValueAnimator.ofFloat(currentAngle, currentAngle + 360);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(RotatePanUpdateListener.create(this));
        animator.setDuration(spinFast ? SPIN_DURATION : SPIN_DURATION * 4);
        animator.start();
    }

    final void onRotationUpdate(ValueAnimator animation) {
        currentAngle = (float) animation.getAnimatedValue();
        // Wrapping keeps the angle within one turn so later targets stay small. The offset by
        // startAngle makes the rotation 0 at rest.
        currentAngle %= 360;
        setRotation(currentAngle - startAngle);
    }

    private void animateTo(long duration, float degree) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the wrapped currentAngle that spinToIndex used to compute degree, so the
        // distance matches the duration it chose.
        animator = ValueAnimator.ofFloat(currentAngle, degree);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(RotatePanSpinListener.create(this));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // This also runs when the animator is cancelled, since cancel ends it too.
                if (endListener != null) {
                    endListener.onIndexSelected(getCurrentIndex());
                }
            }
        });
        animator.start();
    }

    void onSpinUpdate(ValueAnimator animation) {
        // Same conversion as onRotationUpdate, used by the stopping animation.
        currentAngle = (float) animation.getAnimatedValue();
        currentAngle %= 360;
        setRotation(currentAngle - startAngle);
    }

    private int getCurrentIndex() {
        // Counts whole slices turned from rest and maps them back. At 6 slices, 60 degrees gives
        // position 1, then 6 - 1 = 5, so slice 5 is at the top. Zero slices gives 6, which wraps
        // to 0.
        int position = Math.round((currentAngle - startAngle) / sweepAngle);
        position = sliceCount - (position % sliceCount);
        if (position > sliceCount - 1) {
            position = 0;
        }
        return position;
    }

    public void setAnimationEndListener(OnAnimationEndListener listener) {
        this.endListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
        // The spin is a ValueAnimator, which clearAnimation does not stop.
        if (animator != null) {
            animator.cancel();
        }
    }
}
