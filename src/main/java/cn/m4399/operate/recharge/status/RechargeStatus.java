/*
 * Holds the single RechargeManager shared by the status callbacks. The confirm stage hands a
 * listener to that manager's order-status check.
 */
package cn.m4399.operate.recharge.status;

import app.recharge.RechargeManager;
import app.res.OperateErrorListener;

/**
 * 充值状态阶段的管理类。
 */
public final class RechargeStatus {

    static final RechargeManager holder = RechargeManager.getInstance();

    static class BaseStatus {
    }

    /**
     * 支付确认阶段。
     */
    static final class ConfirmStatus extends BaseStatus {
        static void bindListener(final ConfirmStatus action,
                                 final OperateErrorListener listener) {
            // Throws NullPointerException when action is null, before any order check starts.
            action.getClass();

            holder.checkOrderStatus(listener);
        }
    }
}
