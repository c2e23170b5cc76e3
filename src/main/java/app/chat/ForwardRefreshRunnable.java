/*
 * Sends pending media to every contact in ForwardTabPager.selectedContacts. In multiple-media mode
 * it sends once per entry of destPaths. Otherwise it sends once using whatever path and name the
 * pager already holds.
 */
package app.chat;

import com.galsano.gwc.ForwardTabPager;

public class ForwardRefreshRunnable implements Runnable {
  final ForwardTabPager pager;

  public ForwardRefreshRunnable(final ForwardTabPager pager) {
    this.pager = pager;
  }

  @Override
  public void run() {
    if (this.pager.multipleMedia) {
      for (int i = 0; i < this.pager.destPaths.size(); ++i) {
        // Path and name at index i must be set before each send. destNames must therefore have at
        // least as many entries as destPaths.
        ForwardTabPager.assignDestPath(this.pager, this.pager.destPaths.get(i));
        ForwardTabPager.assignFileName(this.pager, this.pager.destNames.get(i));
        ForwardTabPager.runSendToSelected(this.pager, ForwardTabPager.selectedContacts);
      }
    }
    else {
      ForwardTabPager.runSendToSelected(this.pager, ForwardTabPager.selectedContacts);
    }
  }
}
