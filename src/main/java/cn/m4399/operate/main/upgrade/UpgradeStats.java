/*
 * Sends tracking events for the upgrade flow, each guarded by the statistics switch in the SDK
 * config. The switch is read afresh on every check, so a config change applies at once. The
 * download, wap and yxh reports each send the shared "dujia-update-game" event before their
 * specific one.
 */
package cn.m4399.operate.main.upgrade;

import app.util.HashUtils;

import cn.m4399.operate.provider.OperateSdk;

public final class UpgradeStats {
    public static void reportInsideInstall() {
        if (UpgradeStats.isStatEnabled()) {
            HashUtils.trackEvent("dujia-update-inside-install");
        }
    }

    private static boolean isStatEnabled() {
        return OperateSdk.getInstance().getConfig().statistics.switched;
    }

    public static void reportUpdateDownload() {
        if (UpgradeStats.isStatEnabled()) {
            HashUtils.trackEvent("dujia-update-game");
        }

        if (UpgradeStats.isStatEnabled()) {
            HashUtils.trackEvent("dujia-update-inside-download");
        }
    }

    public static void reportUpdateWap() {
        if (UpgradeStats.isStatEnabled()) {
            HashUtils.trackEvent("dujia-update-game");
        }

        if (UpgradeStats.isStatEnabled()) {
            HashUtils.trackEvent("dujia-update-wap");
        }
    }

    public static void reportYxhUpdate(int type) {
        if (UpgradeStats.isStatEnabled()) {
            HashUtils.trackEvent("dujia-update-game");
        }

        if (UpgradeStats.isStatEnabled()) {
            // Only types 0, 1 and 2 have an event; any other type sends just the shared one above.
            switch (type) {
                case 0: {
                    HashUtils.trackEvent("dujia-update-yxh-action");
                    break;
                }
                case 1: {
                    HashUtils.trackEvent("dujia-update-yxh-label");
                    break;
                }
                case 2: {
                    HashUtils.trackEvent("dujia-update-yxh-wap_url_null");
                    break;
                }
            }
        }
    }
}
