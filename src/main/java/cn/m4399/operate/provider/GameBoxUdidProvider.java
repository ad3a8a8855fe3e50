package cn.m4399.operate.provider;

import app.store2.PrefStore;

/**
 * The UDID that the game box hands over after its sign-in (GameBoxOauth), kept in PrefStore so
 * that later starts send it too; empty until the game box gave one.
 */
final class GameBoxUdidProvider {
    private static final String KEY = "key_game_box_udid";
    private String udid = "";

    void requestUdid() {
        udid = PrefStore.getStringValue(KEY, "");
    }

    String getUdid() {
        return udid;
    }

    void setUdid(String udid) {
        this.udid = udid == null ? "" : udid;
        PrefStore.saveString(KEY, this.udid);
    }
}
