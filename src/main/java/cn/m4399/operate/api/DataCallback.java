/*
 * Narrows DataListener to one callback carrying a type code, a message and the result data.
 */
package cn.m4399.operate.api;

import cache.DataListener;

public interface DataCallback<Data> extends DataListener<Data> {
    @Override
    void onResult(int type, String message, Data result);
}
