/*
 * Loads font files from the app's assets by an integer specifier and keeps each loaded Typeface in
 * a static SparseArray, so repeated requests for a specifier reuse one object for the life of the
 * process. getTypeface checks the cache and calls createTypeface only on a miss. createTypeface
 * maps the specifiers 1 to 16 to font asset paths and any other value to Typeface.DEFAULT.
 */
package app.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

public class TypefaceCache {

    /**
     * Shared by every caller in the process; keyed by specifier, with an initial capacity of 20.
     */
    private static final SparseArray<Typeface> typefaceCache = new SparseArray<Typeface>(
            20);

    public static Typeface getTypeface(Context context, int typefaceSpecifier)
            throws IllegalArgumentException {

        Typeface requestedTypeface = typefaceCache.get(typefaceSpecifier);

        // A miss creates and stores the typeface, and createTypeface never returns null, so later
        // calls for that key hit the cache. Example: the first call with 7 loads the asset mapped
        // to 7 and stores it under key 7, and the next call returns that same object.
        if (requestedTypeface == null) {
            requestedTypeface = createTypeface(context, typefaceSpecifier);
            typefaceCache.put(typefaceSpecifier, requestedTypeface);
        }

        return requestedTypeface;
    }

    private static Typeface createTypeface(Context context,
            int typefaceSpecifier) throws IllegalArgumentException {

        Typeface requestedTypeface;
        // Specifiers 1 to 16 each map to one font file under fonts/ in the assets; the order of
        // the cases does not matter.
        switch (typefaceSpecifier) {
        case 16:
            requestedTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/ProximaNova-Black.otf");
            break;
        case 1:
            requestedTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/ProximaNova-Bold.otf");
            break;
        case 2:
            requestedTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/ProximaNova-BoldIt.otf");
            break;
        case 3:
            requestedTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/ProximaNova-Extrabold.otf");
            break;
        case 4:
            requestedTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/ProximaNova-Light.otf");
            break;
        case 5:
            requestedTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/ProximaNova-LightItalic.otf");
            break;
        case 6:
            requestedTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/ProximaNova-RegItalic.otf");
            break;
        case 7:
            requestedTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/ProximaNova-Regular.otf");
            break;
        case 8:
            requestedTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/ProximaNova-Semibold.otf");
            break;
        case 9:
            requestedTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/ProximaNova-SemiboldItalic.otf");
            break;
        case 10:
            requestedTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/ProximaNovaCond-Light.otf");
            break;
        case 11:
            requestedTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/ProximaNovaCond-LightIt.otf");
            break;
        case 12:
            requestedTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/ProximaNovaCond-Regular.otf");
            break;
        case 13:
            requestedTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/ProximaNovaCond-RegularIt.otf");
            break;
        case 14:
            requestedTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/ProximaNovaCond-Semibold.otf");
            break;
        case 15:
            requestedTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/ProximaNovaCond-SemiboldIt.otf");
            break;
        // Unknown specifiers, such as 0 or 17, fall back to the platform default typeface, which
        // is cached like any other.
        default:
            requestedTypeface = Typeface.DEFAULT;
            break;
        }

        return requestedTypeface;
    }
}
