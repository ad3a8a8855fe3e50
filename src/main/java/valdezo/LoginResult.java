/*
 * Plain holder for one login attempt's mapped result code, description, auth type, token, trace id
 * and absolute expiry in epoch milliseconds; toString prints every field, including the token.
 */
package valdezo;

public final class LoginResult {

    int resultCode;
    String resultDesc;
    String authType;
    String authTypeDesc;
    String token;
    String traceId;
    long expiredAt;

    @Override
    public String toString() {
        return "CmPreLoginStatus{" +
                "resultCode=" + this.resultCode +
                ", resultDesc='" + this.resultDesc + '\'' +
                ", authType='" + this.authType + '\'' +
                ", authTypeDes='" + this.authTypeDesc + '\'' +
                ", token='" + this.token + '\'' +
                ", traceId='" + this.traceId + '\'' +
                ", expiredAt=" + this.expiredAt +
                '}';
    }
}
