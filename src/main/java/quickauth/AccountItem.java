package quickauth;

import org.json.JSONObject;

/**
 * One account of the phone that signed in, as the account chooser lists it.
 */
public final class AccountItem {
    private final String username;
    private final String title;
    private final String avatarUrl;

    public AccountItem(JSONObject json) {
        username = json.optString("username");
        title = json.optString("nick", username);
        avatarUrl = json.optString("avatar");
    }

    public String getUsername() {
        return username;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
