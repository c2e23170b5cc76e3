package app.chat;

import android.view.View;
import android.widget.AdapterView;

class ConsumeLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final ImageGridFragment fragment;
  
  ConsumeLongClickListener(ImageGridFragment paramImageGridFragment)
  {
    fragment = paramImageGridFragment;
  }
  
  /**
   * Returning true consumes every long press, so no further long-click handling follows.
   */
  @Override
  public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    return true;
  }
}
