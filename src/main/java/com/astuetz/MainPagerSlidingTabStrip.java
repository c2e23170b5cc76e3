package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import app.chat.MainActivity;

/**
 * The main screen's tab strip: PagerSlidingTabStrip with a count badge drawn on a tab.
 * MainActivity puts the unread chat count (MainActivity.startTab) on a tab; update() rereads that
 * count and redraws, for the receivers that change it.
 */
public class MainPagerSlidingTabStrip extends PagerSlidingTabStrip {

    private final SparseIntArray badgeCounts = new SparseIntArray();
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MainPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public MainPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        badgePaint.setColor(Color.RED);
        badgeTextPaint.setColor(Color.WHITE);
        badgeTextPaint.setTextSize(11 * density);
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows count as a badge on the tab at position; 0 or less shows none.
     */
    public void setBadgeCount(int position, int count) {
        badgeCounts.put(position, count);
        invalidate();
    }

    /**
     * Rereads the count of each badged tab from MainActivity.startTab and redraws the strip.
     */
    public void update() {
        for (int i = 0; i < badgeCounts.size(); i++)
            badgeCounts.put(badgeCounts.keyAt(i), MainActivity.startTab);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0)
            return;
        // The strip's only child is the row of tabs.
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        float density = getResources().getDisplayMetrics().density;
        float radius = 9 * density;
        for (int i = 0; i < badgeCounts.size(); i++) {
            int position = badgeCounts.keyAt(i);
            int count = badgeCounts.valueAt(i);
            if (count <= 0 || position >= tabs.getChildCount())
                continue;
            View tab = tabs.getChildAt(position);
            float cx = tabs.getLeft() + tab.getRight() - radius - 2 * density;
            float cy = tabs.getTop() + tab.getTop() + radius + 2 * density;
            canvas.drawCircle(cx, cy, radius, badgePaint);
            String text = count > 99 ? "99+" : String.valueOf(count);
            canvas.drawText(text, cx, cy - (badgeTextPaint.descent() + badgeTextPaint.ascent()) / 2, badgeTextPaint);
        }
    }
}
