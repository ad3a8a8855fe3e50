/*
 * URL filter whose test accepts only addresses that start with the app's custom scheme prefix,
 * while matches rejects every address.
 */
package cn.m4399.operate.extension.index;

import cn.m4399.operate.support.component.webview.UrlFilter;

final class SchemeFilter implements UrlFilter {

	SchemeFilter() {
	}

	@Override
	public boolean matches(String url) {
		return false;
	}

	@Override
	public boolean test(String url) {
		// 匹配自定义scheme的链接
		return url.startsWith("m4399://");
	}
}
