/*
 * Bus event that always passes 1 to the XEvent constructor.
 */
package demo.ui;

import cn.m4399.operate.support.xbus.XEvent;

public final class DefaultBusEvent extends XEvent {

  public DefaultBusEvent() {
    super(1);
  }
}
