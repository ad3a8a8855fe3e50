/*
 * Checks a JSON object against a list of rules, each of which addresses a value by a key path.
 * Rules are added through the add methods and run in insertion order by validate. validate walks
 * the leading keys of each path as nested objects and lets the rule test the last key.
 */
package app.domain;

import android.text.TextUtils;

import app.operate.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonRuleChecker {

    /**
     * Holds JsonRule instances; the order in which they are added is the order in which they are
     * checked.
     */
    private final ArrayList rules = new ArrayList();

    public final JsonRuleChecker addOptionalPath(String... path) {
        rules.add(new ExistsRule(path));
        return this;
    }

    public final void addRequiredPath(String... path) {
        rules.add(new NotEmptyRule(path));
    }

    public final JsonRuleChecker addExpectedValue(Object val, String... path) {
        rules.add(new ExpectedValueRule(val, path));
        return this;
    }

    /**
     * Returns true when there are no rules. For each rule it follows every key but the last with
     * optJSONObject; a missing or non-object step, or a null or empty path, leaves no object to
     * test and fails. The first failing rule logs and ends the check. Example: for the path
     * {"data","code"} it reads src.data, then the rule tests the key code inside it.
     */
    public final boolean validate(JSONObject src) {
        if (rules.size() > 0) {
            Iterator iter = rules.iterator();

            while (iter.hasNext()) {
                JsonRule rule = (JsonRule) iter.next();
                JSONObject wrapper = null;
                String[] path = rule.path;
                if (path != null && path.length > 0) {
                    wrapper = src;

                    for (int i = 0; i < path.length - 1; ++i) {
                        if (wrapper == null) {
                            break;
                        }
                        wrapper = wrapper.optJSONObject(path[i]);
                    }
                }

                path = rule.path;
                if (wrapper != null) {
                    if (!rule.matches(wrapper)) {
                        Logger.logErrorArgs("Check '%s' not passed, expect %s", Arrays.toString(path), rule.getClass().getSimpleName());
                        return false;
                    }
                } else {
                    Logger.logErrorArgs("Retrieve '%s' on src failed", Arrays.toString(path));
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * String values are compared as text, so an expected 100 matches "100". Other values use
     * equals, which also tells number types apart, and a null expected value matches only a
     * missing key.
     */
    private static final class ExpectedValueRule extends JsonRule {
        final Object expected;

        ExpectedValueRule(Object expected, String... path) {
            super(path);
            this.expected = expected;
        }

        @Override
        final boolean matches(JSONObject object) {
            Object val = object.opt(this.path[this.path.length - 1]);
            if (val instanceof String) {
                // When actual value is "100" and expected value is 100,
                // compare them as strings.
                return val.equals(String.valueOf(this.expected));
            } else {
                return this.expected == null && val == null ||
                        this.expected != null && this.expected.equals(val);
            }
        }
    }

    /**
     * Passes when the last key is present; org.json returns JSONObject.NULL rather than null for
     * an explicit null, so that also counts as present.
     */
    private static final class ExistsRule extends JsonRule {
        ExistsRule(String[] args) {
            super(args);
        }

        @Override
        public final boolean matches(JSONObject object) {
            return object.opt(this.path[this.path.length - 1]) != null;
        }
    }

    /**
     * Fails for a missing key, an empty string or an empty array; any other present value,
     * including numbers and objects, passes.
     */
    private static final class NotEmptyRule extends JsonRule {
        NotEmptyRule(String[] path) {
            super(path);
        }

        @Override
        public final boolean matches(JSONObject object) {
            Object val = object.opt(this.path[this.path.length - 1]);
            if (val == null) {
                return false;
            } else if (val instanceof String) {
                return !TextUtils.isEmpty(String.valueOf(val));
            } else {
                if (val instanceof JSONArray) {
                    JSONArray ja = (JSONArray) val;
                    return ja.length() > 0;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * path lists keys from the root, and every key but the last must name a nested object.
     */
    private static abstract class JsonRule {
        final String[] path;

        JsonRule(String[] args) {
            this.path = args;
        }

        abstract boolean matches(JSONObject object);
    }
}
