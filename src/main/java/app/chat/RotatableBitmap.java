/*
 * Pairs a bitmap with a rotation in degrees. The display size swaps width and height for odd
 * quarter turns, and the matrix centers the turned image in that box.
 */
package app.chat;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatableBitmap {
    private Bitmap bitmap;
    private int rotation;

    public RotatableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return this.rotation;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Example: a 200x100 bitmap at 90 degrees is shifted by (-100,-50) so its center sits at the
     * origin, turned, then shifted by (50,100) into a 100x200 box. Rotation 0 returns the identity
     * matrix.
     */
    public Matrix getRotationMatrix() {
        Matrix matrix = new Matrix();
        if (this.rotation != 0) {
            matrix.preTranslate((float) (-(this.bitmap.getWidth() / 2)), (float) (-(this.bitmap.getHeight() / 2)));
            matrix.postRotate((float) this.rotation);
            matrix.postTranslate((float) (getDisplayWidth() / 2), (float) (getDisplayHeight() / 2));
        }
        return matrix;
    }

    public boolean isQuarterTurned() {
        // Integer division makes 90, 270 and -90 quarter turns, while 180 is not one and 45 counts
        // as no turn.
        return (this.rotation / 90) % 2 != 0;
    }

    public int getDisplayHeight() {
        return isQuarterTurned() ? this.bitmap.getWidth() : this.bitmap.getHeight();
    }

    public int getDisplayWidth() {
        return isQuarterTurned() ? this.bitmap.getHeight() : this.bitmap.getWidth();
    }
}
