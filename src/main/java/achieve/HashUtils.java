/*
 * Routes one achievement action to the AchievementService call that matches its type code, passing
 * the server, role, achievement and value on unchanged.
 */
package achieve;

import app.facade.AchievementService;

import cn.m4399.operate.api.DataCallback;

/**
 * Sends one step action of a role's achievement: 1 grows its steps, 2 makes steps, 3 reaches it.
 */
public final class HashUtils {

    public static void submitAction(String serverId, String roleId, int type, String achievementId,
                                    int value, DataCallback<Void> callback) {
        AchievementService service = AchievementService.getInstance();
        // A type other than 1, 2 or 3 calls nothing, so the callback is never invoked.
        if (type == 1) {
            service.growSteps(serverId, roleId, achievementId, value, callback);
        } else if (type == 2) {
            service.makeAchievementSteps(serverId, roleId, achievementId, value, callback);
        } else if (type == 3) {
            service.reachAchievement(serverId, roleId, achievementId, value, callback);
        }
    }
}
