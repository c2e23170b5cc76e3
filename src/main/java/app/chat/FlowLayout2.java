/*
 * Lays out child views in rows that wrap when the next child would pass the available width, and
 * places them right to left starting at the right padding. onMeasure measures each visible child
 * at wrap_content, adds up the row offsets and stores the tallest child height in rowHeight.
 * onLayout then steps down by that one value for each wrapped row, so it depends on onMeasure
 * having run first. The width and height in each child's LayoutParams are read as horizontal and
 * vertical spacing, not as a size.
 */
package app.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout2 extends ViewGroup {
    /**
     * Set by onMeasure to the largest child height plus vertical spacing over all visible
     * children; onLayout uses it as the height of every row.
     */
    private int rowHeight; // height of each row

    public FlowLayout2(Context context) {
        super(context);
    }

    public FlowLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int count = getChildCount();
        int lineHeight = 0;

        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        int firstLineHeight = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = child.getLayoutParams();
                // Children are measured as wrap_content against the parent spec, whatever their
                // own params say.
                child.measure(getChildMeasureSpec(widthMeasureSpec, 0, LayoutParams.WRAP_CONTENT),
                        getChildMeasureSpec(heightMeasureSpec, 0, LayoutParams.WRAP_CONTENT));

                int childw = child.getMeasuredWidth();
                // lineHeight is never reset between rows, so it ends as the maximum over all
                // children. Example: heights 40 and 60 with spacing 1 give 61.
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.height);

                // A child wraps when it would pass the full measured width; the right padding is
                // not subtracted here. The row offset added is the running maximum, and
                // firstLineHeight takes this child's height, so after the loop it holds the height
                // of the last child that started a row.
                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    ypos += lineHeight;
                    firstLineHeight = child.getMeasuredHeight();

                }
                xpos += childw + lp.width;
            }
        }
        rowHeight = lineHeight;

        // Under UNSPECIFIED the height is the top of the last row plus that row's height; under
        // AT_MOST the same sum is used only if it is below the limit; under EXACTLY the given size
        // minus vertical padding stays. Example: ypos 61 and a last wrapping child 40 high give
        // 101.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            if (firstLineHeight != 0) {
                height = ypos + firstLineHeight;
            } else {
                height = ypos + lineHeight;
            }
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (firstLineHeight != 0) {
                if (ypos + firstLineHeight < height) {
                    height = ypos + firstLineHeight;
                }
            } else {
                if (ypos + lineHeight < height) {
                    height = ypos + lineHeight;
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // width and height of the params are used as horizontal and vertical spacing
        return new LayoutParams(1, 1);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return (p instanceof LayoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int width = r - l;
        // Rows fill from the right edge leftward. A child that no longer fits in the space still
        // left of xpos moves to a new row at the right edge, rowHeight lower.
        int xpos = width - getPaddingRight();
        int ypos = getPaddingTop();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childw = child.getMeasuredWidth();
                int childh = child.getMeasuredHeight();
                LayoutParams lp = child.getLayoutParams();

                if (xpos < childw) {
                    xpos = width - getPaddingRight();
                    ypos += rowHeight;
                }

                child.layout(xpos - childw, ypos, xpos, ypos + childh);
                // Moves left by the child width plus the horizontal spacing taken from lp.width.
                xpos -= (childw + lp.width);
            }
        }
    }
}
