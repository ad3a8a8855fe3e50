/*
 * Routes a click to one of the card's static actions, chosen at construction: 0 clears the log, 1
 * opens settings, 2 opens inspect, and any other value hides the card.
 */
package demo.ui;

import android.view.View;

import cn.m4399.operate.demo.support.LogCardView;

public final class LogCardViewClickListener implements View.OnClickListener {
  public final int action;
  public final LogCardView card;

  public LogCardViewClickListener(LogCardView card, int action) {
    this.action = action;
    this.card = card;
  }

  @Override
  public void onClick(View v) {
    switch (action) {
      case 0:
        LogCardView.clearLog(card);
        break;
      case 1:
        LogCardView.openSettings(card);
        break;
      case 2:
        LogCardView.openInspect(card);
        break;
      default:
        card.setVisibility(View.GONE);
    }
  }
}
