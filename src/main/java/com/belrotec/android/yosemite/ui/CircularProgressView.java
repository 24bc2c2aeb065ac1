/*
 * Draws a circular progress indicator. onDraw fits a square ring into the padded area, draws a
 * full background circle, then draws an arc whose sweep is proportional to progress. Every setter
 * changes a paint or the value and calls invalidate, so the next onDraw picks up the change.
 */
package com.belrotec.android.yosemite.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with a progress arc drawn over it. Progress runs from 0 to 100 and the arc starts at the
 * top, going clockwise. Widths are in pixels, colours are colour resource ids.
 */
public class CircularProgressView extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Starts at 0, so a new view shows only the background ring.
     */
    private float progress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setColor(Color.LTGRAY);
        backPaint.setStrokeWidth(10);
        progPaint.setStyle(Paint.Style.STROKE);
        // Round caps apply to the progress arc only, giving it rounded ends.
        progPaint.setStrokeCap(Paint.Cap.ROUND);
        progPaint.setColor(Color.BLUE);
        progPaint.setStrokeWidth(10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring sits inside the view, inset by half the wider stroke so it is never clipped.
        float inset = Math.max(backPaint.getStrokeWidth(), progPaint.getStrokeWidth()) / 2;
        // For example, a 200x100 view with no padding and 10px strokes gives size 100, left 50,
        // top 0 and inset 5, so the rect is (55, 5, 145, 95).
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        rect.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(rect, 0, 360, false, backPaint);
        // Angle 0 points right, so -90 starts at the top; progress 25 sweeps 90 degrees, ending at
        // the right-hand point.
        canvas.drawArc(rect, -90, 360 * progress / 100, false, progPaint);
    }

    public void setBackWidth(float width) {
        backPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setProgWidth(float width) {
        progPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Takes a colour resource id and resolves it here; a raw ARGB value would be looked up as an
     * id.
     */
    public void setBackColor(@ColorRes int color) {
        backPaint.setColor(ContextCompat.getColor(getContext(), color));
        invalidate();
    }

    public void setProgColor(@ColorRes int color) {
        progPaint.setColor(ContextCompat.getColor(getContext(), color));
        invalidate();
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(float progress) {
        // For example, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }
}
