/*
 * Long-press handler for the image grid that always returns true, so each long press counts as
 * handled and does nothing else.
 */
package app.chat;

import android.view.View;
import android.widget.AdapterView;

class ConsumeLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final ImageGridFragment fragment;
  
  ConsumeLongClickListener(ImageGridFragment imageGridFragment)
  {
    fragment = imageGridFragment;
  }
  
  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    return true;
  }
}
