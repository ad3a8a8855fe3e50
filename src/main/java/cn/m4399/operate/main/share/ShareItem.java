/*
 * One share channel entry: icon resource, displayed title and the func key that taps dispatch on.
 */
package cn.m4399.operate.main.share;

import java.io.Serializable;

final class ShareItem implements Serializable {
    int iconRes;
    String title;
    String func;
}
