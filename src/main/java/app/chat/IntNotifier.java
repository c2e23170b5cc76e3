/*
 * Single shared instance, created on first getInstance call, that stores one int and calls a
 * single listener back synchronously whenever a value is set.
 */
package app.chat;

public class IntNotifier
{
  private static IntNotifier instance;
  private IntNotifier.IntListener listener;
  private int value;

  private IntNotifier()
  {
  }

  public static IntNotifier getInstance()
  {
    if (instance == null)
      instance = new IntNotifier();
    return instance;
  }

  public void setListener(IntNotifier.IntListener listener)
  {
    this.listener = listener;
  }

  /**
   * With no listener registered the value is dropped, and getValue keeps returning the old one.
   */
  public void setValue(int val)
  {
    if (this.listener != null)
    {
      this.value = val;
      notifyListener();
    }
  }
  private void notifyListener() {
    this.listener.onValueChanged();
  }
  public int getValue() {
    return this.value;
  }
  public static abstract interface IntListener
  {
    public abstract void onValueChanged();
  }
}
