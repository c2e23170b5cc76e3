/*
 * Image file helpers: copying a file through NIO channels, shrinking a photo to fit 720×1280 and
 * rewriting it as JPEG with its EXIF rotation applied, choosing a power-of-two decode sample size,
 * and box-blurring a bitmap. resizeImage reads only the image bounds first, asks
 * calculateSampleSize for a sample size to decode a smaller bitmap, draws that scaled into a new
 * bitmap of the target size, then turns and saves it.
 */
package app.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ImageUtils {

	@SuppressWarnings("resource")
    public static void copyFile(File src, File dst) throws IOException {
        try (FileChannel inChannel = new FileInputStream(src).getChannel();
             FileChannel outChannel = new FileOutputStream(dst).getChannel()) {
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        }
    }

	/**
	 * Returns newFilePath in every case, whether or not a file was written there.
	 */
	public static String resizeImage(Context context, String filePath, String newFilePath) {

        final float maxHeight = 1280.0f;
        final float maxWidth = 720.0f;

        Bitmap scaledBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

        // Fits the image inside 720×1280 keeping its aspect ratio; e.g. 4000×3000 has ratio 1.33,
        // above 0.5625, so scale = 720/4000 = 0.18 and the target becomes 720×540. Smaller images
        // keep their size.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }

        // For the 4000×3000 example the sample size is 4, so the second decode yields about
        // 1000×750 instead of the full image.
        options.inSampleSize = calculateSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // Either decode or the allocation failing, as null or as a caught OutOfMemoryError, ends
        // here with nothing written.
        if (bmp == null || scaledBitmap == null) {
            return newFilePath;
        }

        // outWidth and outHeight now describe the sampled bitmap from the second decode, so in the
        // example ratioX = 720/1000 = 0.72.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The bitmap is centred on the middle point and the matrix scales about that point, so it
        // exactly fills the target: left edge 360 − 500 = −140 maps to 360 + 0.72 × (−500) = 0.
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            // ROTATE_90, ROTATE_180 and ROTATE_270 turn the bitmap by 90, 180 and 270 degrees; any
            // other value, including mirrored ones, is not rotated.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }

            // For 90 and 270 degrees the width and height swap, so a 720×540 target is saved as
            // 540×720.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream out = null;

        try {
            out = new FileOutputStream(newFilePath);
            // JPEG at quality 100; a path that cannot be opened is printed and skipped, and the
            // cleanup below still runs.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            BitmapUtils.closeQuietly(out);
        }

        if (scaledBitmap != null && !scaledBitmap.isRecycled())
            scaledBitmap.recycle();

        if (bmp != null && !bmp.isRecycled())
            bmp.recycle();

        return newFilePath;
	}

    /**
     * Starts from the smaller of the rounded height and width ratios, then doubles power while
     * inSampleSize exceeds twice it, so 6 gives 4 and 8 also gives 4. It doubles further while the
     * sampled pixel count is still above twice the requested area. Images already within the
     * request start from 1.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        int power = 1;

        while (inSampleSize > power * 2) {
            power *= 2;
        }

        // Calculate additional sample size based on ratio of total pixels and required pixels
        final float totalPixels = width * height;
        final float requiredPixels = reqWidth * reqHeight * 2;

        // 4000×3000 against 720×540: 12,000,000 / 16 = 750,000 is not above 777,600, so power
        // stays 4.
        while (totalPixels / (power * power) > requiredPixels) {
            power *= 2;
        }

        return power;
    }

    /**
     * Returns a blurred copy: a box blur of the given radius, run across the rows and then down the
     * columns. Alpha is averaged like the colours.
     */
    public static Bitmap blurBitmap(Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        // pass holds the row pass; the column pass writes back into pixels, which is why setPixels
        // reads pixels at the end.
        int[] pixels = new int[width * height];
        int[] pass = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int dir = 0; dir < 2; dir++) {
            int[] in = dir == 0 ? pixels : pass;
            int[] out = dir == 0 ? pass : pixels;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    for (int k = -radius; k <= radius; k++) {
                        int sx = dir == 0 ? x + k : x;
                        int sy = dir == 0 ? y : y + k;
                        // Taps outside the image are skipped and not counted, so edge pixels
                        // average fewer samples; n is at least 1 because k = 0 is always inside.
                        // E.g. radius 1 at x = 0 averages two pixels, 10 and 20 giving 15.
                        if (sx < 0 || sx >= width || sy < 0 || sy >= height) {
                            continue;
                        }
                        int c = in[sy * width + sx];
                        // The unsigned shift keeps alpha in 0..255; the other channels are masked
                        // to 8 bits.
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                    out[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
                }
            }
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }
}
