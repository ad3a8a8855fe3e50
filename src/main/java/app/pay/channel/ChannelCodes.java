/*
 * Holds three fixed sets of payment channel id strings and answers exact-match membership queries,
 * so "039" or " 39" never match.
 */
package app.pay.channel;

import java.util.HashSet;

/**
 * 用于区分支付渠道的 id。
 */
public final class ChannelCodes {
    private static final HashSet specialCodes;
    private static final HashSet silentCodes;
    private static final HashSet successCodes;

    static {
        // Every silent and success code is also in specialCodes, so isSpecialCode is true whenever
        // isSilentCode or isSuccessCode is.
        specialCodes = new HashSet();
        silentCodes = new HashSet();
        successCodes = new HashSet();

        specialCodes.add("0");
        specialCodes.add("39");
        specialCodes.add("54");
        specialCodes.add("55");
        specialCodes.add("77");
        specialCodes.add("126");
        specialCodes.add("136");
        specialCodes.add("222");
        specialCodes.add("160");
        specialCodes.add("161");
        specialCodes.add("162");
        specialCodes.add("163");

        silentCodes.add("160");
        silentCodes.add("222");
        silentCodes.add("161");
        silentCodes.add("162");
        silentCodes.add("163");

        successCodes.add("39");
        successCodes.add("54");
        successCodes.add("55");
    }

    public static boolean isSuccessCode(String code) {
        return successCodes.contains(code);
    }

    /**
     * PayChannel.isHandyPay uses this set to pick which JSON field supplies a channel's preset
     * amounts.
     */
    public static boolean isSilentCode(String code) {
        return silentCodes.contains(code);
    }

    public static boolean isSpecialCode(String code) {
        return specialCodes.contains(code);
    }
}
