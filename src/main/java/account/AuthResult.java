package account;

/**
 * What a one-tap login hands back: the login's token and refresh token, the account's uid, the
 * phone (masked), its carrier and whether the phone had no account before.
 */
public class AuthResult {
    protected String token;
    protected String refreshToken;
    protected String uid;
    protected String operator;
    protected String phone;
    protected boolean newPhoneNo;

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUid() {
        return uid;
    }

    public String getOperator() {
        return operator;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isNewPhoneNo() {
        return newPhoneNo;
    }
}
