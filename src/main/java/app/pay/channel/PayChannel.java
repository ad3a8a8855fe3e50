/*
 * Parses one payment channel's server JSON into a description: display fields, the amounts the
 * channel accepts, the preset amounts offered, and whether it is under maintenance. Accepted
 * amounts live in an AmountRule, which isAllowed, adjustMoney and canPay query. ChannelCodes
 * decides whether the presets come from the allowed-amount field or a separate one. Every field is
 * final except rank, and compareTo sorts channels by rank in ascending order.
 */
package app.pay.channel;

import android.text.TextUtils;

import java.sql.Timestamp;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 代表一个可用的支付渠道（Model，实体模型，并非支付实现）。
 */
public final class PayChannel implements Comparable {
    public final String id; // 支付渠道 id
    public final String shortName;
    public final String iconUrl;
    private final ArrayList handyMoney;
    private final AmountRule allowMoney;
    public final String intro;
    public final int sdkRank;
    public final String introduction;
    public final boolean inMtState;
    public final String inMtMessage;// 服务器维护中
    public final int inquiryDuration;
    private final String sdkTelephone; // 客服电话
    private final String sdkUnknownError;
    public int rank;

    public PayChannel(JSONObject data, String paymentId) {
        id = paymentId;
        shortName = data.optString("sdk_name", "");
        iconUrl = data.optString("ico_url", "");

        // Spaces are stripped first; a comma selects the discrete rule, and anything else is split
        // on '-'. So "1-2000" gives min 1 and max 2000, "5" gives min and max 5, and the default
        // "0" allows only 0.
        String moneyRange = data.optString("sdk_allow_money", "0").replace(" ", "");
        allowMoney = moneyRange.contains(",")
            ? new AmountRule.DiscreteRule(moneyRange.split(","))
            : new AmountRule.ContinuousRule(moneyRange.split("-"));

        // This local shadows the allowMoney field and holds the space-stripped string.
        final String allowMoney = moneyRange;
        final String handMoney = data.optString("sdk_hand_money", "0");
        ArrayList money = new ArrayList();
        // Silent-code channels take their presets from sdk_allow_money, others from
        // sdk_hand_money. Each comma-separated piece must parse as an int, or the constructor
        // throws NumberFormatException.
        String channelVal = isHandyPay() ? allowMoney : handMoney;
        for (String value : (channelVal).split(",")) {
            money.add(Integer.parseInt(value));
        }
        this.handyMoney = money;

        sdkRank = data.optInt("sdk_rank");
        // rank starts as the server's sdk_rank but can be reassigned later to change sort order.
        rank = sdkRank;

        introduction = data.optString("introduction");

        // 服务器维护状态
        int stat = data.optInt("stat");
        String startAtStr = data.optString("starttime");
        long startAt = 0;
        // An empty or unparseable time leaves its bound at 0, which the maintenance check treats
        // as unset. Timestamp.valueOf expects the yyyy-[m]m-[d]d hh:mm:ss[.f...] form.
        if (!TextUtils.isEmpty(startAtStr)) {
            // 解析字符串格式的时间为时间戳
            try {
                Timestamp timestamp = Timestamp.valueOf(startAtStr);
                startAt = timestamp.getTime();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        String endAtStr = data.optString("endtime");
        long endAt = 0;
        if (!TextUtils.isEmpty(endAtStr)) {
            // 解析字符串格式的时间为时间戳
            try {
                Timestamp timestamp = Timestamp.valueOf(endAtStr);
                endAt = timestamp.getTime();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // stat 1, or any value other than 0, means no maintenance. With stat 0 and both bounds
        // set, maintenance holds only strictly between them; with only a start, it holds from then
        // on; otherwise, including only an end set, it is on. Example: start 10:00 and end 12:00
        // give true at 11:00 and false at 12:00.
        if (1 == stat) {
            this.inMtState = false;
        } else if (0 == stat) {
            long now = System.currentTimeMillis();
            // 指定日期和时间内包含现在
            if (startAt > 0 && endAt > 0) {
                inMtState = now > startAt && now < endAt;
            } else if (startAt > 0 && endAt == 0) {
                // 当前时间大于开始时间
                inMtState = now > startAt;
            } else {
                inMtState = true;
            }
        } else {
            inMtState = false;
        }
        inMtMessage = data.optString("shutdown", "");
        inquiryDuration = data.optInt("sdk_finish_time", 6);
        intro = data.optString("intro", "");
        sdkTelephone = data.optString("sdk_telphone");
        // Both ASCII and full-width colons in the error text become full-width commas.
        sdkUnknownError = data.optString("sdk_unknow_err").replaceAll("[:：]", "，");
    }

    public final ArrayList getHandyMoney() {
        return handyMoney;
    }

    public final boolean isHandyPay() {
        return ChannelCodes.isSilentCode(id);
    }

    public final boolean isAllowed(int money) {
        return allowMoney.contains(money);
    }

    @Override
    public final int compareTo(Object another) {
        PayChannel compared = (PayChannel) another;
        // Lower rank sorts first. The difference uses int subtraction, so ranks more than
        // Integer.MAX_VALUE apart would overflow and flip the sign.
        return this.rank - compared.rank;
    }

    /**
     * 校验一个输入的额度在当前渠道是否支持
     *
     * @param money 待检测的值
     * @param isCeil true 时取不小于 money 的最小允许金额，false 时只检查是否包含 money
     * @return 调整后的金额，不支持时返回 -1
     */
    public final int adjustMoney(int money, boolean isCeil) {
        // With a continuous 10-500 rule, adjustMoney(5, true) gives 10, adjustMoney(600, true)
        // gives -1 and adjustMoney(5, false) gives -1. With discrete 10,50,100, adjustMoney(60,
        // true) gives 100.
        return isCeil ? allowMoney.ceiling(money) : allowMoney.contains(money) ? money : -1;
    }

    /**
     * 检测当前渠道是否可以支持输入的金额
     *
     * @param money 待检测的金额
     * @param isCeil 与 adjustMoney 中含义相同
     * @param isMoneyChange 未使用
     * @return 如果支持返回 true，否则 false
     */
    public final boolean canPay(int money, boolean isCeil, boolean isMoneyChange) {
        // With isCeil false, both halves reduce to contains(money). With isCeil true, both ceiling
        // and floor must be non-negative. For discrete 10,50,100, canPay(60, true, x) is true
        // since ceiling gives 100 and floor gives 100, while canPay(150, true, x) is false since
        // ceiling gives -1.
        return adjustMoney(money, isCeil) > -1
            && (isCeil ? allowMoney.floor(money) : allowMoney.contains(money) ? money : -1) > -1;
    }

    @Override
    public final String toString() {
        return "PayChannel{" +
            "id='" + id + '\'' +
            ", shortName='" + shortName + '\'' +
            ", iconUrl='" + iconUrl + '\'' +
            ", handyMoney=" + handyMoney +
            ", allowMoney=" + allowMoney +
            ", intro='" + intro + '\'' +
            ", rank=" + rank +
            ", inquiryDuration=" + inquiryDuration +
            ", inMtState=" + inMtState +
            ", inMtMessage='" + inMtMessage + '\'' +
            ", sdkTelephone='" + sdkTelephone + '\'' +
            ", sdkUnknownError='" + sdkUnknownError + '\'' +
            '}';
    }
}
