/*
 * Draws a square grid of PatternCell objects and turns finger movement into an ordered path of
 * cell coordinates. In practice mode, onTouchEvent adds each cell whose centre the finger passes
 * within hitRadius, filling in skipped cells along straight lines, and on finger lift it hands the
 * live path list to the PatternListener. Otherwise the view shows the fixed pattern list,
 * highlighted by a HighlightMode. onMeasure and onSizeChanged size the view and rebuild the cells
 * through initCells, and onDraw renders cells, connecting lines and overlays in that order.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galsano.gwc.patternview.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PatternView extends View {
    public static final int ACCENT_COLOR = Color.parseColor("#468C6E");
	/**
	 * This field is static, so each new view replaces it; the activity reaches it through the view
	 * for its mismatch vibration.
	 */
	public static Vibrator vibrator;
	/**
	 * pending marks a finished path that is still on screen; the next touch-down clears it first.
	 */
	protected boolean pending, patternAvail;
	protected Set<Point> visitedCells;
	protected Paint paint;
    protected int viewSize = 100;
    protected boolean tactileFeedback;
    protected String patternString;
    protected int gridLength = 3;
    /**
     * Indexed [column][row], so a Point's xCoord picks the column and its yCoord the row.
     */
    protected PatternCell cells[][] = new PatternCell[0][0];
    protected List<Point> pattern = Collections.emptyList();
    protected HighlightMode highlightMode = new ConstantOneHighlight();
    /**
     * currentTouch holds the finger's pixel position for the live line, and touchCell holds the
     * grid cell under it; both objects are reused on every event.
     */
    protected Point currentTouch = new Point(-1, -1);
    protected Point touchCell = new Point(-1, -1);
    protected boolean touchActive = false;
    protected boolean practiceMode;
    /**
     * The path being drawn; it is created by setPracticeMode(true) and passed by reference to the
     * listener.
     */
    protected List<Point> practicePath;
    protected HighlightMode fourMode, threeMode;
    protected int hitRadius, cellSize;
    protected Handler handler = new Handler();
    Activity activity;
    PatternListener listener;

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fourMode = new ConstantFourHighlight();
        threeMode = new ConstantThreeHighlight();
        vibrator = (Vibrator) getContext().getSystemService(
                Context.VIBRATOR_SERVICE);
		paint = new Paint();
		paint.setColor(ACCENT_COLOR);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Chooses the state number each cell on a highlighted path receives, given its place in the
     * path and the grid.
     */
    public static interface HighlightMode {
        public int getHighlight(PatternCell cell, int step, int pathLength,
                                int row, int column, int edgeLength);
    }

    /**
     * Each constant mode ignores its arguments; this one gives every path cell state 4.
     */
    public static class ConstantFourHighlight implements HighlightMode {
        @Override
        public int getHighlight(PatternCell cell, int step, int pathLength,
                                int row, int column, int edgeLength) {
            return 4;
        }
    }

    public static class ConstantThreeHighlight implements HighlightMode {
        @Override
        public int getHighlight(PatternCell cell, int step, int pathLength,
                                int row, int column, int edgeLength) {
            return 3;
        }
    }

    /**
     * The default mode gives state 1, the same value appendPoint sets while drawing.
     */
    public static class ConstantOneHighlight implements HighlightMode {
        @Override
        public int getHighlight(PatternCell cell, int step, int pathLength,
                                int row, int column, int edgeLength) {
            return 1;
        }
    }

    /**
     * Rebuilds all cells for the current viewSize and gridLength, discarding their states. With
     * viewSize 300 and gridLength 3 this gives cellSize 100, lockRadius 75, stroke width 7.5,
     * hitRadius 37, and cell (1, 2) centred at (150, 250).
     */
    private void initCells() {
        cells = new PatternCell[gridLength][gridLength];
        cellSize = viewSize / gridLength;
        float lockRadius = cellSize * 0.75f;
        paint.setStrokeWidth(lockRadius * 0.1f);
        hitRadius = (int) (lockRadius / 2);
        int center = cellSize / 2;
        long startTime = System.currentTimeMillis();
        for (int row = 0; row < gridLength; row++) {
            for (int column = 0; column < gridLength; column++) {
                // Once a full second has passed, every further cell triggers the slow-device
                // warning.
                if ((System.currentTimeMillis() - startTime) >= 1000)
                    SlowDeviceWarner.warnSlowDevice(getContext());
                Point cellCenter = new Point(column * cellSize + center, row
                        * cellSize + center);
                cells[column][row] = new PatternCell(lockRadius, cellCenter);
            }
        }
        // Outside practice mode, the fresh cells need the stored pattern's highlight again.
        if (!practiceMode)
            applyHighlight(pattern, highlightMode);
    }

    /**
     * Sets the listener that notifyListener calls on finger lift; setActivity below only stores an
     * Activity.
     */
    public void setactivity(PatternListener listen) {
        this.listener = listen;
    }

    /**
     * Returns the path's cells to state 0; a cell must exist for every point.
     */
    private void resetHighlight(List<Point> path) {
        for (Point cellId : path) {
            cells[cellId.xCoord][cellId.yCoord]
                    .setState(0);
        }
    }

    /**
     * Sets each path cell's state from the mode and turns every cell but the last toward its
     * successor. The angle is atan2 of the current centre minus the next one: current (50, 50) and
     * next (150, 50) give atan2(0, -100), which is pi.
     */
    private void applyHighlight(List<Point> path, HighlightMode mode) {
        for (int i = 0; i < path.size(); i++) {
            Point cellId = path.get(i);
            PatternCell cell = cells[cellId.xCoord][cellId.yCoord];
            int state = mode.getHighlight(cell, i, path.size(), cellId.xCoord,
                    cellId.yCoord, gridLength);
            cell.setState(state);

            if (i < path.size() - 1) {
                Point nextCellId = path.get(i + 1);
                // Track the angle performed by the line
                Point center1 = cells[cellId.xCoord][cellId.yCoord].getCenter();
                Point center2 = cells[nextCellId.xCoord][nextCellId.yCoord]
                        .getCenter();
                cells[cellId.xCoord][cellId.yCoord]
                        .setAngle((float) Math.atan2(center1.yCoord
                                        - center2.yCoord,
                                center1.xCoord - center2.xCoord));

            }
        }
    }

    // A slightly faster variant of applyHighlight for appending a single cell
    // at the end
    private void appendPoint(List<Point> path, Point cellId) {
        PatternCell cell = cells[cellId.xCoord][cellId.yCoord];
        int state = 1;
        cell.setState(state);

        // This must run before path.add, since the previous cell is read as the list's last entry.
        if (path.size() > 0) {
            Point prevPoint = path.get(path.size() - 1);
            PatternCell prevCell = cells[prevPoint.xCoord][prevPoint.yCoord];

            Point center1 = prevCell.getCenter();
            Point center2 = cell.getCenter();

            prevCell.setAngle((float) Math.atan2(center1.yCoord
                            - center2.yCoord,
                    center1.xCoord - center2.xCoord));
        }

        path.add(cellId);
    }

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

    // region Drawing an selection
    private void notifyListener() {
        // Passes the live practicePath list itself, so later clearPattern calls also empty what
        // the listener holds.
        listener.onPatternComplete(practicePath);
    }

    public void clearPattern() {
        // Needs practice mode, since practicePath and visitedCells exist only after
        // setPracticeMode(true); states are reset while the points are still in the list.
        resetHighlight(practicePath);
        practicePath.clear();
        visitedCells.clear();
        pending = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<Point> currentPath = pattern;
        if (practiceMode) {
            currentPath = practicePath;
        }

        // The iterator turns cell ids into pixel centres, so the lines join cell centres.
        PointIterator iter = new PointIterator(currentPath.iterator());

        // Draw cells
        for (int i = 0; i < gridLength; i++) {
            for (int j = 0; j < gridLength; j++) {
                // Draw base
                cells[j][i].draw(canvas);
            }
        }
        // Lines run between consecutive centres; while the finger is down, one more line runs from
        // the last centre to the touch point.
        if (iter.hasNext()) {
            Point last = iter.nextPoint();
            while (iter.hasNext()) {
                Point next = iter.nextPoint();
                canvas.drawLine(last.xCoord, last.yCoord, next.xCoord,
                        next.yCoord, paint);
                last = next;
            }
            if (touchActive) {
                canvas.drawLine(last.xCoord, last.yCoord, currentTouch.xCoord,
                        currentTouch.yCoord, paint);
            }
        }



        // Draw cell overlays
        for (int i = 0; i < gridLength; i++) {
            // These are drawn after the lines, so each overlay sits above them.
            for (int j = 0; j < gridLength; j++) {
                cells[j][i].drawOverlay(canvas);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Outside practice mode, touches go to the default View handling and no path is built.
        if (!practiceMode)
            return super.onTouchEvent(e);

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch first wipes a finished path. ACTION_DOWN then falls through to
                // ACTION_MOVE without a break, so the touch-down point can already select a cell.
                if (pending) clearPattern();
                touchActive = true;
            case MotionEvent.ACTION_MOVE:
                float eventX = e.getX(), eventY = e.getY();
                currentTouch.xCoord = (int) eventX;
                currentTouch.yCoord = (int) eventY;

                // Integer division maps pixels to a cell: with cellSize 100, touch (160, 240)
                // falls in cell (1, 2).
                touchCell.xCoord = ((int) eventX) / cellSize;
                touchCell.yCoord = ((int) eventY) / cellSize;
                // If touchcell not out of grid area
                if (touchCell.xCoord >= 0 && touchCell.xCoord < gridLength
                        && touchCell.yCoord >= 0 && touchCell.yCoord < gridLength) {
                    // The finger must also be within hitRadius of the centre: (160, 240) is about
                    // 14 px from (150, 250), inside a radius of 37, so it counts as a hit.
                    Point cellCenter = cells[touchCell.xCoord][touchCell.yCoord]
                            .getCenter();
                    // Dist < hitradius touch is
                    // considered hitting the cell
                    if ((int) Math.sqrt(Math.pow(eventX - cellCenter.xCoord, 2)
                            + Math.pow(eventY - cellCenter.yCoord, 2)) < hitRadius) {
                        // If cell not visited, append it
                        if (!visitedCells.contains(touchCell)) {
                            if (tactileFeedback)
                                vibrator.vibrate((long) 35);
                            // A new Point is stored because touchCell is overwritten by the next
                            // event.
                            Point curCell = new Point(touchCell);
                            int size = practicePath.size();
                            if (size > 0) {
                                Point lastCell = practicePath.get(size - 1);
                                // Calculate difference between last cell and new
                                // cell
                                Point offset = new Point(curCell.xCoord
                                        - lastCell.xCoord, curCell.yCoord
                                        - lastCell.yCoord);
                                // find the greatest common divisor of the difference
                                // if the diff need new cells to be extrapolated (because they're not
                                // adjacent) it will be caught here.
                                int gcd = Math.abs(PatternMath.computeGcd(offset.xCoord,
                                        offset.yCoord));
                                // Skipped cells on the straight line are inserted first, in order:
                                // from (0, 0) to (2, 2) the offset is (2, 2), and with a gcd of 2
                                // the step is (1, 1), so cell (1, 1) is appended before (2, 2).
                                // Cells already visited are not added again.
                                if (gcd > 1)
                                    for (int i = 1; i < gcd; i++) {
                                        Point fp = new Point(lastCell.xCoord
                                                + offset.xCoord / gcd * i,
                                                lastCell.yCoord + offset.yCoord
                                                        / gcd * i);
                                        if (!visitedCells.contains(fp)) {
                                            appendPoint(practicePath, fp);
                                            visitedCells.add(fp);
                                        }
                                    }
                            }
                            appendPoint(practicePath, curCell);
                            visitedCells.add(curCell);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger ends the live line, marks the path pending and reports it;
                // the path stays drawn until the next touch-down or clearPattern.
                touchActive = false;
                pending = true;
                notifyListener();
                break;
            default:
                return super.onTouchEvent(e);
        }
        invalidate();
        return true;
    }

	// endregion

    // region Sizing and measuring
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int chosenWidth;
        int chosenHeight;
        // The view is always square: 100 when both sides are unconstrained, otherwise the one
        // given size or the smaller of the two.
        if (widthMode == MeasureSpec.UNSPECIFIED
                && heightMode == MeasureSpec.UNSPECIFIED) {
            chosenWidth = chosenHeight = 100;
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {
            chosenWidth = chosenHeight = heightSize;
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            chosenWidth = chosenHeight = widthSize;
        } else {
            chosenWidth = chosenHeight = Math.min(widthSize, heightSize);
        }

        setMeasuredDimension(chosenWidth, chosenHeight);
    }

    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Cells fit the smaller side, so a 300 by 400 size gives viewSize 300.
        viewSize = Math.min(w, h);
        initCells();
        if (!practiceMode)
            applyHighlight(pattern, highlightMode);
    }

    // endregion

    // region Properties
    public void setPattern(List<Point> cells) {
        // The old highlight is cleared before the new path is marked, and the new list is kept by
        // reference.
        resetHighlight(this.pattern);
        applyHighlight(cells, highlightMode);
        this.pattern = cells;
    }

    /**
     * Only stores the string; neither the drawn cells nor the pattern list change.
     */
    public void setPattern(String pattern) {
        this.patternString = pattern;
    }

	public void setPatternAvail(boolean patternAvail) {
		this.patternAvail = patternAvail;
	}

	public List<Point> getPattern() {
        return this.pattern;
    }

    /**
     * Changing the size drops both paths and rebuilds the cells at once.
     */
    public void setGridLength(int gridLength) {
        this.gridLength = gridLength;
        pattern = Collections.emptyList();
        if (practicePath != null) {
            practicePath.clear();
            visitedCells.clear();
        }
        initCells();
    }

    public int getGridLength() {
        return this.gridLength;
    }

    public void setHighlightMode(HighlightMode mode) {
        setHighlightMode(mode, practiceMode);
    }

    /**
     * The highlight is reapplied only when force is false; the one-argument form passes
     * practiceMode, so in practice mode the new mode is only stored.
     */
    public void setHighlightMode(HighlightMode mode, boolean force) {
        this.highlightMode = mode;
        if (!force)
            applyHighlight(this.pattern, highlightMode);
    }

    public HighlightMode getHighlightMode() {
        return this.highlightMode;
    }

    /**
     * Entering practice mode creates a new empty path and visited set and removes the fixed
     * pattern's highlight; leaving it clears the drawn path's highlight and shows the fixed
     * pattern. Both cases clear pending.
     */
    public void setPracticeMode(boolean mode) {
        pending = false;
        this.practiceMode = mode;
        if (this.practiceMode) {
            this.practicePath = new ArrayList<>();
            this.visitedCells = new HashSet<>();
            resetHighlight(this.pattern);
        } else {
            if (this.practicePath != null)
                resetHighlight(this.practicePath);
            applyHighlight(this.pattern, this.highlightMode);
        }
    }

    public boolean getPracticeMode() {
        return this.practiceMode;
    }

    public void setTactileFeedbackEnabled(boolean mode) {
        this.tactileFeedback = mode;
    }

    public boolean getTactileFeedbackEnabled() {
        return this.tactileFeedback;
    }

    // endregion

    private class PointIterator implements Iterator {

        /**
         * Wraps an iterator over cell ids; nextPoint returns each cell's pixel centre from the
         * current cells array.
         */
        private Iterator<Point> iter;

        public PointIterator(Iterator<Point> iterator) {
            iter = iterator;
        }

        @Override
        public boolean hasNext() {
            return iter.hasNext();
        }

        public Point nextPoint() {
            Point cellId = iter.next();
            PatternCell cell = cells[cellId.xCoord][cellId.yCoord];

            return cell.getCenter();
        }

        @Override
        public Object next() {
            return nextPoint();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

    }
}
