/*
 * Tests URLs as strings, through both matches and test.
 */
package cn.m4399.operate.support.component.webview;

import app.operate.ItemTester;

public interface UrlFilter extends ItemTester<String> {
    boolean matches(String url);

    boolean test(String url);
}
