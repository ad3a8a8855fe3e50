/*
 * Holds one white-list check result per instance and a static set of uids already found white,
 * shared by all instances. WhiteListResult validates and parses the server's JSON.
 */
package app.recharge;

import app.domain.JsonRuleChecker;
import app.json.callback.JsonResultHandler;

import java.util.HashSet;

import org.json.JSONObject;

final class WhiteListState {
    /**
     * Keyed by uid strings; VirtualRechargeCallback adds entries and PayCheckCallback reads them.
     */
    protected static final HashSet whiteList = new HashSet();
    WhiteListState.WhiteListResult result;

    final boolean isWhiteListed() {
        WhiteListState.WhiteListResult result = this.result;
        return result != null && result.isWhite;
    }

    static final class WhiteListResult implements JsonResultHandler {
        boolean isWhite;

        @Override
        public final boolean isSuccess(
            int index,
            JSONObject json) {
            // The response counts as successful only when code is 200 and a result path exists.
            // parse then sets isWhite only when is_white is 1, with a missing value read as 0.
            JsonRuleChecker checker = new JsonRuleChecker();
            checker.addExpectedValue(200, "code");
            checker.addRequiredPath("result");
            return checker.validate(json);
        }

        @Override
        public final void parse(JSONObject json) {
            this.isWhite = json.optInt("is_white", 0) == 1;
        }

        private WhiteListResult() {}
    }
}
