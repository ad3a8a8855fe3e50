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

        public IntItem(String str1, String str2, String str3, int i) {
            super(str1, str2, str3);
            value2 = i;
        }
    }

    public static final class BoolItem extends KeyValueItem {
        public boolean flag;

        public BoolItem(String str1, String str2, String str3, Boolean bol) {
            super(str1, str2, str3);
            flag = bol;
        }
    }

    public static final class FlagItem extends KeyValueItem {
        public boolean checked;

        public FlagItem(String str1, Boolean bol, String str2, String str3) {
            super(str1, str2, str3);
            checked = bol;
        }
    }

}
