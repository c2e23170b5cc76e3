/*
 * Holds the position, pressed state and look of one draggable slider thumb, and draws it as a
 * bitmap or a filled circle. The owning view moves it with setPosX, tests touches with isHit,
 * switches state with press and release, and calls draw; y is fixed at construction. Both bitmaps
 * are decoded in every case, because their sizes set the draw offsets and the starting x.
 */
package app.chat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

class SliderThumb {
    private float radius;
    private int normalColor;

    private int pressedColor;
    private Paint normalPaint, pressedPaint;
    private final Bitmap normalBitmap, pressedBitmap;
    private float posX;
    private final float posY;
    private boolean pressed = false;
    private boolean useBitmaps;
    private final float normalHalfWidth;
    private final float normalHalfHeight;
    private final float pressedHalfWidth;
    private final float pressedHalfHeight;
    private final float touchTolerance;
    SliderThumb(Context context, float y, int normalColor, int pressedColor,
                float radius, int normalResId, int pressedResId) {
        Resources res = context.getResources();
        normalBitmap = BitmapFactory.decodeResource(res, normalResId);
        pressedBitmap = BitmapFactory.decodeResource(res, pressedResId);
        // -1 means "not set"; with nothing set the thumb is drawn from the bitmaps
        if (radius == -1 && normalColor == -1 && pressedColor == -1) {
            useBitmaps = true;
        } else {
            useBitmaps = false;
            if (radius == -1) {
                // The radius is given in dp and stored in pixels; when none is set the default is
                // 14 dp, which is 28 px at density 2.
                this.radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, res.getDisplayMetrics());
            } else {
                this.radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, res.getDisplayMetrics());
            }

            if (normalColor == -1) {
                // Each color left at -1 falls back to the same default, so with no colors set the
                // thumb looks the same pressed or not.
                this.normalColor = 0xFF33B5E5;
            } else {
                this.normalColor = normalColor;
            }
            if (pressedColor == -1) {
                this.pressedColor = 0xFF33B5E5;
            } else {
                this.pressedColor = pressedColor;
            }

            normalPaint = new Paint();
            normalPaint.setColor(this.normalColor);
            normalPaint.setAntiAlias(true);

            pressedPaint = new Paint();
            pressedPaint.setColor(this.pressedColor);
            pressedPaint.setAntiAlias(true);
        }
        // The half sizes let draw centre each bitmap on (posX, posY) by moving its top-left
        // corner.
        normalHalfWidth = normalBitmap.getWidth() / 2f;
        normalHalfHeight = normalBitmap.getHeight() / 2f;
        pressedHalfWidth = pressedBitmap.getWidth() / 2f;
        pressedHalfHeight = pressedBitmap.getHeight() / 2f;
        // The touch reach is the radius argument or 24 dp, whichever is larger, truncated to a
        // whole dp and converted to pixels; at density 2 with no radius it is 48 px.
        touchTolerance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) Math.max(24f, radius), res.getDisplayMetrics());
        // Starting x equals half the normal bitmap's width, so the normal bitmap begins with its
        // left edge at x 0.
        posX = normalHalfWidth;
        posY = y;
    }

    float getNormalHalfWidth() {
        return normalHalfWidth;
    }


    void setPosX(float x) {
        this.posX = x;
    }
    float getPosX() {
        return posX;
    }


    boolean isPressed() {
        return pressed;
    }


    void press() {
        pressed = true;
    }

    void release() {
        pressed = false;
    }


    /**
     * The hit area is a square: with a 48 px reach, a touch 40 px right and 40 px below the centre
     * still counts.
     */
    boolean isHit(float x, float y) {
        return Math.abs(x - posX) <= touchTolerance && Math.abs(y - posY) <= touchTolerance;
    }

    void draw(Canvas canvas) {
        if (useBitmaps) {
            // Each bitmap is centred using its own half size, so pressed and normal images of
            // different sizes share one centre.
            Bitmap image = pressed ? pressedBitmap : normalBitmap;
            if (pressed) canvas.drawBitmap(image, posX - pressedHalfWidth, posY - pressedHalfHeight, null);
            else canvas.drawBitmap(image, posX - normalHalfWidth, posY - normalHalfHeight, null);
        } else {
            if (pressed) canvas.drawCircle(posX, posY, radius, pressedPaint);
            else canvas.drawCircle(posX, posY, radius, normalPaint);
        }
    }
}
