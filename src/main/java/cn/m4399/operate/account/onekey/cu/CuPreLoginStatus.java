/*
 * Holds the parsed reply of one pre-login and decides whether it can still be used.
 */
package cn.m4399.operate.account.onekey.cu;

import app.operate.Result;

final class CuPreLoginStatus {
    /**
     * Defaults to 80104, so a new status stays invalid until a reply sets code 0.
     */
    int resultCode = 80104;
    String resultMsg;

    int operatorType;
    String desensitisedPhone;
    String accessCode;
    long expireTime;
    String seq;

    boolean newPhoneNo;

    CuPreLoginStatus() {
    }

    /**
     * Copies only the code and message of a result; the other fields keep their defaults.
     */
    CuPreLoginStatus(Result<?> result) {
        resultCode = result.getCode();
        resultMsg = result.getMessage();
    }

    /**
     * Usable only with code 0 and while the current time in ms is before expireTime.
     */
    boolean isValid() {
        return resultCode == 0 && System.currentTimeMillis() < expireTime;
    }

    @Override
    public String toString() {
        return "CuPreLoginStatus{" +
                "resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", operator=" + operatorType +
                ", resFakeMobile='" + desensitisedPhone + '\'' +
                ", resAccessCode='" + accessCode + '\'' +
                ", resExp=" + expireTime +
                ", seq='" + seq + '\'' +
                ", newPhoneNo=" + newPhoneNo +
                '}';
    }
}
