package app.res;

/**
 * 用户信息
 */
public class UserInfo2 {
    /**
     * These fields are protected and have no setters here, so values come from subclasses or code
     * in app.res. Unset fields read as null, 0 or false.
     */
    protected String sessionId;
    protected long expireTime;
    protected String loginName;
    protected String accountName;
    protected int userId;
    protected String nickname;
    protected long createTime;
    protected boolean verified;
    protected boolean bindChecked;
    protected String email;
    protected String phone;
    protected long lastLoginTime;
    protected String region;
    protected boolean adult;
    protected boolean bound;
    protected int score;
    protected String country;
    protected int level;
    protected String address;
    protected String remark;
    protected String extra;
    protected String avatarUrl;
    protected String title;
    protected String subtitle;
    protected String realName;
    protected String authCode;
    protected boolean enabled;

    /**
     * 获取用户当前 session
     */
    public final String getSessionId() {
        return sessionId;
    }

    /**
     * 获取 sessionId 过期时间
     */
    public final long getExpireTime() {
        return expireTime;
    }

    /**
     * 获取手机号码
     */
    public final String getPhone() {
        return phone;
    }

    /**
     * 获取用户等级
     */
    public final int getLevel() {
        return level;
    }

    /**
     * 获取用户邮箱
     */
    public final String getEmail() {
        return email;
    }

    /**
     * 获取用户ID
     */
    public final int getUserId() {
        return userId;
    }

    /**
     * 获取账户创建时间
     */
    public final long getCreateTime() {
        return createTime;
    }

    public final boolean isVerified() {
        return verified;
    }

    /**
     * 是否成年
     */
    public final boolean isAdult() {
        return adult;
    }

    /**
     * bound 或 bindChecked 任一为真即返回 true
     */
    public final boolean isBound() {
        return bound || bindChecked;
    }

    /**
     * 是否有效
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * 获取昵称
     */
    public final String getNickname() {
        return nickname;
    }

    /**
     * 获取头像地址
     */
    public final String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * 上次登录时间
     */
    public final long getLastLoginTime() {
        return lastLoginTime;
    }

    /**
     * 获取真实姓名
     */
    public final String getRealName() {
        return realName;
    }

    /**
     * 获取身份认证码
     */
    public final String getAuthCode() {
        return authCode;
    }

    public final String getAccountName() {
        return accountName;
    }

    /**
     * score 为 1 时返回上次登录时间，否则返回 sessionId 过期时间
     */
    public final float getSelectedTime() {
        // Any score other than 1, including 0, picks expireTime. The long is widened to float,
        // which holds integers exactly only up to 16,777,216, so 16,777,217 comes back as
        // 16,777,216.0.
        return score == 1 ? lastLoginTime : expireTime;
    }

    /**
     * 获取扩展数据
     */
    public final String getExtra() {
        return extra;
    }

}
