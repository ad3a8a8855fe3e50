/*
 * Gates ranking calls behind one precondition check and forwards them to static RankingApi
 * methods. On failure, the callback gets code 3, a message and a default value of its own type: an
 * empty list for list requests and Boolean.FALSE for score submission. Callers can therefore use
 * the data without a null check.
 */
package app.facade;

import android.text.TextUtils;

import util.StringUtils;
import app.operate.ResourceUtils;
import app.ranking.RankingApi;
import app.res.ResourceIds;
import cn.m4399.operate.api.DataCallback;
import cn.m4399.operate.api.RoleScore;
import cn.m4399.operate.demo.DemoDataCallback;
import operate.init.OperateInit;
import cn.m4399.operate.provider.OperateSdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class RankService {
    private static final RankService INSTANCE;
    private final RankingApi rankApi;

    static {
        INSTANCE = new RankService();
    }

    private RankService() {
        this.rankApi = new RankingApi();
    }

    /**
     * Unlike the achievement check, there is no null-listener guard, so a null listener throws
     * NullPointerException at the first failing check. Each caller in this class passes no
     * strings, so the emptiness loop never runs and ids such as serverId are not checked here.
     */
    private static boolean checkPrecondition(DataCallback listener, Serializable defaultData, String... params) {
        if (!OperateInit.isInitialized()) {
            listener.onResult(3, StringUtils.concat(new StringBuilder(), OperateSdk.moduleName, " not initialized"), defaultData);
            return false;
        }
        if (params.length > 0) {
            for (String param : params) {
                if (TextUtils.isEmpty(param)) {
                    listener.onResult(3, ResourceUtils.getString(ResourceIds.m4399_ope_main_empty_no_inited), defaultData);
                    return false;
                }
            }
        }
        // A missing crypto session reports the game-service message rather than the achievement
        // one.
        if (!CryptoSession.INSTANCE.isReady()) {
            listener.onResult(3, ResourceUtils.getString(ResourceIds.m4399_ope_game_service_not_init), defaultData);
            return false;
        }
        if (OperateSdk.getInstance().isLogin()) {
            return true;
        }
        listener.onResult(3, ResourceUtils.getString(ResourceIds.m4399_ope_user_invalid), defaultData);
        return false;
    }

    public static RankService getInstance() {
        return INSTANCE;
    }

    public final void fetchRankList(String serverId, int tag, String tab, int roleId, int score, DataCallback<List<RoleScore>> callback) {
        if (checkPrecondition(callback, new ArrayList<RoleScore>())) {
            this.rankApi.getClass();
            RankingApi.fetchAround(serverId, tag, tab, roleId, score, callback);
        }
    }

    public final void fetchRankPage(String serverId, int roleId, int page, int score, DataCallback<List<RoleScore>> callback) {
        if (checkPrecondition(callback, new ArrayList<RoleScore>())) {
            this.rankApi.getClass();
            RankingApi.fetchRange(serverId, roleId, page, score, callback);
        }
    }

    public final void fetchCurrentUserRank(DemoDataCallback callback) {
        if (checkPrecondition(callback, new ArrayList<RoleScore>())) {
            this.rankApi.getClass();
            RankingApi.fetchList(callback);
        }
    }

    public final void submitRankScore(String serverId, int pattern, String rankId, String rawData, String extraData, float score, DataCallback<Boolean> callback) {
        if (checkPrecondition(callback, Boolean.FALSE)) {
            this.rankApi.getClass();
            // extraData is passed before rawData, the reverse of this method's own parameter
            // order.
            RankingApi.updateScore(serverId, pattern, rankId, extraData, rawData, score, callback);
        }
    }
}
