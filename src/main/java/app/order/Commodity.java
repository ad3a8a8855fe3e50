/*
 * Holds a product label with an optional extra part and renders it two ways. getDisplayText joins
 * the parts with " + " and parses the result as HTML, while getValue joins them with "+" and
 * returns raw text.
 */
package app.order;

import util.StringUtils;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

public final class Commodity {
    private final String value;

    /**
     * OrderModel's split variant sets this only when assign exceeds the order amount. Otherwise it
     * stays null and both renderings return value alone.
     */
    private String extra;

    Commodity(String value) {
        this.value = value;
    }

    final void setExtra(String extra) {
        this.extra = extra;
    }

    public final Spanned getDisplayText() {
        String commodity = value;
        if (!TextUtils.isEmpty(extra)) {
            // Example: value "Gem pack" with extra "20coins" displays as "Gem pack + 20coins",
            // while getValue gives "Gem pack+20coins".
            commodity = StringUtils.newBuilder(value, " + ").append(extra).toString();
        }

        // No suffix is ever set, so this branch never runs.
        if (!TextUtils.isEmpty(null)) {
            commodity = StringUtils.concat(commodity, " + null");
        }
        return Html.fromHtml(commodity);
    }

    public final String getValue() {
        String commodity = value;
        if (!TextUtils.isEmpty(extra)) {
            commodity = StringUtils.newBuilder(value, "+").append(extra).toString();
        }

        // No suffix is ever set, so this branch never runs.
        if (!TextUtils.isEmpty(null)) {
            commodity = StringUtils.concat(commodity, "+null");
        }

        return commodity;
    }

    @Override
    public final String toString() {
        return "Commodity{" +
                "value='" + getValue() + '\'' +
                ", text='" + getDisplayText() + '\'' +
                '}';
    }
}
