/*
 * Runnable that clears VipNotice's static pending flag so a later scheduleNotices call can start a
 * new round.
 */
package app.coupon;

final class ResetPendingTask implements Runnable {

    @Override
    public void run() {
        VipNotice.pending = false;
    }
}
