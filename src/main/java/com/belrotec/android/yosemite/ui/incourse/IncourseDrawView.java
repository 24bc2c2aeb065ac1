/*
 * Whiteboard view that draws remote line segments in two ways. Ordinary segments are painted at
 * once onto an off-screen bitmap sized from IncourseScreenMetrics, where they remain until clear.
 * Laser segments extend the current ColoredPath held in a list, and onDraw draws the whole list
 * over the bitmap on every frame. fadeFirstPath ends the current laser stroke and removes the
 * oldest one a second later. The single Paint takes each path's own color in onDraw and the
 * incoming line's color in drawLine.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.belrotec.android.yosemite.models.beans.DrawLineBean;
import com.belrotec.android.yosemite.utils.ScreenUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class IncourseDrawView extends View {
    /**
     * Laser strokes in arrival order; index 0 is the oldest, and it is the one fadeFirstPath
     * removes.
     */
    private List<ColoredPath> paths;
    /**
     * The stroke that incoming laser segments extend; null means the next laser segment starts a
     * new stroke.
     */
    private ColoredPath currentPath;
    /**
     * Persistent layer for non-laser segments; the canvas field writes into it.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private final Paint paint = new Paint();

    public IncourseDrawView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Ends the current stroke immediately, so later laser segments begin a new path. One second
     * later it drops whatever path is then oldest, which may be a different stroke if several are
     * queued. The size check avoids removing from a list that clear has already emptied.
     */
    public void fadeFirstPath() {
        currentPath = null;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paths.size() > 0) {
                    paths.remove(0);
                    invalidate();
                }
            }
        }, 1000);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, null);
        for (int i = 0; i < paths.size(); ++i) {
            ColoredPath cpath = paths.get(i);
            // Each path's color string is parsed again on every frame, and the paint is recoloured
            // before that path is drawn.
            paint.setColor(Color.parseColor(cpath.getColor()));
            canvas.drawPath(cpath,paint);
        }
    }

    private void init(Context context) {
        // Sized in pixels as the in-course dimensions times density, so 667 by 375 at density 2
        // gives a 1334 by 750 bitmap.
        bitmap = Bitmap.createBitmap(
                (int)(IncourseScreenMetrics.incourseWidth * ScreenUtils.getDensity()),
                (int)(IncourseScreenMetrics.incourseHeight * ScreenUtils.getDensity()),
                Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setBitmap(bitmap);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        paths = Collections.synchronizedList(new LinkedList<ColoredPath>());
    }

    /**
     * The color is fixed when a stroke starts, falling back to #00a0fc. Each segment is added as
     * its own moveTo/lineTo pair on the same path, so consecutive segments are separate subpaths
     * rather than one joined line.
     */
    public void drawLaser(DrawLineBean line) {
        if (currentPath == null) {
            currentPath = new ColoredPath();
            if (line.getColor() != null)
                currentPath.setColor(line.getColor());
            else
                currentPath.setColor("#00a0fc");
            paths.add(currentPath);
        }
        currentPath.moveTo(line.getX0(), line.getY0());
        currentPath.lineTo(line.getX1(), line.getY1());
        invalidate();
    }

    public IncourseDrawView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IncourseDrawView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void clear() {
        // Empties the laser list, ends the current laser stroke and erases the bitmap to
        // transparent.
        paths.removeAll(paths);
        currentPath = null;
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    /**
     * Sets the paint color that drawSegment uses; laser paths keep their own stored color, because
     * onDraw recolours the paint for each path.
     */
    public void drawLine(DrawLineBean line) {
        if (line.getColor() != null) {
            paint.setColor(Color.parseColor(line.getColor()));
        } else {
            paint.setColor(Color.parseColor("#00a0fc"));
        }
        if (line.isIsLaser()) {
            drawLaser(line);
        } else {
            drawSegment(new Path(), line);
        }
    }

    /**
     * Paints straight onto the bitmap, so the segment persists without being stored anywhere;
     * invalidate makes onDraw copy the updated bitmap to the screen.
     */
    public void drawSegment(Path path, DrawLineBean line) {
        path.moveTo(line.getX0(), line.getY0());
        path.lineTo(line.getX1(), line.getY1());
        canvas.drawPath(path,paint);
        invalidate();
    }
}
