/*
 * A circular variant of the numbered progress bar that reuses the parent's colours and paint and
 * forces a square measured size. It draws an unreached ring, a reached arc proportional to
 * progress and the percentage in the centre. The radius starts from an attribute or 30 dp, but
 * every onMeasure recomputes it to fit the granted size.
 */
package com.fentadex.sdk.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.fentadex.sdk.activity.R;

public class RoundProgressBarWidthNumber extends HorizontalProgressBarWithNumber {

    /**
     * radius of circle
     */
    private int radius = dipToPx(30);
    private int maxBarHeight;

    public RoundProgressBarWidthNumber(Context context) {
        this(context, null);
    }

    public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This runs after the parent has read its attributes, so the reached stroke is always 2.5
        // times the unreached one and replaces any reached height from XML; for example 4 px gives
        // 10 px.
        reachedBarHeight = (int) (unreachedBarHeight * 2.5f);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBarWidthNumber);
        radius = (int) typedArray.getDimension(R.styleable.RoundProgressBarWidthNumber_epay_radius, radius);

        typedArray.recycle();

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        maxBarHeight = Math.max(reachedBarHeight, unreachedBarHeight);

        // Example: radius 60, strokes up to 10 and no padding expect 130 px; if the parent allows
        // at most 100, the square becomes 100 and the radius (100 - 10) / 2 = 45.
        int expect = radius * 2 + maxBarHeight + getPaddingLeft() + getPaddingRight();

        int width = resolveSize(expect, widthMeasureSpec);
        int height = resolveSize(expect, heightMeasureSpec);
        int realWidth = Math.min(width, height);
        radius = (realWidth - getPaddingLeft() - getPaddingRight() - maxBarHeight) / 2;

        setMeasuredDimension(realWidth, realWidth);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        String text = getProgress() + "%";
        float textWidth = paint.measureText(text);
        float textHeight = (paint.descent() + paint.ascent()) / 2;
        canvas.save();

        // Shifting by half the thickest stroke keeps the ring's outer edge inside the view.
        canvas.translate(getPaddingLeft() + maxBarHeight / 2, getPaddingTop() + maxBarHeight / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(unreachedColor);
        paint.setStrokeWidth(unreachedBarHeight);
        canvas.drawCircle(radius, radius, radius, paint);

        paint.setColor(reachedColor);
        paint.setStrokeWidth(reachedBarHeight);

        // The arc starts at 0 degrees, the right-hand side, and sweeps clockwise; progress equal
        // to max gives a full 360.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), 0, sweepAngle, false, paint);

        // The text is drawn filled, in the paint's current colour (reachedColor), and centred on
        // the middle of the circle.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, radius - textWidth / 2, radius - textHeight, paint);
        canvas.restore();
    }
}
