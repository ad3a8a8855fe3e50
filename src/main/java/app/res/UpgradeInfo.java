package app.res;

/**
 * 升级信息（UpgradeModel 填写）。The getters keep their first names: the demo reads the upgrade
 * check through them.
 */
public class UpgradeInfo {
    /**
     * These fields are protected and have no setters here, so values come from subclasses or code
     * in app.res. Unset fields read as null, 0 or false.
     */
    protected String sessionId;
    protected long apkSizeByte;
    protected String loginName;
    protected String upgradeMsg;
    protected int code;
    protected String message;
    protected long dateline;
    protected boolean verified;
    protected boolean haveLocalPatch;
    protected String versionName;
    protected String phone;
    protected long patchSizeByte;
    protected String region;
    protected boolean adult;
    protected boolean haveLocalApk;
    protected int upgradeType;
    protected String country;
    protected int versionCode;
    protected String address;
    protected String remark;
    protected String extra;
    protected String avatarUrl;
    protected String title;
    protected String subtitle;
    protected String realName;
    protected String authCode;
    protected boolean isCompel;

    /**
     * 获取用户当前 session
     */
    public final String getSessionId() {
        return sessionId;
    }

    /**
     * 完整安装包大小（字节）
     */
    public final long getExpireTime() {
        return apkSizeByte;
    }

    /**
     * 获取手机号码
     */
    public final String getPhone() {
        return phone;
    }

    /**
     * 新版本号 versionCode
     */
    public final int getLevel() {
        return versionCode;
    }

    /**
     * 新版本名
     */
    public final String getEmail() {
        return versionName;
    }

    /**
     * 检查结果码（200 有更新，10501/610 无更新）
     */
    public final int getUserId() {
        return code;
    }

    /**
     * 发布时间（毫秒）
     */
    public final long getCreateTime() {
        return dateline;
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
     * haveLocalApk 或 haveLocalPatch 任一为真即返回 true
     */
    public final boolean isBound() {
        return haveLocalApk || haveLocalPatch;
    }

    /**
     * 是否强制升级
     */
    public final boolean isEnabled() {
        return isCompel;
    }

    /**
     * 检查结果信息
     */
    public final String getNickname() {
        return message;
    }

    /**
     * 获取头像地址
     */
    public final String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * 增量包大小（字节）
     */
    public final long getLastLoginTime() {
        return patchSizeByte;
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

    /**
     * 更新日志
     */
    public final String getAccountName() {
        return upgradeMsg;
    }

    /**
     * 要下载的大小：upgradeType 为 1（增量）时返回增量包大小，否则返回完整安装包大小
     */
    public final float getSelectedTime() {
        // Any upgradeType other than 1, including 0, picks apkSizeByte. The long is widened to float,
        // which holds integers exactly only up to 16,777,216, so 16,777,217 comes back as
        // 16,777,216.0.
        return upgradeType == 1 ? patchSizeByte : apkSizeByte;
    }

    /**
     * 要下载的大小（字节），同 getSelectedTime
     */
    public final long getScore() {
        return upgradeType == 1 ? patchSizeByte : apkSizeByte;
    }

    /**
     * 获取扩展数据
     */
    public final String getExtra() {
        return extra;
    }

}
