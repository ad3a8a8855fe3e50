package app.res;

import cn.m4399.operate.provider.OperateCode;

/**
 * Extending OperateCode puts its members in scope for implementers.
 */
public interface OperateErrorListener extends OperateCode {
    /**
     * The error case.
     *
     * @param errCode   The erroneous code. @see OperateCode
     * @param errInfo   The error message.
     */
    void onError(int errCode, String errInfo);
}
