/*
 * A DataCallback whose onResult discards the code, message and data.
 */
package cn.m4399.operate.demo.service.achivement;

import cn.m4399.operate.api.DataCallback;

// Ignores the result.
final class NoopCallback implements DataCallback {
    @Override
    public void onResult(int code, String result, Object data) {
    }
}
