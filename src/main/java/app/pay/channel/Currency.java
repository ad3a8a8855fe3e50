/*
 * Reads a currency name and integer exchange rate from server JSON, defaulting to an empty name
 * and a rate of 1 when the fields are absent.
 */
package app.pay.channel;

import org.json.JSONObject;

/**
 * 存放货币币种及汇率
 */
public final class Currency {
    public final String currencyName;
    public final int rate;

    public Currency(JSONObject data) {
        currencyName = data.optString("currency_name", "");
        rate = data.optInt("currency_rate", 1);
    }

    @Override
    public String toString() {
        return "Currency{" +
            "name='" + currencyName + '\'' +
            ", rate=" + rate +
            '}';
    }
}
