package cn.m4399.operate.api;

public class KeyValueItem {
    public final String key;

    public final String value;

    public final String label;

    public KeyValueItem() {
        this("", "", "");
    }

    public KeyValueItem(String str1, String str2, String str3) {
        key = str1;
        value = str3;
        label = str2;
    }
}
