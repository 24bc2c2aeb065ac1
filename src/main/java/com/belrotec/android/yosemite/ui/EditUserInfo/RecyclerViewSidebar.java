/*
 * Keeps the index strings, the selected row and a linked RecyclerView. onDraw lays the strings out
 * in equal rows over the padded height and highlights the selected one. onTouchEvent maps a
 * touch's Y to a row, marks that row selected and, when the adapter is a SectionIndexer, scrolls
 * to that section's first position. setRecyclerView must be called before touches can scroll
 * anything.
 */
package com.belrotec.android.yosemite.ui.EditUserInfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;

/**
 * A vertical index bar beside a RecyclerView. Each index string takes an equal row; touching a
 * row scrolls the RecyclerView to that index's section, found through the adapter's
 * SectionIndexer (section i is the i-th index). The selected index is 1-based: 1 is the first
 * index, and 0 selects none.
 */
public class RecyclerViewSidebar extends View {

    private static final int TEXT_COLOR = Color.GRAY;
    private static final int SELECTED_TEXT_COLOR = Color.rgb(0xFF, 0x98, 0x00);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    /**
     * Never null, because setIndexes turns null into an empty array, so drawing and touch handling
     * need no null checks.
     */
    private String[] indexes = new String[0];
    private int selectedIndex;

    public RecyclerViewSidebar(Context context) {
        this(context, null);
    }

    public RecyclerViewSidebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewSidebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setIndexes(String[] indexes) {
        this.indexes = indexes == null ? new String[0] : indexes;
        // The old selection may point past the new list, so it is reset to none.
        selectedIndex = 0;
        invalidate();
    }

    public void setSelectedIndex(int selectedIndex) {
        if (this.selectedIndex != selectedIndex) {
            this.selectedIndex = selectedIndex;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexes.length == 0) return;
        // For example, height 520 with 10px top and bottom padding and 26 indexes gives 500 / 26 ≈
        // 19.2px per row, and a text size of min(15.4px, 14dp).
        float rowHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / indexes.length;
        // Rows never get text taller than 14dp, however long the bar is.
        paint.setTextSize(Math.min(rowHeight * 0.8f, 14 * getResources().getDisplayMetrics().density));
        float x = getWidth() / 2f;
        for (int i = 0; i < indexes.length; i++) {
            // A null entry keeps its row but draws nothing.
            if (indexes[i] == null) continue;
            paint.setColor(i + 1 == selectedIndex ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            paint.setFakeBoldText(i + 1 == selectedIndex);
            float centerY = getPaddingTop() + rowHeight * i + rowHeight / 2;
            // ascent is negative and descent positive, so subtracting half their sum moves the
            // baseline down until the glyphs centre on centerY.
            canvas.drawText(indexes[i], x, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexes.length == 0) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float rowHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / indexes.length;
                // For example, touch Y 100 with top padding 10 and row height 19.2 gives 90 / 19.2
                // ≈ 4.7, cast to row 4, so the selected index is 5. Touches above or below the bar
                // are clamped to the first or last row.
                int row = (int) ((event.getY() - getPaddingTop()) / rowHeight);
                row = Math.max(0, Math.min(indexes.length - 1, row));
                // A move within the same row does nothing, but a fresh down always scrolls again,
                // even on the row already selected.
                if (row + 1 != selectedIndex || event.getAction() == MotionEvent.ACTION_DOWN) {
                    setSelectedIndex(row + 1);
                    scrollToSection(row);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // performClick on release runs any click listener and sends the accessibility
                // click event.
                performClick();
                return true;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void scrollToSection(int section) {
        // instanceof is false for a null adapter, so no adapter, an adapter that is not a
        // SectionIndexer or an empty one all leave the list where it is.
        if (recyclerView == null || !(recyclerView.getAdapter() instanceof SectionIndexer)
                || recyclerView.getAdapter().getItemCount() == 0) {
            return;
        }
        SectionIndexer indexer = (SectionIndexer) recyclerView.getAdapter();
        // getSections builds the section positions that getPositionForSection reads.
        indexer.getSections();
        int position = indexer.getPositionForSection(section);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Offset 0 puts the section's first item at the top; other layout managers only scroll it
        // into view.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }
}
