package app.config;

/**
 * A session's current config, as SessionStore keeps it; ConfigBuilder makes the default one.
 */
public final class ConfigBean {

    public static final class ConfigBuilder {
        public ConfigBean build() {
            return new ConfigBean();
        }
    }
}
