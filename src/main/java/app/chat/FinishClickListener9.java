/*
 * Click listener that closes the given ForwardTabPager by calling its finish() when the bound view
 * is tapped.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.ForwardTabPager;

public class FinishClickListener9 implements View.OnClickListener {
  final ForwardTabPager pager;

  public FinishClickListener9(final ForwardTabPager pager) {
    this.pager = pager;
  }

  @Override
  public void onClick(final View v) {
    this.pager.finish();
  }
}
