/*
 * Splits the current config's sorted channels into a supported list and an others list.
 * Consecutive channels of equal rank are merged into one ChannelRank, and at most permNum groups
 * go into the supported list.
 */
package app.payment.ui;

import app.pay.channel.PayChannel;
import pay.config.PayConfig;
import app.recharge.RechargeManager;

import java.util.ArrayList;
import java.util.Iterator;

final class ChannelRankList {
    final ArrayList others = new ArrayList();
    private final ArrayList supported = new ArrayList();

    ChannelRankList(String defChannelId) {
        // Configuration holding the sorted pay channels.
        PayConfig order = RechargeManager.getInstance().getCurrentOrder();
        // Number of permanent shown paying channels.
        int permNum = order.getPermNum();

        ChannelRank anchor = null;
        for (Iterator iterator = order.getSortedChannels().iterator();
                iterator.hasNext(); ) {
            PayChannel channel = (PayChannel) iterator.next();

            // Only a channel next to the previous one with the same rank is merged; equal ranks
            // that are not adjacent form separate groups.
            if (null != anchor && channel.rank == anchor.rank) {
                anchor.merge(channel);
            } else {
                anchor = new ChannelRank(channel, defChannelId);
                // Placement is decided when a group is created, before later members merge in.
                // With permNum 2, a third supported group goes to others.
                if (permNum <= supported.size() || !anchor.isSupported()) others.add(anchor);
                else supported.add(anchor);
            }
        }
    }

    final ArrayList getChannels(boolean contain) {
        ArrayList result = supported;
        // Returns the supported list itself rather than a new one; with true, others is appended
        // into that same list.
        if (contain) result.addAll(others);
        return result;
    }
}
