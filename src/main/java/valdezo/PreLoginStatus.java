/*
 * Holder for one pre-login outcome, read by PreLoginManager. The constructor sets code 80104, so a
 * status that is never filled in is never valid; expiredAt is absolute epoch milliseconds.
 */
package valdezo;

final class PreLoginStatus {
    int resultCode;
    String resultDesc;
    String operatorType;
    String traceId;
    long expiredAt;

    PreLoginStatus() {
        this.resultCode = 80104;
    }

    @Override
    public String toString() {
        return "CmPreLoginStatus{" +
                "resultCode=" + this.resultCode +
                ", resultDesc='" + this.resultDesc + '\'' +
                ", operatorType='" + this.operatorType + '\'' +
                ", traceId='" + this.traceId + '\'' +
                ", expiredAt=" + this.expiredAt +
                '}';
    }
}
