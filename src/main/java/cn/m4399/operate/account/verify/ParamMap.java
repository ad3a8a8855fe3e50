/*
 * A JSON map of string keys to string values, used for the parameters a verification passes to its
 * caller.
 */
package cn.m4399.operate.account.verify;

import app.operate.JsonMap;

public final class ParamMap extends JsonMap<String, String> {
}
