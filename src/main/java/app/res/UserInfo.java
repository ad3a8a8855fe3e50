/*
 * Holds four immutable strings describing a user, set once by a constructor and read through
 * getters; toString prints all four quoted.
 */
package app.res;

/**
 * The user handed to the game's listeners: uid, account name, nickname and session state.
 */
public class UserInfo {
    private final String uid;
    private final String name;
    private final String nick;
    private final String state;

    /**
     * Every field starts as an empty string, so this instance's getters never return null.
     */
    public UserInfo() {
        this("", "", "", "");
    }

    public UserInfo(String uid, String name, String nick, String state) {
        this.uid = uid;
        this.name = name;
        this.nick = nick;
        this.state = state;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        // A null field prints as null inside the quotes.
        return "UserInfo{uid='" + uid + "', name='" + name + "', nick='" + nick + "', state='" + state + "'}";
    }
}
