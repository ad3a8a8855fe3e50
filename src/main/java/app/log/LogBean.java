package app.log;

/**
 * A session's log state, as SessionStore keeps it.
 */
public final class LogBean {
}
