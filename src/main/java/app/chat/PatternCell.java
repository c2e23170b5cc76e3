package app.chat;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.galsano.gwc.patternview.Point;

/**
 * One dot of the PatternView grid. State 0 is untouched, 1 part of the stroke being drawn, 3 and 4
 * the highlights of PatternView's ConstantThree/ConstantFour modes. The angle points from the next
 * cell of the path back to this one.
 */
class PatternCell {

    private static final int IDLE_COLOR = Color.parseColor("#B0B0B0");
    private static final int ERROR_COLOR = Color.parseColor("#D9534F");

    private final float radius;
    private final Point center;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state;
    private float angle;
    private boolean hasAngle;

    PatternCell(float radius, Point center) {
        this.radius = radius;
        this.center = center;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(radius * 0.05f);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    Point getCenter() {
        return center;
    }

    void setState(int state) {
        this.state = state;
        if (state == 0)
            hasAngle = false;
    }

    void setAngle(float angle) {
        this.angle = angle;
        hasAngle = true;
    }

    private int color() {
        if (state == 0)
            return IDLE_COLOR;
        return state == 3 ? ERROR_COLOR : PatternView.ACCENT_COLOR;
    }

    /** The ring, drawn under the stroke lines. */
    void draw(Canvas canvas) {
        ringPaint.setColor(color());
        canvas.drawCircle(center.xCoord, center.yCoord, radius / 2, ringPaint);
    }

    /** The centre dot and, on a cell the stroke leaves, an arrow towards the next cell. */
    void drawOverlay(Canvas canvas) {
        dotPaint.setColor(color());
        canvas.drawCircle(center.xCoord, center.yCoord, radius / 8, dotPaint);
        if (state != 0 && hasAngle) {
            // The angle points back from the next cell, so the arrow turns it round.
            double forward = angle + Math.PI;
            float tipDistance = radius * 0.4f;
            float baseDistance = radius * 0.28f;
            float half = radius * 0.08f;
            float tipX = (float) (center.xCoord + Math.cos(forward) * tipDistance);
            float tipY = (float) (center.yCoord + Math.sin(forward) * tipDistance);
            float baseX = (float) (center.xCoord + Math.cos(forward) * baseDistance);
            float baseY = (float) (center.yCoord + Math.sin(forward) * baseDistance);
            float sideX = (float) (-Math.sin(forward) * half);
            float sideY = (float) (Math.cos(forward) * half);
            Path arrow = new Path();
            arrow.moveTo(tipX, tipY);
            arrow.lineTo(baseX + sideX, baseY + sideY);
            arrow.lineTo(baseX - sideX, baseY - sideY);
            arrow.close();
            canvas.drawPath(arrow, dotPaint);
        }
    }
}
