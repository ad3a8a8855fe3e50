/*
 * Builds a trace tag made of "sdk" followed by a formatted game key and game name string, then
 * each appended part after a dash. For example, appending X gives sdk plus the formatted string
 * plus "-X".
 */
package app.gamebox;

import app.operate.ResourceUtils;
import app.res.PaySdk;
import app.res.ResourceIds;

import cn.m4399.operate.provider.OperateSdk;

public final class SdkTagBuilder {
    StringBuilder builder = new StringBuilder("sdk")
            .append(ResourceUtils.getStringFormat(ResourceIds.m4399_ope_action_game_key_name,
                    PaySdk.getInstance().getConfig().getGameKey(),
                    OperateSdk.getInstance().getConfig().basic.name));

    public void appendPart(String part) {
        builder.append("-").append(part);
    }

    public String build() {
        return builder.toString();
    }
}
