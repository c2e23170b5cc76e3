/*
 * Runnable that defers work on a share intent. When run, it hands the stored intent to the pager's
 * handleMultipleStreams on whatever thread executes it.
 */
package app.chat;

import android.content.Intent;

import com.galsano.gwc.ForwardTabPager;

public class ForwardIntentRunnable implements Runnable {
  final ForwardTabPager pager;
  final Intent intent;

  public ForwardIntentRunnable(final ForwardTabPager pager, final Intent intent) {
    super();
    this.pager = pager;
    this.intent = intent;
  }

  @Override
  public void run() {
    this.pager.handleMultipleStreams(this.intent);
  }
}
