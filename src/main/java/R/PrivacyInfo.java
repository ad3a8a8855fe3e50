/*
 * AuthResult subtype built by copying an existing result's values into its fields. Its overrides
 * read those fields straight back with no further work.
 */
package R;

import account.AuthResult;

public final class PrivacyInfo extends AuthResult {
    /**
     * Copies token, refresh token, uid, operator, phone and the new-number flag through the
     * AuthResult getters into a fresh instance.
     */
    public static PrivacyInfo from(AuthResult authResult) {
        PrivacyInfo privacyInfo = new PrivacyInfo();
        privacyInfo.token = authResult.getToken();
        privacyInfo.refreshToken = authResult.getRefreshToken();
        privacyInfo.uid = authResult.getUid();
        privacyInfo.operator = authResult.getOperator();
        privacyInfo.phone = authResult.getPhone();
        privacyInfo.newPhoneNo = authResult.isNewPhoneNo();
        return privacyInfo;
    }

    /**
     * Each override returns the copied field, so values stay as they were when from ran.
     */
    @Override
    public final String getOperator() {
        return this.operator;
    }

    @Override
    public final String getPhone() {
        return this.phone;
    }

    @Override
    public final boolean isNewPhoneNo() {
        return this.newPhoneNo;
    }

    @Override
    public final String getToken() {
        return this.token;
    }
}
