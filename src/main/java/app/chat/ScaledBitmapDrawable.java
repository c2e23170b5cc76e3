/*
 * Computes a bitmap transform when the bounds change and applies it in draw; onBoundsChange and
 * draw share the matrix field.
 */
package app.chat;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

// Draws the bitmap over a translucent backdrop, either fitted into the bounds
// or at a fixed double scale.
public class ScaledBitmapDrawable extends BitmapDrawable {
    private Matrix matrix = new Matrix();
    /**
     * Read only in onBoundsChange, so a change takes effect at the next taller bounds.
     */
    boolean fitToBounds = false;
    private int boundsHeight;

    public ScaledBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The matrix is rebuilt only when the height grows past the tallest seen so far; shrinking
        // or width-only changes keep the old transform, and a missing bitmap leaves it as it was.
        if (bounds.height() > boundsHeight) {
            boundsHeight = bounds.height();
            Bitmap bitmap = getBitmap();
            if (bitmap != null) {
                RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                if (fitToBounds) {
                    // FIT_CENTER
                    RectF dst = new RectF(bounds);
                    matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                } else {
                    // Offset computed as for a center crop, then a fixed 2x scale
                    float dx = 0f;
                    float dy = 0f;

                    float width = src.width();
                    float height = src.height();

                    float viewWidth = (float) bounds.width();
                    float viewHeight = (float) bounds.height();
                    // Compares aspect ratios without dividing; for a 100x50 bitmap in 100x100
                    // bounds, 10000 > 5000, so scale is 2 and dx is (100 - 200) / 2 = -50.
                    if (width * viewHeight > viewWidth * height) {
                        float scale = viewHeight / height;
                        dx = (viewWidth - (width * scale)) * 0.5f;
                    } else {
                        float scale = viewWidth / width;
                        dy = (viewHeight - (height * scale)) * 0.5f;
                    }


                    // setScale replaces the whole matrix, so the fixed 2x factor is used and the
                    // computed scale affects only the offset.
                    matrix.setScale(2.0f, 2.0f);

                    matrix.postTranslate(dx, dy);
                }
            }
        }

    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas != null) {
            canvas.drawColor(0xAA00FF00);
            canvas.drawBitmap(getBitmap(), matrix, null);
        }
    }
}
