/*
 * Enables a channel list item only when its ChannelRank reports support.
 */
package app.payment.ui;

import app.operate.ItemTester;

final class ChannelFilter implements ItemTester {
  @Override
  public final boolean test(Object obj) {
    return ((ChannelRank) obj).isSupported();
  }
}
