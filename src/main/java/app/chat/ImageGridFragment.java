/*
 * Fragment that shows one page of icons in a grid. onCreate reads the page number, page count and
 * first image index from its arguments. onCreateView inflates the layout and tags the grid with
 * the page number. onActivityCreated attaches an IconGridAdapter built from firstImage and
 * columns, plus a listener that swallows long presses.
 */
package app.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class ImageGridFragment
  extends Fragment
{
  /**
   * Stays -1 until onCreate sets it to 8, which runs before onActivityCreated, so the adapter
   * always gets 8.
   */
  int columns = -1;
  int firstImage = 0;
  int pageNumber;
  int totalFragments;
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    FragmentActivity activity = getActivity();
    GridView gridView = (GridView)getView().findViewById(2131623987);
    gridView.setSelector(2131558606);
    gridView.setAdapter(new IconGridAdapter(activity, firstImage, columns));
    gridView.setOnItemLongClickListener(new ConsumeLongClickListener(this));
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    paramBundle = getArguments();
    pageNumber = (paramBundle != null ? paramBundle.getInt("num") : 0);
    totalFragments = (paramBundle != null ? paramBundle.getInt("totalFragments") : 0);
    if (paramBundle != null) {
      firstImage = paramBundle.getInt("firstImage");
    }
    columns = 8;
    // Round down to the start of a page of 8 images
    firstImage = (firstImage / 8 * 8);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(2130903200, container, false);
    GridView gridView = (GridView)view.findViewById(2131623987);
    gridView.setSelector(2131558606);
    gridView.setNumColumns(4);
    gridView.setTag(new Integer(pageNumber));
    return view;
  }
}
