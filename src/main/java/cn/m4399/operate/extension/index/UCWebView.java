/*
 * Keeps AlWebView's behaviour except release, which is final and empty, so calling release changes
 * nothing and subclasses cannot change that.
 */
package cn.m4399.operate.extension.index;

import android.content.Context;
import android.util.AttributeSet;

import cn.m4399.operate.support.component.webview.AlWebView;

public class UCWebView extends AlWebView {

  public UCWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // Intentionally does nothing.
  @Override public final void release() {

  }
}
