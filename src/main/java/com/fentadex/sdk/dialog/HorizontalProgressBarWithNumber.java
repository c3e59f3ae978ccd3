/*
 * A horizontal progress bar that draws its own track and the current progress as an "N%" label
 * riding at the end of the filled part. Defaults for colours, sizes and the label offset come from
 * field initializers, and XML attributes may override them in readAttributes. onMeasure takes the
 * width from the parent and stores the padded contentWidth. onDraw then uses that width to place
 * the reached line, the label and the unreached line, all drawn with one shared Paint.
 */
package com.fentadex.sdk.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.fentadex.sdk.activity.R;

public class HorizontalProgressBarWithNumber extends ProgressBar {

    protected Paint paint = new Paint();

    protected int textColor = 0xFFfc00d1;

    /**
     * Field initializers run after the ProgressBar constructor, so getResources is already usable
     * for these dip and sp conversions.
     */
    protected int textSize = spToPx(10);
    /**
     * text offset
     */
    protected int textOffset = dipToPx(10);

    /**
     * height of reached progress bar
     */
    protected int reachedBarHeight = dipToPx(2);
    /**
     * color of reached area
     */
    protected int reachedColor = 0xFFfc00d1;

    /**
     * height of unreached bar
     */
    protected int unreachedBarHeight = dipToPx(2);
    /**
     * color of unreached area
     */
    protected int unreachedColor = 0xFFd3d6da;

    protected int contentWidth;

    /**
     * Set to false by readAttributes when the text visibility attribute is non-zero; a hidden
     * label still leaves its gap in the bar.
     */
    protected boolean textVisible = true;

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);

        paint.setTextSize(textSize);
        paint.setColor(textColor);

    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec whatever its mode; contentWidth must be recomputed here
        // because onDraw reads it instead of the live width.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureHeight(heightMeasureSpec));
        contentWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result = size;

        // With an exact spec the given size wins; otherwise the height is the padding plus the
        // tallest of the two bars and the text, clamped to the limit under AT_MOST.
        if (mode != MeasureSpec.EXACTLY) {
            float textHeight = (paint.descent() - paint.ascent());
            result = (int) (getPaddingTop() + getPaddingBottom() + Math.max(Math.max(reachedBarHeight, unreachedBarHeight), Math.abs(textHeight)));

            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);

        textColor = typedArray.getColor(R.styleable.HorizontalProgressBarWithNumber_epay_progress_text_color, textColor);
        textSize = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_epay_progress_text_size, textSize);

        reachedColor = typedArray.getColor(R.styleable.HorizontalProgressBarWithNumber_epay_progress_reached_color, textColor);
        unreachedColor = typedArray.getColor(R.styleable.HorizontalProgressBarWithNumber_epay_progress_unreached_color, unreachedColor);

        reachedBarHeight = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_epay_progress_reached_bar_height, reachedBarHeight);
        unreachedBarHeight = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_epay_progress_unreached_bar_height, unreachedBarHeight);

        textOffset = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_epay_progress_text_offset, textOffset);

        // Zero, the default, keeps the label visible; any other value hides it.
        int textVisible = typedArray.getInt(R.styleable.HorizontalProgressBarWithNumber_epay_progress_text_visibility, 0);
        if (textVisible != 0) {
            this.textVisible = false;
        }

        // The TypedArray is recycled once all values are read and must not be used after this.
        typedArray.recycle();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // The origin moves to the left padding and the vertical centre, so every line is drawn at
        // y = 0.
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        boolean noNeedBg = false;
        // Worked example: contentWidth 500, progress 50 of 100, text width 30 and textOffset 10
        // give progressPosX 250, a reached line from 0 to 245, the label at 250 and an unreached
        // line from 285 to 500.
        float ratio = getProgress() * 1.0f / getMax();
        float progressPosX = (int) (contentWidth * ratio);
        String text = getProgress() + "%";
        float textWidth = paint.measureText(text);
        // Half of descent plus ascent is negative for usual fonts, so using its negation as the
        // baseline centres the glyphs on the line.
        float textHeight = (paint.descent() + paint.ascent()) / 2;
        // Near the end the label is pinned to the right edge and no unreached line is drawn, since
        // no room is left for it.
        if (progressPosX + textWidth > contentWidth) {
            progressPosX = contentWidth - textWidth;
            noNeedBg = true;
        }

        /**
         * draw reached bar
         */
        float endX = progressPosX - textOffset / 2;
        // At low progress endX is zero or negative, and the reached line is skipped.
        if (endX > 0) {
            paint.setColor(reachedColor);
            paint.setStrokeWidth(reachedBarHeight);
            canvas.drawLine(0, 0, endX, 0, paint);
        }

        /**
         * draw text
         */
        if (textVisible) {
            // The colour and stroke width are set before each draw because the single paint is
            // reused for all three parts.
            paint.setColor(textColor);
            canvas.drawText(text, progressPosX, -textHeight, paint);
        }


        /**
         * draw unreached bar
         */
        if (!noNeedBg) {
            float start = progressPosX + textOffset / 2 + textWidth;
            paint.setColor(unreachedColor);
            paint.setStrokeWidth(unreachedBarHeight);
            canvas.drawLine(start, 0, contentWidth, 0, paint);
        }

        canvas.restore();
    }

    /**
     * Both converters truncate to int, so fractional pixels are dropped.
     */
    protected int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    protected int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
