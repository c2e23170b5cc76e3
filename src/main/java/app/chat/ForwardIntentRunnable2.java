/*
 * Runnable that holds a pager and an intent. Its run() passes that intent to handleMultipleStreams
 * on the pager, on the thread that runs it.
 */
package app.chat;

import android.content.Intent;

import com.galsano.gwc.ForwardTabPager;

public class ForwardIntentRunnable2 implements Runnable {
  final ForwardTabPager pager;
  final Intent intent;

  public ForwardIntentRunnable2(final ForwardTabPager pager, final Intent intent) {
    super();
    this.pager = pager;
    this.intent = intent;
  }

  @Override
  public void run() {
    this.pager.handleMultipleStreams(this.intent);
  }
}
