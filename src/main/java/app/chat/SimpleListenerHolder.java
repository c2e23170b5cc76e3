/*
 * Single shared instance, created on first getInstance call, that holds one SimpleListener;
 * setListener replaces any earlier one, and the listener interface declares no methods.
 */
package app.chat;

public class SimpleListenerHolder
{
  private static SimpleListenerHolder instance;
  private SimpleListenerHolder.SimpleListener listener;

  private SimpleListenerHolder()
  {
  }

  public static SimpleListenerHolder getInstance()
  {
    if (instance == null)
      instance = new SimpleListenerHolder();
    return instance;
  }

  public void setListener(SimpleListenerHolder.SimpleListener listener)
  {
    this.listener = listener;
  }
  public static abstract interface SimpleListener
  {
  }
}
