package app.pay.params;

/**
 * The page that holds the order being paid; the panels hand it back to ChannelFragment.
 */
public interface PayParams {
}
