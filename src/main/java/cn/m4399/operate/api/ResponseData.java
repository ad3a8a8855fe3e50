/*
 * Mutable container for a list-style response. It holds a count, an active flag, and four raw
 * lists that start empty rather than null. The nested types extend KeyValueItem with one extra int
 * or boolean each.
 */
package cn.m4399.operate.api;

import java.util.ArrayList;

public class ResponseData {

    public ArrayList items = new ArrayList();

    public int count;

    public boolean active;

    public ArrayList tags = new ArrayList();

    public ArrayList extras = new ArrayList();

    public ArrayList rewards = new ArrayList();

    public static final class IntItem extends KeyValueItem {
        public int value2;

        public IntItem(String key, String label, String value, int number) {
            super(key, label, value);
            value2 = number;
        }
    }

    public static final class BoolItem extends KeyValueItem {
        public boolean flag;

        /**
         * The Boolean argument is unboxed on assignment, so passing null throws
         * NullPointerException.
         */
        public BoolItem(String key, String label, String value, Boolean flag) {
            super(key, label, value);
            this.flag = flag;
        }
    }

    public static final class FlagItem extends KeyValueItem {
        public boolean checked;

        /**
         * Unlike its siblings, this type takes the boolean second, before label and value.
         */
        public FlagItem(String key, Boolean checked, String label, String value) {
            super(key, label, value);
            this.checked = checked;
        }
    }

}
