/*
 * Per-user flags kept in PrefStore. Each key ends in the current uid, so switching accounts reads
 * a separate set, and the readers and writers pair up across the callbacks.
 */
package floatball;

import app.store2.PrefStore;
import cn.m4399.operate.provider.OperateSdk;

public final class FabPrefs {

    public static boolean hasClickedNewMsg(String id) {
        String key = "key_has_click_new_msg_" + OperateSdk.getInstance().getUser().uid;
        return id.equals(PrefStore.getStringValue(key, null));
    }

    /**
     * Returns the stored flag for this prompt id and then stores true, so the first call for a
     * given "time" value returns false and every later call returns true.
     */
    static boolean checkFirstPrompt(String lastPromptId) {
        boolean hasNotice = PrefStore.getBooleanValue(promptKey(lastPromptId), false);
        if (!hasNotice) {
            PrefStore.saveBoolean(promptKey(lastPromptId), true);
        }

        return hasNotice;
    }

    /**
     * The default of true means the first read returns true and writes false, so only the first
     * ball for each uid gets the close hint.
     */
    static boolean isFirstCreateBall() {
        String key = "key_first_create_ball_" + OperateSdk.getInstance().getUser().uid;
        boolean hasCreated = PrefStore.getBooleanValue(key, true);
        if (hasCreated) {
            PrefStore.saveBoolean(key, false);
        }

        return hasCreated;
    }

    static boolean notClickedBall() {
        String key = "key_has_clicked_ball_" + OperateSdk.getInstance().getUser().uid;
        return !PrefStore.getBooleanValue(key, false);
    }

    private static String promptKey(String time) {
        return "key_has_prompt_notice_" + OperateSdk.getInstance().getUser().uid + "_" + time;
    }

    static void markBallClicked() {
        PrefStore.saveBoolean("key_has_clicked_ball_" + OperateSdk.getInstance().getUser().uid,
                true);
    }

    static void saveNewMsgClick(String id) {
        PrefStore.saveString("key_has_click_new_msg_" + OperateSdk.getInstance().getUser().uid, id);
    }
}
