/*
 * Holds one shared bitmap and its path and tells a single registered listener when they change.
 * getInstance creates the object on first call, and the listener reads the new values back through
 * getBitmap and getPath.
 */
package app.chat;

import android.graphics.Bitmap;

public class BitmapNotifier
{
  private static BitmapNotifier instance;
  private BitmapNotifier.BitmapListener listener;
  private Bitmap bitmap;
  private String path;

  private BitmapNotifier()
  {
  }

  public static BitmapNotifier getInstance()
  {
    if (instance == null)
      instance = new BitmapNotifier();
    return instance;
  }

  public void setListener(BitmapNotifier.BitmapListener bitmapListener)
  {
    this.listener = bitmapListener;
  }

  /**
   * With no listener registered the call does nothing, so the bitmap and path stored before stay
   * in place.
   */
  public void updateBitmap(Bitmap newBitmap, String newPath)
  {
    if (this.listener != null)
    {
      this.bitmap = newBitmap;
      this.path = newPath;
      notifyListener();
    }
  }
  private void notifyListener() {
    this.listener.onBitmapReady();
  }
  public Bitmap getBitmap() {
    return this.bitmap;
  }
  public String getPath() {
    return this.path;
  }
  public static abstract interface BitmapListener
  {
    public abstract void onBitmapReady();
  }
}
