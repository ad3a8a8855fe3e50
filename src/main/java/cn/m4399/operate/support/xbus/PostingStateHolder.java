/*
 * Gives each thread its own fresh PostingThreadState on its first get.
 */
package cn.m4399.operate.support.xbus;

final class PostingStateHolder extends ThreadLocal {

  @Override
  protected final Object initialValue() {
    return new XBus.PostingThreadState();
  }
}
