/*
 * Serializable sample account whose account and nickname are fixed at construction; the token is
 * the one mutable field.
 */
package user;

import util.StringUtils;

import java.io.Serializable;

/**
 * 示例账户信息
 */
public final class User implements Serializable {
    private final String account;
    private final String nickname;

    private String token;

    /**
     * Sets all three fields to empty strings, so the getters never return null for this form.
     */
    public User() {
        account = "";
        nickname = "";
        token = "";
    }

    /**
     * The token starts empty; AccountAdapter's text watcher fills it in from the row's editor.
     */
    public User(String account, String nickname) {
        this.account = account;
        this.nickname = nickname;
        this.token = "";
    }

    public final String getToken() {
        return token;
    }

    public final String getAccount() {
        return account;
    }

    public final String getNickname() {
        return nickname;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    @Override
    public final String toString() {
        return StringUtils.concat(new StringBuilder("User: [").append(account).append(", "), nickname, "]");
    }

}
