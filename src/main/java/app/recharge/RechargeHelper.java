/*
 * Checks a recharge order before it starts and keeps the stored pay-channel preferences in line
 * with the channels the pay config offers. canRecharge runs its checks in a fixed order and stops
 * at the first failure, which it reports once through RechargeManager.notifyResult. syncChannel
 * reads and rewrites two PrefStore keys, and saveChannel writes the latest-channel key.
 */
package app.recharge;

import app.operate.AppChecks;
import app.operate.Logger;
import app.operate.Result;
import app.operate.ResourceUtils;
import app.operate.SdkContext;
import app.res.Order;
import app.res.ResourceIds;
import app.store2.PrefStore;

import cn.m4399.operate.provider.OperateSdk;

import android.app.Activity;
import android.text.TextUtils;

import pay.config.PayConfig;

public final class RechargeHelper {
    /**
     * Check order: live activity, non-empty pay config, valid user, mark, money, commodity length,
     * then SdkContext. Returns true only when all pass; each failure sends one result and returns
     * false.
     */
    static boolean canRecharge(
        Order order,
        PayConfig payConfig,
        Activity activity) {
        boolean isActivityAlive = AppChecks.isActivityAlive(activity);

        boolean ready = true;
        if (!isActivityAlive) {
            RechargeManager controller = RechargeManager.getInstance();
            controller.notifyResult(new Result<>(
                "Activity invalid, ignore recharge call this time",
                false,
                5));
            ready = false;
        }

        if (ready) {
            if (payConfig != null && !payConfig.isEmpty()) {
                ready = true;
            } else {
                showError(ResourceIds.m4399_ope_init_pay_config_error);
                ready = false;
            }
            if (ready) {
                if (!OperateSdk.getInstance().getUser().isValid()) {
                    RechargeManager controller = RechargeManager.getInstance();
                    controller.notifyResult(new Result<>(
                        7,
                        ResourceIds.m4399_ope_user_invalid,
                        false));
                    ready = false;
                } else {
                    ready = true;
                }
                if (ready) {
                    String mark = order.getMark();
                    // The mark may be at most 32 chars, each a digit, ASCII letter, '_', '|' or
                    // '-'. An empty mark passes, while "a#b" fails at '#' and the message names
                    // that char.
                    if (mark.length() <= 32) {
                        for (int i = 0; i < mark.length(); i++) {
                            if ("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM_|-".indexOf(mark.charAt(i))
                                == -1) {
                                String msg = ResourceUtils.getStringFormat(
                                    ResourceIds.m4399_ope_pay_error_mark_contains_illegal_char,
                                    mark.charAt(i));
                                RechargeManager controller = RechargeManager.getInstance();
                                controller.notifyResult(new Result<>(
                                    msg,
                                    false,
                                    5));
                                ready = false;
                                break;
                            }
                        }
                    } else {
                        String msg = ResourceUtils.getString(ResourceIds.m4399_ope_pay_error_mark_length_exceed);
                        RechargeManager controller = RechargeManager.getInstance();
                        controller.notifyResult(new Result<>(
                            msg,
                            false,
                            5));
                        ready = false;
                    }
                    if (ready) {
                        int money = order.getMoney();
                        // Money is accepted from 1 to 50000 inclusive, so 0 or 50001 fails.
                        if (money >= 1 && money <= 50000) {
                            ready = true;
                        } else {
                            showError(ResourceIds.m4399_ope_pay_error_money_exceed_limit);
                            ready = false;
                        }
                        if (ready) {
                            String commodity = order.getCommodity();
                            // Length times two must not exceed 64, so at most 32 chars are
                            // allowed: 32 gives 64 and passes, 33 gives 66 and fails. A null or
                            // empty commodity passes.
                            if (!TextUtils.isEmpty(commodity) && commodity.length() * 2
                                > 64) {
                                showError(ResourceIds.m4399_ope_pay_error_commodity_length_exceed);
                                // Returns at once, with the same false result the other failures
                                // reach through ready.
                                return false;
                            }

                            if (SdkContext.getContext() != null) {
                                ready = true;
                            } else {
                                showError(ResourceIds.m4399_login_error_not_init);
                                ready = false;
                            }
                        }
                    }
                }
            }
        }

        return ready;
    }

    /**
     * Stores in KEY_WECHAT_CHANNEL which of channels "54" and "55" are offered now. It clears
     * KEY_LATEST_CHANNEL when that key is "54" and the offer changed in one of two ways.
     */
    public static void syncChannel(PayConfig config) {
        String channel = PrefStore.getStringValue(
            "PayPref.KEY_LATEST_CHANNEL",
            "");
        String prevWechat = PrefStore.getStringValue(
            "PayPref.KEY_WECHAT_CHANNEL",
            "");
        boolean hasWechatH5 = config.findChannel("54") != null;
        boolean hasWechatMp = config.findChannel("55") != null;
        Logger.debugFormat(
            "### memoChannel: %s prevWechat: %s, hasWechatH5: %s, hasWechatMp: %s",
            channel,
            prevWechat,
            hasWechatH5,
            hasWechatMp);

        // Latest "54" with prior "54" and now both channels present is cleared, as is latest "54"
        // with prior "5455" and now only "54". Any other combination keeps it.
        if ("54".equals(channel) && "54".equals(prevWechat) && hasWechatH5 && hasWechatMp) {
            saveChannel("");
        }
        if ("54".equals(channel) && "5455".equals(prevWechat) && hasWechatH5 && !hasWechatMp) {
            saveChannel("");
        }

        // Both present gives "5455", only "54" gives "54", only "55" gives "55", and neither gives
        // an empty string; hasWechatH5 false with hasWechatMp true stores "55".
        String currWechat = "54";
        if (hasWechatH5 && hasWechatMp) {
            currWechat = "5455";
        } else if (!hasWechatH5) {
            currWechat = hasWechatMp ? "55" : "";
        }

        PrefStore.saveString(
            "PayPref.KEY_WECHAT_CHANNEL",
            currWechat);

        Logger.debugFormat(
            "*** currChannel: %s currWechat: %s",
            PrefStore.getStringValue(
                "PayPref.KEY_LATEST_CHANNEL",
                ""),
            PrefStore.getStringValue(
                "PayPref.KEY_WECHAT_CHANNEL",
                ""));
    }

    /**
     * Reports resId as a failure through the RechargeManager singleton.
     */
    private static void showError(int resId) {
        RechargeManager.getInstance().notifyResult(new Result<>(5, resId, false));
    }

    public static void saveChannel(String channel) {
        Logger.debugFormat("--- save channel: %s", channel);
        PrefStore.saveString(
            "PayPref.KEY_LATEST_CHANNEL",
            channel);
    }
}
