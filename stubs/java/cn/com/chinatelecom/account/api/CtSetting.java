/*
 * Stand-in for China Telecom's one-tap login SDK, written for this project from its callers: the
 * connect, read and total timeouts of a pre-login, in ms.
 */
package cn.com.chinatelecom.account.api;

public final class CtSetting {
    public final int connectTimeout;
    public final int readTimeout;
    public final int totalTimeout;

    public CtSetting(int connectTimeout, int readTimeout, int totalTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.totalTimeout = totalTimeout;
    }
}
