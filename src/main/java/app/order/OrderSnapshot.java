/*
 * Remembers which order mark and user a model was created for, plus the coupon id and amount last
 * recorded by snapshotState.
 */
package app.order;

import cn.m4399.operate.provider.OperateSdk;

final class OrderSnapshot {
    final String orderKey;
    final String uid;

    String couponId;
    int assign;

    OrderSnapshot(String orderKey) {
        uid = OperateSdk.getInstance().getUser().uid;
        this.orderKey = orderKey;
    }
}
