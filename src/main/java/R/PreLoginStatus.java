/*
 * Immutable record of a pre-login outcome: a code, operator and service type, a phone string and a
 * new-number flag, all printed by toString.
 */
package R;

public final class PreLoginStatus {
    private final long code;
    private final int operatorType;
    private final int serviceType;
    private final String desensitisedPhone;
    private final boolean newPhoneNo;

    /**
     * Without a phone, the phone string is "" and the new-number flag is false.
     */
    public PreLoginStatus(long j, int i, int i2) {
        this.code = j;
        this.operatorType = i;
        this.serviceType = i2;
        this.desensitisedPhone = "";
        this.newPhoneNo = false;
    }

    /**
     * Used when a phone string is supplied; the service type is then fixed at 1.
     */
    public PreLoginStatus(long j, int i, String str, boolean z) {
        this.code = j;
        this.operatorType = i;
        this.serviceType = 1;
        this.desensitisedPhone = str;
        this.newPhoneNo = z;
    }

    public final boolean isNewPhoneNo() {
        return this.newPhoneNo;
    }

    public final String toString() {
        return "PreLoginStatus{code=" + this.code + ", operatorType=" + this.operatorType + ", serviceType=" + this.serviceType + ", desensitisedPhone='" + this.desensitisedPhone + '\'' + ", newPhoneNo=" + this.newPhoneNo + '}';
    }

    public PreLoginStatus(long j, String str, int i) {
        this.code = j;
        // "CM" gives 0, "CU" gives 1 and "CT" gives 2. Any other string, null included, gives 3,
        // since equals is called on the literal.
        this.operatorType = "CM".equals(str) ? 0 : "CU".equals(str) ? 1 : "CT".equals(str) ? 2 : 3;
        this.serviceType = i;
        this.desensitisedPhone = "";
        this.newPhoneNo = false;
    }
}
