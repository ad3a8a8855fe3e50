/*
 * Orders keys by natural String order, so signed parameter strings come out sorted.
 */
package event;

import java.util.Comparator;

final class StringKeyComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ((String) obj).compareTo((String) obj2);
    }
}
