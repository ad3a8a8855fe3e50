/*
 * Groups pay channels that share one rank into a single list entry. The entry keeps the first
 * channel's id, name, icon, rank and introduction, and collects every member id as a leaf.
 * ChannelRankList builds and merges these entries. The row holder and state renderer read its
 * fields and ask whether any leaf is supported.
 */
package app.payment.ui;

import app.pay.channel.PayChannel;
import app.recharge.RechargeManager;

import java.util.HashSet;
import java.util.Iterator;

final class ChannelRank implements Comparable {
    public final String name;
    public final String url;
    public final int rank;
    public final String extraText;
    boolean inMtState;
    final boolean defaultOne;
    private final String id;
    private final HashSet leafIds = new HashSet();

    public ChannelRank(PayChannel channel, String defaultId) {
        id = channel.id;
        leafIds.add(id);

        name = channel.shortName;
        url = channel.iconUrl;
        rank = channel.rank;
        extraText = channel.introduction;
        inMtState = channel.inMtState;

        // Marks the group as default only when the channel it was created from has the default id;
        // merged members never set it.
        defaultOne = id.equals(defaultId);
    }

    public final void merge(PayChannel merging) {
        leafIds.add(merging.id);

        // The group counts as under maintenance only while every member is; one working member
        // clears it.
        inMtState = inMtState && merging.inMtState;
    }

    public final boolean hasLeaf(String leafId) {
        return leafIds.contains(leafId);
    }

    public final String firstLeafId() {
        // HashSet iteration order is not insertion order, so this yields some member id, not
        // necessarily the one the group was created from.
        return (String) leafIds.iterator().next();
    }

    @Override
    public final int compareTo(Object o) {
        ChannelRank that = (ChannelRank) o;
        // Orders by ascending rank: rank 3 against rank 5 gives -2, so rank 3 sorts first.
        return this.rank - that.rank;
    }

    public final boolean isSupported() {
        Iterator iterator = leafIds.iterator();
        while (iterator.hasNext()) {
            String channel = (String) iterator.next();
            // The group is supported when the current pay model accepts any member id; with no pay
            // model, nothing is supported.
            if (RechargeManager.getInstance().getPayModel() != null
                    && RechargeManager.getInstance().getPayModel().isChannelSupported(channel))
                return true;
        }
        return false;
    }

    @Override
    public final String toString() {
        return "ChannelRank{"
                + "id='"
                + id
                + '\''
                + ", name='"
                + name
                + '\''
                + ", url='"
                + url
                + '\''
                + ", rank="
                + rank
                + ", inMtState="
                + inMtState
                + ", supported="
                + isSupported()
                + ", defaultOne="
                + defaultOne
                + ", leaves="
                + leafIds
                + '}';
    }
}
