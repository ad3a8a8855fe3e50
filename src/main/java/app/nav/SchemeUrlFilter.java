/*
 * URL filter plugin for HtmlDialog: matches never claims a URL, while test accepts only URLs
 * beginning with one fixed custom scheme prefix.
 */
package app.nav;

import cn.m4399.operate.support.component.webview.UrlFilter;

final class SchemeUrlFilter implements UrlFilter {
    @Override  // cn.m4399.operate.support.component.webview.UrlFilter
    public boolean matches(String url) {
        return false;
    }

    @Override  // cn.m4399.operate.support.component.webview.UrlFilter
    public boolean test(String url) {
        return url.startsWith("m4399://");
    }
}
