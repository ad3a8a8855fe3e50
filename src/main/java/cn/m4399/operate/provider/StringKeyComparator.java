/*
 * Orders keys by String.compareTo; a non-String key throws ClassCastException.
 */
package cn.m4399.operate.provider;

import java.util.Comparator;

final class StringKeyComparator implements Comparator {
    @Override
    public int compare(Object left, Object right) {
        return ((String) left).compareTo(((String) right));
    }
}
