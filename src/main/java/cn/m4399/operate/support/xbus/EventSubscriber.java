/*
 * Callback the bus invokes with each event delivered to a registered subscription.
 */
package cn.m4399.operate.support.xbus;

public interface EventSubscriber {

  void onEvent(XEvent event);
}
