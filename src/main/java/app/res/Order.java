package app.res;

import android.text.TextUtils;

/**
 * An order of some money with a mark, an optional commodity title and
 * passthrough string.
 */
public class Order {
    protected final int money;
    protected final String mark;

    /**
     * Defaults to an empty title and "{}", so neither getter returns null unless null was set.
     */
    protected String commodity = "";
    protected String passthrough = "{}";

    // Excess flag, taken from the config.
    protected boolean supportExcess;

    public Order(int money, String mark) {
        this.money = money;
        this.mark = mark;
        OperateConfig config = PaySdk.getInstance().getConfig();
        // The flag is copied once, at construction. It is false when no config has been set, and
        // later config changes do not reach this order.
        supportExcess = (config != null && config.supportExcess);
    }

    /**
     * Get the title of a commodity.
     *
     * @return The commodity title.
     */
    public final String getCommodity() {
        return commodity;
    }

    /**
     * Set the title of a commodity.
     *
     * @param commodity The commodity title.
     */
    public final void setCommodity(String commodity) {
        this.commodity = commodity;
    }

    public final boolean hasCommodity() {
        // Both null and "" mean there is no commodity.
        return !TextUtils.isEmpty(commodity);
    }

    public final String getMark() {
        return mark;
    }

    public final int getMoney() {
        return money;
    }

    /**
     * Get the order passthrough.
     *
     * @return The order passthrough.
     */
    public final String getPassthrough() {
        return passthrough;
    }

    /**
     * Set the order passthrough.
     *
     * @param passthrough The order passthrough.
     */
    public final void setPassthrough(String passthrough) {
        this.passthrough = passthrough;
    }

    /**
     * Set the excess flag.
     *
     * @param excessSupported Excess flag.
     * @see OperateConfig.Builder#setSupportExcess()
     */
    public final void setSupportExcess(boolean excessSupported) {
        this.supportExcess = excessSupported;
    }

    /**
     * Get the excess flag.
     *
     * @return The excess flag.
     */
    public final boolean isSupportExcess() {
        return supportExcess;
    }

    @Override
    public String toString() {
        return "Order{" +
                "mMoney=" + money +
                ", mMark='" + mark + '\'' +
                ", mCommodity='" + commodity + '\'' +
                ", mPassthrough='" + passthrough + '\'' +
                ", mSupportExcess=" + supportExcess +
                '}';
    }
}
