/*
 * Plain data record for one game entry, with two nested parts: extra title text and play
 * statistics. The outer class and both nested classes implement Serializable, so the whole object
 * can go through Java serialization.
 */
package cn.m4399.operate.api;

import java.io.Serializable;

public final class GameDetail implements Serializable {

    public int level;

    public String name;

    public boolean enabled;

    public String url;

    public GameExtra extra;

    public GameStats stats;

    public static final class GameExtra implements Serializable {
        public String title;

        public String subtitle;
    }

    public static final class GameStats implements Serializable {
        public int played;

        public int score;
    }
}
