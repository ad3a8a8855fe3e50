package app.payment.ui;

/**
 * The page that takes the channel and coupon changes made on a panel (ChannelFragment).
 */
public interface ChannelRequest {
}
